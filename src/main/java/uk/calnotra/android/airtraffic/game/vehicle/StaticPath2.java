package uk.calnotra.android.airtraffic.game.vehicle;

import android.graphics.PathMeasure;

import uk.calnotra.android.gametools.maths.vectors.MutableV2;
import uk.calnotra.android.gametools.maths.vectors.Vector2s;
import uk.calnotra.android.gametools.path.BasicPath2Iterator;
import uk.calnotra.android.gametools.path.Path2;
import uk.calnotra.android.gametools.path.Path2Iterator;

/**
 * Path2 implementation that automatically converts an Android
 * path object to something this library can read and use.<br>
 * Extracting points has a non-zero complexity cost element to it;
 * use sparingly for games that have a lot of points on the path or
 * require the positions very often.
 */
public class StaticPath2 implements Path2 {

	/** Array for temporarily storing data in, such as points in {@link #getPosition(float, MutableV2)} */
	private final float[] mTmp = new float[2];

	/** Source path */
	private final StateSavingPath mPath;

	/** Path measurer for doing math stuff */
	private final PathMeasure mMeasure;
	public StaticPath2(final StateSavingPath path) {
		if (path == null) {
			throw new NullPointerException("path was null");
		}
		mPath = path;
		// forceClosed is false, so the length does not include a segment back to the start.
		mMeasure = new PathMeasure(mPath, false);
	}

	/** SEE {@link Path2#getAngle(float)} */
	@Override
	public float getAngle(final float distanceAlongPath) {
		// Only the tangent is requested; the angle comes from its direction. PathMeasure pins the
		// distance to the range 0 to getLength().
		mMeasure.getPosTan(distanceAlongPath, null, mTmp);
		return Vector2s.angleOf(mTmp[0], mTmp[1]);
	}

	/** SEE {@link Path2#getLength()} */
	@Override
	public float getLength() {
		return mMeasure.getLength();
	}

	/** SEE {@link Path2#getPosition(float, uk.calnotra.android.gametools.maths.vectors.MutableV2)} */
	@Override
	public void getPosition(final float distanceAlongPath,
			final MutableV2<?> dest) {
		// Shares the mTmp buffer with getAngle, so one instance must not be used from several
		// threads at once.
		mMeasure.getPosTan(distanceAlongPath, mTmp, null);
		dest.setTo(mTmp[0], mTmp[1]);
	}

	/** SEE {@link Path2#iterator()} */
	@Override
	public Path2Iterator iterator() {
		return new BasicPath2Iterator(this);
	}

	/** Returns the source path, for example so that it can be drawn in the UI. */
	public StateSavingPath getPath() {
		return mPath;
	}

}
