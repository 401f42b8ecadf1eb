package uk.calnotra.android.gametools.maths;

import uk.calnotra.android.gametools.maths.vectors.MutableV2;
import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

/**
 * Utility class containing methods to calculate interpolations of various forms
 */
public final class Interpolations {

    /**
     * Private and throwing, so the class cannot be instantiated, even through reflection.
     */
    private Interpolations() {
        throw new AssertionError();
    }

    /**
     * Performs linear interpolation between two values.
     * 
     * @param v0 the first value, corresponding to the state at time 0
     * @param v1 the second value, corresponding to the state at time 1
     * @param t the time at which to return the state, which is in the range
     *            [0,1]
     * @return the linearly interpolated value between <code>v0</code> and
     *         <code>v1</code>
     */
    public static float linear(final float v0, final float v1, final float t) {
        // t outside [0,1] extrapolates instead of clamping, e.g. linear(5, 7, 0.5) is 6 and
        // linear(5, 7, 2) is 9.
        return v0 + t * (v1 - v0);
    }

    /**
     * Calculates and stores the interpolated co-ordinates between v1 and v2
     * using v0 and v3 as control points. v0, v1, v2, v3 and dest may be the
     * same vector resulting in a modification of that value.
     * 
     * @param dest vector in which to store the interpolated co-ordinates
     * @param t the time between 0 and 1
     * @param v0 the earliest vector
     * @param v1 the vector corresponding to t = 0
     * @param v2 the vector corresponding to t = 1
     * @param v3 the last vector
     */
    public static void catmullRom(final MutableV2<?> dest, final float t, final V2 v0, final V2 v1, final V2 v2, final V2 v3) {
        catmullRom(dest, t, v0.getX(), v0.getY(), v1.getX(), v1.getY(), v2.getX(), v2.getY(), v3.getX(), v3.getY());
    }

    /**
     * Calculates and stores the interpolated co-ordinates between v1 and v2
     * using v0 and v3 as control points. v0, v1, v2, v3 and dest may be the
     * same vector resulting in a modification of that value.
     * 
     * @param dest vector in which to store the interpolated co-ordinates
     * @param t the time between 0 and 1
     * @param v0 the earliest vector
     * @param v1 the vector corresponding to t = 0
     * @param v2 the vector corresponding to t = 1
     * @param v3 the last vector
     */
    public static void catmullRom(final MutableV2<?> dest, final float t, final Vector2 v0, final Vector2 v1, final Vector2 v2,
            final Vector2 v3) {

        catmullRom(dest, t, v0.x, v0.y, v1.x, v1.y, v2.x, v2.y, v3.x, v3.y);

    }

    /**
     * Both coordinates are computed from the float arguments before dest is written, so dest may
     * be one of the source vectors.
     */
    public static void catmullRom(final MutableV2<?> dest, final float t, final float x0, final float y0, final float x1, final float y1,
            final float x2, final float y2, final float x3, final float y3) {
        final float x, y;
        x = catmullRom1D(t, x0, x1, x2, x3);
        y = catmullRom1D(t, y0, y1, y2, y3);
        dest.setTo(x, y);
    }

    /**
     * Uniform Catmull-Rom weights for one axis. At t = 0 the weights are (0, 1, 0, 0), giving a1;
     * at t = 1 they are (0, 0, 1, 0), giving a2. t is not clamped here.
     */
    public static final float catmullRom1D(final float t, final float a0, final float a1, final float a2, final float a3) {
        float r = 0;
        r += ((-t + 2) * t - 1) * t / 2 * a0;
        r += (((3 * t - 5) * t * t) + 2) / 2 * a1;
        r += (((-3 * t + 4) * t + 1) * t) / 2 * a2;
        r += ((t - 1) * t * t) / 2 * a3;
        return r;
    }

    /**
     * Clamps t to [0,1], then applies 3t² - 2t³. t = 0.5 gives 0.5, and the slope is zero at both
     * ends.
     */
    public static final float smoothstep(final float t) {
        float clamp = Maths.clamp(t, 0, 1);
        return clamp * clamp * (3 - 2 * clamp);
    }

    /**
     * Performs a smoothstep interpolation.
     */
    public static final float smoothstep(final float from, final float to, final float t) {
        // Unlike linear, t outside [0,1] does not extrapolate; it gives the same result as t = 0
        // or t = 1.
        return linear(from, to, smoothstep(t));
    }

}
