package uk.calnotra.android.gametools;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import uk.calnotra.android.gametools.input.AndroidAdapterKeyboard;
import uk.calnotra.android.gametools.input.EventPumpingTouchscreen;
import uk.calnotra.android.gametools.input.Keyboard;
import uk.calnotra.android.gametools.input.WorkerThreadTouchscreen;

/**
 * A GameActivity is an Android Activity that provides the basic functionality you
 * need in a game. It has a SurfaceView that you can draw in from a separate thread,
 * and handles reading key and touch events for you.
 * <p>
 * The layout set with setContentView() must contain a SurfaceView with the id
 * passed to the constructor.
 * </p>
 */
public abstract class GameActivity extends Activity
{
  private static final String TAG = "GameActivity";

  private SurfaceView mGameView;

  private AndroidAdapterKeyboard mKeyboard;

  private final int mSurfaceViewResId;
  
  /** The touchscreen used for the game on this activity. */
  private EventPumpingTouchscreen mGameTouchscreen;

  /** Touch screen input for this activity. */
  private View.OnTouchListener mGameTouchscreenInput;

  /**
   * surfaceResId is the id that setContentView(int) looks up; it must name a SurfaceView.
   */
  public GameActivity(final int surfaceResId)
  {
    mSurfaceViewResId = surfaceResId;

    // Created here so dispatchTouchEvent() never meets a null listener, even before onCreate().
    mGameTouchscreen = new WorkerThreadTouchscreen();
    // The cast holds because the field was assigned a WorkerThreadTouchscreen on the line above.
    mGameTouchscreenInput = ((WorkerThreadTouchscreen)mGameTouchscreen).getInput();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    // Fails fast if setContentView(int) was not called. Other setContentView overloads are not
    // overridden, so they leave mGameView null.
    if (this.mGameView == null)
      throw new RuntimeException(
        "Error: no game view is set. Ensure you call setContentView() in onCreate()?");
  }

  @Override
  public void setContentView(final int layoutResId)
  {
    // The layout must be inflated first, or findViewById() finds nothing.
    super.setContentView(layoutResId);

    // Get a reference to the gamesurface view.
    final View surfaceView = this.findViewById(mSurfaceViewResId);

    if (surfaceView == null)
    {
      throw new RuntimeException(
        "No view found with the id gamesurface. A SurfaceView with the id "
          + "uk.calnotra.android.gametools.R.id.gamesurface");
    }

    if (!(surfaceView instanceof SurfaceView))
    {
      throw new RuntimeException(
        "a view with the id uk.calnotra.android.gametools.R.id.gamesurface was"
          + "found, but it was not a type of SurfaceView: " + surfaceView);
    }

    mGameView = (SurfaceView) surfaceView;
  }

  /** Gets the keyboard for this activity. */
  public Keyboard getKeyboard()
  {
    // Created lazily; until getKeyboard() is first called, key events are not recorded.
    if (mKeyboard == null)
    {
      mKeyboard = new AndroidAdapterKeyboard();
    }
    return mKeyboard;
  }

  /** Gets the SurfaceView which can be drawn upon from a separate thread. */
  public SurfaceView getSurfaceView()
  {
    return mGameView;
  }

  /**
   * Final so subclasses cannot skip the keyboard. Calling super keeps default key handling such as
   * Back.
   */
  @Override
  public final boolean onKeyDown(final int keyCode, final KeyEvent event)
  {
    if (mKeyboard != null)
    {
      mKeyboard.onKeyDown(keyCode, event);
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public final boolean onKeyUp(final int keyCode, final KeyEvent event)
  {
    if (mKeyboard != null)
    {
      mKeyboard.onKeyUp(keyCode, event);
    }
    return super.onKeyUp(keyCode, event);
  }
  
  /** Hands every touch event to the game touchscreen, then sleeps briefly to throttle the event rate. */
  @Override
  public boolean dispatchTouchEvent(final MotionEvent ev) {
    // Passes a null View, so the listener must not use it. super is never called, so views in the
    // layout receive no touches.
    mGameTouchscreenInput.onTouch(null, ev);
    // Blocks the UI thread for 32 ms per event, capping delivery at about 31 events per second.
    SystemClock.sleep(32);
    // Every event is reported as consumed.
    return true;
  }
  
  /**
   * Gets the EventPumpingTouchscreen for this activity.
   * 
   * @return the touchscreen. 
   */
  public EventPumpingTouchscreen getTouchscreen() {
    return mGameTouchscreen;
  }
}
