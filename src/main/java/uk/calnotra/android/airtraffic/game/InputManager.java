/*
 * Turns touch gestures into vehicle paths. A down touch grabs the vehicle at that point, builds a
 * path for it and sets the vehicle following it. Move events feed points into that path, and an up
 * or cancel ends the gesture and clears the landing-zone highlights. Touch coordinates have the
 * offsets subtracted first, so they match the level's own coordinates. onPathLanded puts the
 * manager into Ignoring, which drops the remaining moves of that gesture.
 */
package uk.calnotra.android.airtraffic.game;

import android.view.MotionEvent;

import uk.calnotra.android.airtraffic.AirTrafficControlApplication;
import uk.calnotra.android.airtraffic.game.vehicle.Vehicle;
import uk.calnotra.android.airtraffic.game.vehicle.VehicleManager;
import uk.calnotra.android.airtraffic.game.vehicle.VehiclePath;
import uk.calnotra.android.airtraffic.game.vehicle.VehiclePathFactory;
import uk.calnotra.android.airtraffic.hacks.Globals;
import uk.calnotra.android.gametools.input.Touchscreen;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

public class InputManager implements Touchscreen.OnTouchListener
{
	@SuppressWarnings("unused")
	private static final String TAG = InputManager.class.getSimpleName();

	private final Vector2 mScratchVect = Vector2.obtain();

	private VehiclePath mCurrentPath;
	private VehicleManager mVehicleManager;
	private final VehiclePathFactory mPathFactory;
	private State mState;
	private final float mOffsetX, mOffsetY;

	/**
	 * Idle between gestures, Adding while points go into mCurrentPath, and Ignoring when the down
	 * touch missed every vehicle or the path has already landed.
	 */
	private static enum State
	{
		Idle, Ignoring, Adding,
	}

	public InputManager(final VehicleManager vehicleManager, final VehiclePathFactory pathFactory, final float offsetX, final float offsetY)
	{
		if(vehicleManager == null)
		{
			throw new NullPointerException("vehicleManager was null");
		}
		if(pathFactory == null)
		{
			throw new NullPointerException("pathFactory was null");
		}

		mPathFactory = pathFactory;
		mVehicleManager = vehicleManager;
		mState = State.Idle;
		mOffsetX = offsetX;
		mOffsetY = offsetY;
	}

	@Override
	public void onTouchEvent(final MotionEvent touch)
	{
		switch(touch.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				onActionDown(touch.getX()-mOffsetX, touch.getY()-mOffsetY);
			break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mVehicleManager.setLandingZoneHighlightTags(null);

				// If the gesture was ignored there is no path to finish; otherwise the path is
				// told the gesture ended before it is dropped.
				if(mState == State.Ignoring)
				{
					mCurrentPath = null;
					mState = State.Idle;
				}
				else
				{
					mCurrentPath.onEndOfGesture();
					mCurrentPath = null;
					mState = State.Idle;
				}
			break;

			case MotionEvent.ACTION_MOVE:
				// While ignoring, moves only keep the highlights cleared and never touch
				// mCurrentPath.
				if(mState == State.Ignoring)
				{
					mVehicleManager.setLandingZoneHighlightTags(null);
				}
				else
				{
					assert mCurrentPath != null;
					mCurrentPath.offerPoint(touch.getX()-mOffsetX, touch.getY()-mOffsetY);
				}
			break;
		}
	}

	private void onActionDown(final float touchX, final float touchY)
	{
		// The scratch vector is reused on every touch, so only the current touch's value is ever
		// meaningful.
		final Vehicle selected = mVehicleManager.grabVehicleAt(mScratchVect.setTo(touchX,  touchY));
		if(selected == null)
		{
			mVehicleManager.setLandingZoneHighlightTags(null);
			mState = State.Ignoring;
		}
		else
		{
			Globals.sSoundPlayer.playOnce(AirTrafficControlApplication.GameSounds.StartedPath);
			if(Globals.sVibrator != null)
			{
				Globals.sVibrator.vibrate(50);
			}

			mState = State.Adding;
			// Only the zones whose tags the selected vehicle can land on are highlighted while it
			// is being routed.
			mVehicleManager.setLandingZoneHighlightTags(selected.getCanLandOnTags());

			assert mCurrentPath == null;
			mCurrentPath = mPathFactory.createPathFor(this, selected);
			selected.startFollowingPath(mCurrentPath);
		}
	}

	public void onPathLanded()
	{
		assert mState == State.Adding;
		assert mCurrentPath != null;

		// After a landing, the rest of the gesture's moves are ignored until the finger lifts.
		mState = State.Ignoring;
		if(Globals.sVibrator != null)
		{
			Globals.sVibrator.vibrate(50);
		}
	}
}
