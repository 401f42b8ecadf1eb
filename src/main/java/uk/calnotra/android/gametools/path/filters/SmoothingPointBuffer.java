package uk.calnotra.android.gametools.path.filters;

import uk.calnotra.android.gametools.maths.Interpolations;
import uk.calnotra.android.gametools.maths.vectors.Vector2;
import uk.calnotra.android.gametools.maths.vectors.Vector2s;
import uk.calnotra.android.gametools.path.ForwardingPointBuffer;
import uk.calnotra.android.gametools.path.PointBuffer;

/**
 * Converts a series of screen coordinates, entered one at a time, to a smooth edge which passes
 * through all points by using a Catmull-Rom spline curve.
 *
 * <p/>
 * Coordinates must be fed in one-at-a-time (using {@link #append(float, float)}). This instance
 * holds only the last four points as control points. Once four points are known, the segment
 * between the second and third control point is subdivided until consecutive output points are
 * at most <code>pointPitch</code> pixels apart, and the resulting points are appended to the
 * target {@link PointBuffer}.
 **/
public final class SmoothingPointBuffer extends ForwardingPointBuffer {
    /** Approximate maximum distance between any two rendered points. */
    private final float mPointPitch;
    /**
     * Whether to extrapolate a leading control point from the first two points, so that
     * the curve already starts at the first point.
     */
    private final boolean mExtrapolate1st;
    /** The last four control points, oldest first. */
    private Vector2[] mPointBuffer;
    /** How many coordinates have been pushed onto this instance. */
    private int mRawPointsCount;

    /**
     * Creates a new instance which will subdivide segments between control points to a maximum
     * pointPitch.
     *
     * @param pointPitch Desired maximum pitch, in pixels. Must be > 0.
     */
    public SmoothingPointBuffer(PointBuffer target, float pointPitch, boolean extrapolate1stPoint) {
        super(target);

        if (pointPitch <= 0) {
            throw new IllegalArgumentException("pointPitch must be > 0. : " + pointPitch);
        }

        mPointPitch = pointPitch;
        mExtrapolate1st = extrapolate1stPoint;
        // Four vectors are allocated once and then overwritten with setTo, so appends never
        // allocate control points.
        mPointBuffer = new Vector2[]{Vector2.obtain(),
                                     Vector2.obtain(),
                                     Vector2.obtain(),
                                     Vector2.obtain()};
    }

    @Override
    public void append(float x, float y) {
        // Nothing is emitted until four control points are known. Without extrapolation, the
        // fourth point p4 gives control points [p1, p2, p3, p4]. The first segment drawn is p2 to
        // p3, so p1 is never reached.
        if (mRawPointsCount < 4) {
            if (!fillBuffer(x, y)) {
                return;
            }
        } else {
            pushOntoBuffer(x, y);
        }

        addSmoothed();
    }

    private void addSmoothed() {
        // Emit the start of the first segment; each later one starts where the previous one ended.
        if (mRawPointsCount == 4) {
            mTarget.append(mPointBuffer[1]);
        }

        // Only subdivide if necessary.
        if (mPointBuffer[1].distanceTo(mPointBuffer[2]) <= mPointPitch) {
            mTarget.append(mPointBuffer[2]);
        } else {
            subdividePath(0,
                          mPointBuffer[1].x,
                          mPointBuffer[1].y,
                          1,
                          mPointBuffer[2].x,
                          mPointBuffer[2].y);
        }
    }

    /**
     * Sub-divides the segment between point '1' and point '2' (using the indices of the values in {@link #mPointBuffer}).
     * If the two ends are no further apart than the point pitch, the end is appended as is; otherwise the midpoint in
     * t is computed on the Catmull-Rom spline and both halves are sub-divided recursively.
     *
     * @param t1 Initial t parameter.
     * @param x1 Initial x coordinate.
     * @param y1 Initial y coordinate.
     * @param t2 Final t parameter.
     * @param x2 Final x coordinate.
     * @param y2 Final y coordinate.
     *
     * @return Always true.
     */
    private boolean subdividePath(float t1, float x1, float y1, float t2, float x2, float y2) {
        // Base case. Each split halves the t range, so the depth grows roughly with log2(segment
        // length / pitch).
        if (Vector2s.lengthBetween(x1, y1, x2, y2) <= mPointPitch) {
            mTarget.append(x2, y2);
        } else {
            // This splits at the midpoint in t, not in arc length, so the pieces can differ in
            // length.
            float halfT = t1 + ((t2 - t1) / 2);
            float halfX = Interpolations.catmullRom1D(halfT,
                                                      mPointBuffer[0].x,
                                                      mPointBuffer[1].x,
                                                      mPointBuffer[2].x,
                                                      mPointBuffer[3].x);
            float halfY = Interpolations.catmullRom1D(halfT,
                                                      mPointBuffer[0].y,
                                                      mPointBuffer[1].y,
                                                      mPointBuffer[2].y,
                                                      mPointBuffer[3].y);

            // The first half is done before the second so that appended points stay in path order.
            subdividePath(t1, x1, y1, halfT, halfX, halfY);
            subdividePath(halfT, halfX, halfY, t2, x2, y2);
        }

        return true;
    }

    private void pushOntoBuffer(float x, float y) {
        assert mPointBuffer.length == 4;

        // Copies values down instead of rotating references, so each slot keeps its own vector.
        mPointBuffer[0].setTo(mPointBuffer[1]);
        mPointBuffer[1].setTo(mPointBuffer[2]);
        mPointBuffer[2].setTo(mPointBuffer[3]);
        mPointBuffer[3].setTo(x, y);

        mRawPointsCount++;
    }

    private boolean fillBuffer(float x, float y) {
        assert mRawPointsCount >= 0;
        assert mRawPointsCount < 4;

        boolean result;

        pushOntoBuffer(x, y);

        // With the third raw point p3, the slots are [?, p1, p2, p3]. Slot 0 becomes 2*p1 - p2, so
        // the first emitted segment runs from p1 to p2.
        if (mExtrapolate1st && mRawPointsCount == 3) {
            // Create the leading control point by reflecting the second captured
            // point about the first one.
            mPointBuffer[0].setTo(mPointBuffer[2]).subtract(mPointBuffer[1]).invert().add(mPointBuffer[1]);
            // Counts the synthetic point so the count reaches 4, and from then on append uses
            // pushOntoBuffer.
            mRawPointsCount++;
            result = true;
        } else {
            result = mRawPointsCount >= 4;
        }

        return result;
    }

    /**
     * @return A non-detailed string representation of this instance.
     */
    @Override
    public String toString() {
        return String.format("[SmoothingPointBuffer]{pitch: %f, }", mPointPitch);
    }
}
