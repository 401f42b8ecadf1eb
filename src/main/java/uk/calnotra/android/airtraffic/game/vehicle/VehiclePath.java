/*
 * Builds a vehicle's route from gesture points, smooths it into a curve and answers distance-based
 * position, angle and length queries about it. The constructor starts the path at the vehicle and
 * keeps only the landing zones the vehicle may use. offerPoint filters points into an x,y buffer,
 * and update tests that buffer against those zones and commits it to the path as quadratic
 * segments. A PathMeasure is bound lazily and unbound after each commit, and setVisibleSubpath
 * chooses whether draw shows the whole path, a cut segment or nothing. Once landed or told the
 * gesture ended, the path rejects further points.
 */
package uk.calnotra.android.airtraffic.game.vehicle;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.Log;

import java.util.ArrayList;
import java.util.Set;

import uk.calnotra.android.airtraffic.game.InputManager;
import uk.calnotra.android.airtraffic.game.LandingZone;
import uk.calnotra.android.gametools.collections.FloatArrayList;
import uk.calnotra.android.gametools.collections.FloatList;
import uk.calnotra.android.gametools.collections.PrimitiveCollections;
import uk.calnotra.android.gametools.collision.BoundingCircle;
import uk.calnotra.android.gametools.collision.BoundingVolume;
import uk.calnotra.android.gametools.game.Updatable;
import uk.calnotra.android.gametools.graphics._2d.CanvasDrawable;
import uk.calnotra.android.gametools.maths.Maths;
import uk.calnotra.android.gametools.maths.vectors.MutableV2;
import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2s;
import uk.calnotra.android.gametools.path.BasicPath2Iterator;
import uk.calnotra.android.gametools.path.Path2;
import uk.calnotra.android.gametools.path.Path2Iterator;

public class VehiclePath implements Path2, CanvasDrawable, Updatable {

	/**
	 * Set by setVisibleSubpath and read by draw: FullPath draws mPath, Subpath draws mDrawPath and
	 * Invisible draws nothing.
	 */
	private enum DrawState {
		FullPath, Invisible, Subpath
	}

	private static final String TAG = VehiclePath.class.getSimpleName();
	/**
	 * Dashed 6 on and 3 off at 4 px, used while the gesture is still adding points; IDLE is the
	 * thinner solid stroke used after it ends.
	 */
	private static final Paint IN_CREATION = new Paint();
	private static final Paint IDLE = new Paint();
	static {
		IN_CREATION.setColor(0xFFFFFFFF);
		IN_CREATION.setStrokeWidth(4);
		IN_CREATION.setStyle(Paint.Style.STROKE);
		IN_CREATION.setPathEffect(new DashPathEffect(new float[] { 6, 3 }, 0));
		IN_CREATION.setAntiAlias(false);
		IDLE.setColor(0xFFFFFFFF);
		IDLE.setStrokeWidth(2);
		IDLE.setStyle(Paint.Style.STROKE);
		IDLE.setAntiAlias(false);
	}

	/**
	 * Per-axis distance within which a new point counts as a repeat of the last buffered one and
	 * is dropped.
	 */
	private static final float MIN_POINT_DELTA = 8F;
	private static final String TAG_POINTS = "+Point";

	/**
	 * Circle centred on vehicle.getPosition() with twice the vehicle's bounding radius; points
	 * inside it are ignored until one falls outside, and its centre is the fallback in
	 * getPosition.
	 */
	private final BoundingCircle mInitialRadius;
	/**
	 * Points offered but not yet added to the path. After each commit the last point stays buffered.
	 */
	private final FloatList mPointBuffer;
	/**
	 * View of mPointBuffer, which holds interleaved x,y floats and so always has an even size,
	 * passed to LandingZone.pathLands in place of the buffer itself.
	 */
	private final FloatList mUnmodifiablePointBuffer;

	private final StateSavingPath mPath;
	/**
	 * Reached only through getPathMeasure; commitPointBufferToPath unbinds it so the next query
	 * measures the grown path.
	 */
	private final PathMeasure mMeasureDontAccessDirectlyKthxbye;
	private final ArrayList<LandingZone> mLandingZones;
	private final InputManager mInputManager;
	/**
	 * Holds the segment cut out by setVisibleSubpath; drawn only in the Subpath state.
	 */
	private Path mDrawPath;

	/**
	 * Scratch output for PathMeasure.getPosTan, shared by getAngle and getPosition.
	 */
	private final float[] mTmp = new float[2];
	private DrawState mDrawState;
	private boolean mIsPathSetOnMeasure;
	private boolean mHasLeftInitialRadius;
	private boolean mHasLanded;
	private boolean mIsUnderCreation;
	private float mStartDrawDist;
	/**
	 * Last clamped bounds from setVisibleSubpath; passing the same pair again skips all work.
	 */
	private float mEndDrawDist;

	public VehiclePath(Vehicle vehicle, Set<LandingZone> landingZones, InputManager manager) {
		super();
		if (vehicle == null) throw new NullPointerException("vehicle was null");
		if (landingZones == null) throw new NullPointerException("landingZones was null");
		if (manager == null) throw new NullPointerException("manager was null");
		// Keeps only zones whose id name is among the vehicle's can-land-on tags, so update tests
		// no other zones.
		mLandingZones = new ArrayList<LandingZone>();
		final Set<String> vehicleTags = vehicle.getCanLandOnTags();
		for (LandingZone zone : landingZones) {
			if (vehicleTags.contains(zone.getIdName()))
				mLandingZones.add(zone);
		}
		mHasLeftInitialRadius = false;
		mInitialRadius = new BoundingCircle(vehicle.getPosition(), vehicle.getBounds().asBoundingCircle().getRadius() * 2F);
		mPath = new StateSavingPath();
		mDrawPath = new Path();
		mDrawState = DrawState.FullPath;
		mMeasureDontAccessDirectlyKthxbye = new PathMeasure();
		mIsPathSetOnMeasure = false;
		mHasLanded = false;
		mIsUnderCreation = true;
		mInputManager = manager;
		final V2 pos = vehicle.getPosition();
		final float x = pos.getX();
		final float y = pos.getY();
		// The path begins at the vehicle while the buffer begins empty, which offerPoint relies on
		// for the first point outside mInitialRadius.
		mPath.moveTo(x, y);
		mPointBuffer = new FloatArrayList(64);
		mUnmodifiablePointBuffer = PrimitiveCollections.unmodifiableFloatList(mPointBuffer);
	}

	public void setVisibleSubpath(final float start, final float end) {
		final long startTime = System.currentTimeMillis();
		// Start is clamped to [0, length] and end to [start, length]; with length 300, (-20, 120)
		// becomes 0..120 and gives Subpath, while (50, 40) becomes 50..50 and gives Invisible.
		final float l = getLength();
		final float newStart = Maths.clamp(start, 0F, l);
		final float newEnd = Maths.clamp(end, newStart, l);
		if (this.mStartDrawDist != newStart || this.mEndDrawDist != newEnd) {
			this.mStartDrawDist = newStart;
			this.mEndDrawDist = newEnd;
			if (newStart == 0 && newEnd == l) {
				mDrawState = DrawState.FullPath;
			} else if (newEnd - newStart == 0F) {
				mDrawState = DrawState.Invisible;
			} else {
				// rewind empties mDrawPath before getSegment writes the new segment into it,
				// starting with a moveTo.
				mDrawPath.rewind();
				final PathMeasure measure = getPathMeasure();
				if (measure.getSegment(newStart, newEnd, mDrawPath, true)) {
					mDrawState = DrawState.Subpath;
				} else {
					mDrawState = DrawState.Invisible;
					Log.w("VehiclePath", String.format("Failed to get subpath. start: %f, end: %f, drawPath: %s, length: %f", Float.valueOf(newStart), Float.valueOf(newEnd),
							mDrawPath, Float.valueOf(l)));
				}
				Log.i(TAG, "setVisibleSubpath took ms: " + (System.currentTimeMillis() - startTime));
			}
		}
	}

	public boolean isUnderCreation() {
		return mIsUnderCreation;
	}

	public void onEndOfGesture() {
		mIsUnderCreation = false;
	}

	public boolean isLanded() {
		return mHasLanded;
	}

	/**
	 * @param x
	 *            must be in path coordinate space
	 * @param y
	 *            must be in path coordinate space
	 */
	public void offerPoint(final float x, final float y) {
		if (mHasLanded) {
			throw new IllegalStateException("The path has landed, can't append more points now.");
		}
		if (!mIsUnderCreation) {
			throw new IllegalStateException(
					"The path has been notified that the gesture creating it has ended. Can no longer add further points.");
		}
		// The first point outside the circle skips the distance check because the buffer is still
		// empty then and has no last point to compare against.
		if (!mHasLeftInitialRadius) {
			if (mInitialRadius.containsPoint(x, y)) return;
			mHasLeftInitialRadius = true;
		} else {
			// The cap counts floats, so the buffer stops at 51 points (102 values); with a last
			// point of (100, 100), (105, 107) is dropped since both offsets are at most 8, but
			// (105, 110) is kept.
			final int pbSize = mPointBuffer.size();
			if (pbSize > 100) {
				// buffer is full; drop points until the next commit
				return;
			}
			// ignore points too close to the last buffered one
			if (Math.abs(mPointBuffer.get(pbSize - 2) - x) <= MIN_POINT_DELTA && Math.abs(mPointBuffer.get(pbSize - 1) - y) <= MIN_POINT_DELTA) return;
		}
		assert mPointBuffer.size() % 2 == 0;
		mPointBuffer.add(x);
		mPointBuffer.add(y);
		assert !mPointBuffer.isEmpty();
		assert mPointBuffer.size() % 2 == 0;
	}

	@Override
	public void update(final float dt) {
		// Needs at least two buffered points; one of them may be the point kept by the last
		// commit.
		if (mPointBuffer.size() > 2) {
			BoundingVolume addedVolume = createNewPointsBoundingVolume();
			final int size = mLandingZones.size();
			for (int i = 0; i < size; i++) {
				LandingZone zone = mLandingZones.get(i);
				final int index = zone.pathLands(mUnmodifiablePointBuffer, addedVolume);
				// A non-negative index marks a landing; the break below makes the first reporting
				// zone the only one used.
				if (index > -1) {
					mHasLanded = true;
					this.onEndOfGesture();
					mInputManager.onPathLanded();
					final V2[] terminators = zone.getLandPoints();
					// Removing from the end keeps earlier indices stable and values 0 through
					// index+1 stay: with 10 values and index 4, entries 9 down to 6 go and three
					// points remain before the zone's land points are appended.
					int j = mPointBuffer.size() - 1;
					// drop the buffered values after the landing index
					for (; j > index + 1; --j) {
						mPointBuffer.remove(j);
					}
					for (j = 0; j < terminators.length; j++) {
						mPointBuffer.add(terminators[j].getX());
						mPointBuffer.add(terminators[j].getY());
					}
					break;
				}
			}
			// Runs whether or not a zone matched, so a landing is committed, land points included,
			// in the same update.
			commitPointBufferToPath();
		}

	}

	/**
	 * Circle centred on the bounding box of the buffered points with radius half its longer side;
	 * points (0, 0) and (10, 4) give centre (5, 2) and radius 5.
	 */
	private BoundingVolume createNewPointsBoundingVolume() {
		float minX = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;
		assert mPointBuffer.size() % 2 == 0;
		for (int i = 0, l = mPointBuffer.size(); i < l; i += 2) {
			float x = mPointBuffer.get(i);
			float y = mPointBuffer.get(i + 1);
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		final float widthRad = (maxX - minX) / 2f;
		final float heightRad = (maxY - minY) / 2f;
		return new BoundingCircle(minX + widthRad, minY + heightRad, Math.max(widthRad, heightRad));
	}

	/**
	 * Turns the buffered points into quadratic segments and keeps the last point buffered; a landed path
	 * also runs on to that last point. Does nothing with fewer than two buffered points.
	 */
	private void commitPointBufferToPath() {
		if (mPointBuffer.size() < 4) return;
		float x = mPointBuffer.get(0);
		float y = mPointBuffer.get(1);
		assert mPointBuffer.size() % 2 == 0;
		for (int i = 2, l = mPointBuffer.size(); i < l; i += 2) {
			float x2 = mPointBuffer.get(i);
			float y2 = mPointBuffer.get(i + 1);
			// Each point is the control point and the midpoint to the next is the curve's end, so
			// buffer (0,0),(10,0),(20,10) adds quadTo(0,0,5,0) and quadTo(10,0,15,5) and leaves
			// (20,10) buffered.
			mPath.quadTo(x, y, (x + x2) / 2F, (y + y2) / 2F);
			x = x2;
			y = y2;
		}
		// A landed path gets no more points, so it runs on to the last one.
		if (mHasLanded) {
			mPath.quadTo(x, y, x, y);
		}
		mPointBuffer.clear();
		mPointBuffer.add(x);
		mPointBuffer.add(y);
		assert mPointBuffer.size() == 2;
		// Unbinding and clearing the flag makes getPathMeasure rebind, so length and positions
		// cover the segments just added.
		mMeasureDontAccessDirectlyKthxbye.setPath(null, false);
		mIsPathSetOnMeasure = false;
	}

	@Override
	public float getAngle(final float distance) {
		final PathMeasure measure = getPathMeasure();
		// Only the tangent is requested; Vector2s.angleOf turns its direction into the angle.
		measure.getPosTan(distance, null, mTmp);
		final float x = mTmp[0];
		final float y = mTmp[1];
		return Vector2s.angleOf(x, y);
	}

	@Override
	public void getPosition(final float distance, final MutableV2<?> dest) {
		boolean ok;
		final PathMeasure measure = getPathMeasure();
		// When getPosTan reports failure, dest gets the centre of mInitialRadius instead.
		ok = measure.getPosTan(distance, mTmp, null);
		if (ok) {
			dest.setTo(mTmp[0], mTmp[1]);
		} else {
			dest.setTo(mInitialRadius.getPosition());
		}
	}

	@Override
	public float getLength() {
		final PathMeasure measure = getPathMeasure();
		return measure.getLength();
	}

	/**
	 * The flag is cleared only in commitPointBufferToPath, so changes made to mPath through
	 * getStateSavingPath are not measured until the next commit.
	 */
	private final PathMeasure getPathMeasure() {
		if (!mIsPathSetOnMeasure) {
			mMeasureDontAccessDirectlyKthxbye.setPath(mPath, false);
		}
		mIsPathSetOnMeasure = true;
		return mMeasureDontAccessDirectlyKthxbye;
	}

	@Override
	public void draw(Canvas canvas, Paint alphaMod) {
		// Only IDLE takes the alpha of alphaMod; IN_CREATION keeps its own.
		IDLE.setAlpha(alphaMod.getAlpha());
		final Paint paint;
		if (mIsUnderCreation) {
			paint = IN_CREATION;
		} else {
			paint = IDLE;
		}
		final Path toDraw;
		if (mDrawState == DrawState.Invisible) {
			return;
		}
		// FullPath draws the live mPath, so segments committed later show without another
		// setVisibleSubpath call.
		toDraw = mDrawState == DrawState.Subpath ? mDrawPath : mPath;
		canvas.drawPath(toDraw, paint);
	}

	@Override
	public Path2Iterator iterator() {
		return new BasicPath2Iterator(this);
	}

	public StateSavingPath getStateSavingPath() {
		return mPath;
	}

}
