package uk.calnotra.android.gametools.game;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.concurrent.locks.ReentrantLock;

/**
 * BasicCanvasProvider implementation backed using a {@link SurfaceHolder} and uses the standard
 * locking mechanisms provided by Android.
 * 
 */
public final class BasicCanvasProvider implements CanvasProvider {

  private static final String TAG = BasicCanvasProvider.class.getSimpleName();

  private final ReentrantLock mDrawLock;
  private volatile boolean mIsSurfaceAvailable;
  private final SurfaceHolder mSurfaceHolder;
  private final SurfaceInfoImpl mSurfaceInfo;

  private Canvas mBorrowedCanvas;

  public BasicCanvasProvider(final SurfaceHolder surfaceHolder) {
    // Fair lock, so the drawing thread and the surface callbacks take it in arrival order.
    mDrawLock = new ReentrantLock(true);
    if (surfaceHolder == null) {
      throw new NullPointerException("surfaceHolder was null");
    }

    mSurfaceHolder = surfaceHolder;
    // Assumes the surface is usable at first. A null from lockCanvas() clears this until
    // surfaceCreated().
    mIsSurfaceAvailable = true;
    mSurfaceHolder.addCallback(new SurfaceHolderCallbackListener());

    mSurfaceInfo = new SurfaceInfoImpl();
  }

  /*
   * @see uk.calnotra.android.gametools.game.CanvasProvider#borrowCanvas()
   */
  @Override
  public Canvas borrowCanvas() throws CanavasNotAvailableException {
    try {
      // On success the lock stays held after return and is released only by returnCanvas(). Every
      // borrow must be matched by a return on the same thread.
      mDrawLock.lock();
      // A second borrow on the same thread re-enters the reentrant lock, so this check is what
      // rejects it.
      if (mBorrowedCanvas != null) {
        throw new IllegalStateException("borrowCanvas() "
                + "called with a canvas already on lease. Make sure you give each canvas back by "
                + "calling returnCanvas().");
      }
      if (!mIsSurfaceAvailable) {
        throw new CanavasNotAvailableException("");
      }
      // lockCanvas() returns null while the surface is not ready.
      mBorrowedCanvas = mSurfaceHolder.lockCanvas();
      if (mBorrowedCanvas == null) {
        // The canvas was not available.
        // We need to wait for surfaceCreated() to tell us that the canvas is now available.
        mIsSurfaceAvailable = false;
        throw new CanavasNotAvailableException(
                "Tried to get a canvas, but none was available from the surface. "
                        + "Waiting for the surface to be created.");
      }
      return mBorrowedCanvas;
    }
    catch (final CanavasNotAvailableException e) {
      // Failures must release the lock here, since no canvas goes out to be returned.
      assert mDrawLock.getHoldCount() == 1;
      mDrawLock.unlock(); // The caller will get no canvas, so we cannot keep the lock!
      throw e;
    }
    catch (final RuntimeException e) {
      assert mDrawLock.getHoldCount() == 1;
      mDrawLock.unlock(); // An exception other than CanvasNotAvailableException happened.
      // We're supposed to let them bubble up in an unchecked manner.
      throw e;
    }
    // Implicitly unlock in returnCanvas(Canvas);
  }

  /*
   * @see uk.calnotra.android.gametools.game.CanvasProvider#returnCanvas(android.graphics.Canvas)
   */
  @Override
  public void returnCanvas(final Canvas canvas) {
    try {
      if (!mDrawLock.isHeldByCurrentThread()) {
        throw new IllegalStateException("The internal lock is not held by the calling thread - "
                + "this can only happen if borrowCanvas() was not previously called...");
      }
      if (mBorrowedCanvas == null) {
        throw new IllegalStateException("No canvas has been borrowed, "
                + "you need to call borrowCanvas() before you can give it back!");
      }
      if (canvas == null) {
        throw new NullPointerException("you returned a null canvas");
      }
      if (mBorrowedCanvas != canvas) {
        throw new IllegalArgumentException(String.format("The canvas returned "
                + "was not the one borrowed! Returned: %s, Borrowed: %s", canvas, mBorrowedCanvas));
      }
      // Posts the drawn frame. This runs only when every check above passes.
      mSurfaceHolder.unlockCanvasAndPost(canvas);
    }
    finally {
      // The lease is cleared and the lock released even when one of the canvas checks above
      // throws.
      mBorrowedCanvas = null;
      assert mDrawLock.getHoldCount() == 1;
      mDrawLock.unlock();
    }
  }

  public SurfaceInfo getSurfaceInfo() {
    return mSurfaceInfo;
  }

  /**
   * Listens for SurfaceHolder events (created, changed, destroyed) and sets the appropriate flags
   * within the parent BasicCanvasProvider.
   * 
   * It is important to note that surfaceCreated() will be always called before surfaceChanged(), so
   * we can initialise settings on the surface.
   */
  private class SurfaceHolderCallbackListener implements SurfaceHolder.Callback {

    /*
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int,
     * int, int)
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
            final int height) {
      // Not taken under the lock. The size fields are volatile but are written one after another.
      mSurfaceInfo.setSize(width, height);
    }

    /*
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
      try {
        // Taking the lock makes this callback wait until any canvas on lease is returned before
        // the flags change.
        mDrawLock.lock();
        mIsSurfaceAvailable = true;
        mSurfaceInfo.notifySurfaceAvailable(true);
      }
      finally {
        mDrawLock.unlock();
      }
      Log.d(TAG, "Got surfaceCreated()");
    }

    /*
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
      Log.d(TAG, String.format("Entering surfaceDestroyed() [%s]", Thread.currentThread().getName()));
      try {
        // Blocks until a borrowed canvas is returned, so the surface is not marked gone while a
        // frame is still being drawn.
        mDrawLock.lock();
        mIsSurfaceAvailable = false;
        mSurfaceInfo.notifySurfaceAvailable(false);
      }
      finally {
        mDrawLock.unlock();
      }
      Log.d(TAG, String.format("Finished surfaceDestroyed() [%s]", Thread.currentThread().getName()));
    }

  }

  /**
   * Fields are volatile so the drawing thread sees values set by the surface callbacks. Width and
   * height read 0 until the first surfaceChanged().
   */
  private static class SurfaceInfoImpl implements SurfaceInfo {
    private volatile int mWidth;
    private volatile int mHeight;
    private volatile boolean mIsAvailable;

    @Override
    public int height() {
      return mHeight;
    }

    @Override
    public int width() {
      return mWidth;
    }

    @Override
    public boolean isAvailable() {
      return mIsAvailable;
    }

    protected void setSize(final int width, final int height) {
      mWidth = width;
      mHeight = height;
    }

    protected void notifySurfaceAvailable(final boolean isAvailable) {
      mIsAvailable = isAvailable;
    }
  }

}
