/*
 * Spawns a vehicle 100 units beyond one edge of an origin-centred area, headed toward a random
 * point inside it, whenever accumulated game time passes a deadline. update turns frame time into
 * milliseconds and calls spawnPlane, which tries up to four start points with VehicleManager and,
 * on success, adds the vehicle and sets the next deadline. The gap to that deadline moves from the
 * start interval toward the end interval as onVehicleLanded counts landings. The area spans half
 * the width and height given at construction on each side of the origin.
 */
package uk.calnotra.android.airtraffic.game.vehicle;

import android.util.Log;

import uk.calnotra.android.airtraffic.game.ControlGame;
import uk.calnotra.android.gametools.game.SurfaceChangedListener;
import uk.calnotra.android.gametools.game.Updatable;
import uk.calnotra.android.gametools.maths.Interpolations;
import uk.calnotra.android.gametools.maths.Maths;
import uk.calnotra.android.gametools.maths.vectors.MutableV2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

/* package */class VehicleSpawner implements Updatable, SurfaceChangedListener, VehicleManager.VehicleEventListener {

	private static final int PLANE_TARGET_SAFE_BORDER = 50;
	private static final int SPAWN_DIST_FROM_EDGE = 100;
	/**
	 * Spawn interval in ms before any plane has landed.
	 */
	private final long mStartSpawnInterval;
	/**
	 * Spawn interval in ms once {@link #mMaxRange} planes have landed.
	 */
	private final long mEndSpawnInterval;
	/**
	 * The number of planes after which we should be at {@link #mEndSpawnInterval}.
	 */
	private final int mMaxRange;

	/**
	 * Value of {@link #mTimeAccumulator}, in ms, after which the next plane spawns.
	 */
	private long mNextSpawnTime;

	private long mTimeAccumulator;
	private final float mHalfWidth;
	private final float mHalfHeight;
	private Vector2 mScratchV2;
	private final VehicleManager mVehicleManager;
	private final VehicleFactory mVehicleFactory;
	private int mPlanesLanded;

	/* package */VehicleSpawner(VehicleManager vehicleManager, VehicleFactory vehicleFactory, int width, int height, long startInterval, long endInterval, int range) {
		super();
		mNextSpawnTime = -1L;
		mTimeAccumulator = 0L;
		mScratchV2 = Vector2.obtain();
		if (vehicleManager == null) throw new NullPointerException("vehicleManager was null");
		if (vehicleFactory == null) throw new NullPointerException("vehicles was null");
		mVehicleManager = vehicleManager;
		mVehicleFactory = vehicleFactory;
		mHalfWidth = width * 0.5f;
		mHalfHeight = height * 0.5f;
		mStartSpawnInterval = startInterval;
		mEndSpawnInterval = endInterval;
		mMaxRange = range;
		mPlanesLanded = 0;
		// The first vehicle appears once accumulated time exceeds the start interval.
		mNextSpawnTime = mStartSpawnInterval;
	}

	@Override
	public void update(float dt) {
		// The compound assignment narrows to long, so a 0.0167 s frame adds 16 ms.
		mTimeAccumulator += 1000f * dt; // s->ms
		// spawnPlane sets a new deadline only on success, so after a skipped spawn the next update
		// tries again.
		if (mTimeAccumulator > mNextSpawnTime) {
			spawnPlane();
		}
	}

	/**
	 * Interpolates linearly between {@link #mStartSpawnInterval} and {@link #mEndSpawnInterval} depending on
	 * {@link #mPlanesLanded}. {@link #mMaxRange} determines the end point of the interpolation.
	 */
	private void setNextSpawnTime() {
		// With start 5000, end 2000 and range 10, four landings give 0.4 and an interval of 3800
		// ms; ten or more landings clamp to 1 and give 2000.
		final float delta = (float)mPlanesLanded / (float)mMaxRange;
		final float normalisedDelta = Maths.clamp(delta, 0, 1);
		final long nextDelta = (long) Interpolations.linear(mStartSpawnInterval, mEndSpawnInterval, normalisedDelta);
		Log.i(TAG, String.format("Next vehicle spawning in %dms", Long.valueOf(nextDelta)));
		// The deadline is relative to the accumulator, so the interval counts from this spawn.
		mNextSpawnTime = mTimeAccumulator + nextDelta;
	}

	private static final String TAG = "VehicleSpawner";

	private void spawnPlane() {
		//create plane
		final Vector2 target = Vector2.obtain();
		generatePlaneTarget(target);
		final Vector2 startPoint = Vector2.obtain();
		// Four start points are tried; if all fail isValidSpawnLocation with 200F, the return also
		// skips setNextSpawnTime.
		for (int i = 4; i > 0; i--) {
			generatePlaneStartPoint(startPoint);
			if (mVehicleManager.isValidSpawnLocation(startPoint, 200F)) {
				break;
			} else if (i == 1) {
				// no free spawn location found; skip this spawn
				return;
			}
		}
		// Heading is the unit vector from the start point toward the target.
		final Vector2 heading = Vector2.obtain(target).subtract(startPoint).normalise();
		final Vehicle vehicle = mVehicleFactory.createVehicle();
		vehicle.startWanderingAt(startPoint, heading);
		mVehicleManager.addVehicle(vehicle);
		setNextSpawnTime();
	}

	private void generatePlaneTarget(MutableV2<?> dest) {
		assert dest != null;
		final float halfWidth = mHalfWidth;
		final float halfHeight = mHalfHeight;
		// Width 800 gives x in [-350, 350] about the centre origin, keeping targets 50 from each side.
		final float x = PLANE_TARGET_SAFE_BORDER - halfWidth + (ControlGame.RND.nextFloat() * (2F * halfWidth - 2 * PLANE_TARGET_SAFE_BORDER));
		final float y = PLANE_TARGET_SAFE_BORDER - halfHeight + (ControlGame.RND.nextFloat() * (2F * halfHeight - 2 * PLANE_TARGET_SAFE_BORDER));
		dest.setTo(x, y);
	}

	private void generatePlaneStartPoint(final MutableV2<?> dest) {
		final float x;
		final float y;
		final boolean topBottom = ControlGame.RND.nextBoolean();
		if (topBottom) {
			// A top or bottom spawn takes x anywhere across the full width and y 100 beyond that
			// edge; with height 480 a top spawn has y = -340, and left or right spawns mirror
			// this.
			x = -mHalfWidth + ControlGame.RND.nextFloat() * (2F * mHalfWidth);
			final boolean topSide = ControlGame.RND.nextBoolean();
			if (topSide) y = -mHalfHeight - SPAWN_DIST_FROM_EDGE;
			else y = mHalfHeight + SPAWN_DIST_FROM_EDGE;
		} else {
			y = -mHalfHeight + ControlGame.RND.nextFloat() * (2F * mHalfHeight);
			final boolean leftSide = ControlGame.RND.nextBoolean();
			if (leftSide) x = -mHalfWidth - SPAWN_DIST_FROM_EDGE;
			else x = mHalfWidth + SPAWN_DIST_FROM_EDGE;
		}
		dest.setTo(x, y);
	}

	@Override
	public void onSurfaceChanged(int width, int height, int oldWidth, int oldHeight) {
	}

	@Override
	public void onVehicleLanded() {
		// The new count only affects the interval at the next setNextSpawnTime call.
		++mPlanesLanded;
	}

	@Override
	public void onVehicleCollision(Vehicle v1, Vehicle v2) {
		// not implemented
	}

}
