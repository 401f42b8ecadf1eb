package uk.calnotra.android.gametools.maths;

/**
 * Utility class containing static methods for performing standard maths
 * operations that are likely to be reused across methods
 * 
 */
public final class Maths {

    public static final float PI_OVER_2 = (float) (Math.PI / 2f);

    public static final float PI_OVER_4 = (float) (Math.PI / 4f);

    public static final float PI_F = (float) Math.PI;

    /**
     * degrees multiplies by this and radians divides by it, so PI maps to 180 and back.
     */
    private static final float ONE_EIGHTY_OVER_PI = (float) (180f / Math.PI);

    private Maths() {
        throw new AssertionError("cannot instantiate");
    }

    public static final float degrees(final float radians) {
        return radians * ONE_EIGHTY_OVER_PI;
    }

    public static final float radians(final float degrees) {
        return degrees / ONE_EIGHTY_OVER_PI;
    }

    public static final float clamp(final float value, final float min, final float max) {

        // min equal to max is allowed and returns that value. A NaN value fails both comparisons
        // and is returned as NaN.
        if (min > max) {
            throw new IllegalArgumentException(String.format("min was greater than max: min: %f, max: %f", min, max));
        }

        if (value < min)
            return min;
        if (value > max)
            return max;

        return value;
    }

    public static final float fmodPositive(final float dividend, final float divisor) {
        // IEEEremainder rounds the quotient to nearest, so the result lies in [-divisor/2,
        // divisor/2]. One addition makes it non-negative for a positive divisor, e.g. (-1, 4)
        // gives 3.
        float result = (float) Math.IEEEremainder(dividend, divisor);
        if (result < 0) {
            result += divisor;
        }
        return result;
    }

    /**
     * Returns the signed shortest turn from angle to targetAngle, within [-PI, PI]. E.g. 0.1 to
     * 2PI - 0.1 gives -0.2, not 2PI - 0.2.
     */
    public static final float angleDelta(final float angle, final float targetAngle) {
        final float twoPi = PI_F * 2;
        // make sure both angle and target angle are both positive
        float delta = fmodPositive(angle, twoPi);
        delta = fmodPositive(targetAngle, twoPi) - delta;

        if (Math.abs(delta) > PI_F) {
            if (delta < 0) {
                delta += twoPi;
            } else {
                delta -= twoPi;
            }
        }
        return delta;
    }

    /**
     * Copies the sign from one number to another
     */
    public static final float copySign(final float magnitude, final float sign) {
        
        // A sign of zero takes the else branch, so copySign(3, 0) returns -3.
        if (sign > 0) { // copy the sign
            return magnitude > 0 ? magnitude : -magnitude;
        } else { // copy the sign
            return magnitude < 0 ? magnitude : -magnitude;
        }

    }
}
