package uk.calnotra.android.gametools.maths.vectors;

/**
 * Base class for 2D vectors. This class does not restrict implementations to
 * be mutable.
 * <p>
 * The only methods required to be implemented are:
 * {@link #getX()}
 * {@link #getY()}
 * <p>
 * 
 */
public abstract class V2 {

    /**
     * Returns the current x value of this vector instance
     * 
     * @return The x co-ordinate
     */
    public abstract float getX();

    /**
     * Returns the current y value of this vector instance
     * 
     * @return The y co-ordinate
     */
    public abstract float getY();

    /**
     * Converts this V2 into a Vector2
     * 
     * @return vector A new Vector2 instance with the same co-ordinates as this
     *         vector
     */
    public final Vector2 asVector2() {
        // Always a new Vector2, even when this already is one.
        return Vector2.obtain(this);
    }

    @Override
    public boolean equals(final Object obj) {
        final boolean result;
        // Any two V2 implementations with the same coordinates are equal. Float == makes 0.0 equal
        // -0.0, and a vector with a NaN coordinate never equals anything.
        if (!(obj instanceof V2))
            result = false;
        else {
            final V2 other = (V2) obj;
            result = (getX() == other.getX()) && (getY() == other.getY());
        }
        return result;
    }

    @Override
    public int hashCode() {
        // The hash is built from the current coordinates, so a mutable vector's hash changes when
        // it is modified. Don't modify one while it is a key in a hash-based collection. Int
        // overflow just wraps. Adding 0 turns -0.0 into 0.0, which equals() counts as the same.
        int hash = 61;
        hash *= 347;
        hash += Float.floatToIntBits(getX() + 0f);
        hash *= 347;
        hash += Float.floatToIntBits(getY() + 0f);
        return hash;
    }

    @Override
    public String toString() {
        // Uses the default locale, so the decimal separator can vary. With a point separator, (1,
        // 2) prints as "[V2](1.000000, 2.000000)".
        return String.format("[V2](%f, %f)", getX(), getY());
    }

    /**
     * Returns the length of this vector, squared
     * 
     * @return The squared length of the vector, x<sup>2</sup> + y<sup>2</sup>
     *         (Very fast)
     */
    public float lengthSquared() {
        final float x = getX();
        final float y = getY();

        return x * x + y * y;
    }

    /**
     * Returns the length of this vector
     * 
     * @return The length of this vector (Slow)
     */
    public float length() {
        final float x = getX();
        final float y = getY();

        // x * x overflows to infinity once a coordinate exceeds about 1.8e19, even when the true
        // length would fit in a float.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns the distance to another vector (magnitude)
     * 
     * @param other The vector to test to
     * @return distance to the other vector
     */
    public float distanceTo(final V2 other) {
        // The direction of the subtraction does not matter, since both terms are squared.
        final float x = other.getX() - getX();
        final float y = other.getY() - getY();
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns the distance to another vector (magnitude), squared for
     * performance
     * 
     * @param other The vector to test to
     * @return distance to the other vector squared
     */
    public float squareDistanceTo(final V2 other) {
        final float x = other.getX() - getX();
        final float y = other.getY() - getY();
        return x * x + y * y;
    }

    /**
     * Calculate the angle between this vector and another
     * 
     * @return The angle between this vector and the other
     */
    public float angleTo(final V2 other) {
        return Vector2s.angleBetween(getX(), getY(), other.getX(), other.getY());
    }

    /**
     * Returns the angle of this vector
     */
    public float angle() {
        return Vector2s.angleOf(getX(), getY());
    }

    /**
     * Returns the dot product of this vector with another
     * 
     * @return the dot product with the other vector
     */
    public float dot(final V2 other) {
        // Zero for perpendicular vectors, e.g. (1, 0)·(0, 5) = 0.
        return getX() * other.getX() + getY() * other.getY();
    }

}
