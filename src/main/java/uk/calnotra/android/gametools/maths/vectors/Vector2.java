package uk.calnotra.android.gametools.maths.vectors;

import android.util.FloatMath;

/**
 * 2D vector that stores two float values, x and y.
 * <p>
 * This vector is mutable and allows updating individual x or y values, or both
 * simultaneously, as well as calculating and updating based on speed and
 * velocity.
 * 
 * <p>
 * The vector also provides methods for retrieving data relative to other
 * vectors, including length, distance, angle, dot product and comparison.
 * <p>
 * This class also offers a {@link #FACTORY} that creates instances of this
 * class for a given set of co-ordinates.
 * <p>
 * To reset a vector to zero, use {@link #clear()}
 * <p>
 * Implementation note: Obtaining vectors should always use {@link #obtain()},
 * {@link #obtain(float, float)} or {@link #obtain(V2)}. Directly
 * instantiating a vector using <code>new</code> is not possible.
 * 
 * 
 */
public final class Vector2 extends MutableV2<Vector2> {

    /**
     * Each call allocates a new Vector2. The factory from getFactory instead reuses one vector.
     */
    private static final class Vector2Factory extends Vector2s.V2Factory<Vector2> {
        
        @Override
        public Vector2 getInstance(final float x, final float y) {
            return Vector2.obtain(x, y);
        }
    }

    /**
     * Factory singleton for Vector2
     */
    public static final Vector2s.V2Factory<Vector2> FACTORY = new Vector2Factory();

    public float x;
    public float y;

    /**
     * Private, so instances come only from obtain.
     */
    private Vector2(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Obtains a new instance of Vector2
     * 
     * @param v vector v2 to use as initial value
     * @return vector An instance of Vector2 with state equal to the state of V2
     *         <code>v</code>
     */
    public static Vector2 obtain(final V2 v) {
        // Copies the coordinates, so later changes to v do not affect the result.
        return new Vector2(v.getX(), v.getY());
    }

    /**
     * Obtains a new instance of Vector2
     * 
     * @param x x coordinate of vector
     * @param y y coordinate of vector
     * @return vector An instance of Vector2 with state specified by
     *         <code>x</code> and <code>y</code> coordinates
     */
    public static Vector2 obtain(final float x, final float y) {
        return new Vector2(x, y);
    }

    /**
     * Obtains a new instance of Vector2 holding the zero vector
     * 
     * @return vector An instance of Vector2 holding zero vector
     */
    public static Vector2 obtain() {
        return obtain(0, 0);
    }

    @Override
    public final float getX() {
        return x;
    }

    @Override
    public final float getY() {
        return y;
    }

    @Override
    public Vector2 setX(final float x) {
        this.x = x;
        return this;
    }

    @Override
    public Vector2 setY(final float y) {
        this.y = y;
        return this;
    }

    @Override
    public Vector2 clone() {
        // Builds the copy through obtain instead of Object.clone.
        return obtain(x, y);
    }

    public Vector2 clear() {
        this.x = 0;
        this.y = 0;
        return this;
    }

    /**
     * Inverts both co-ordinates of this vector.
     * <p>
     * The resultant vector will be {-x, -y}
     * 
     * @return vector this
     */
    public Vector2 invert() {
        this.x = -x;
        this.y = -y;
        return this;
    }

    /**
     * Resize the current vector to the specified size
     * 
     * @param size new length to which this vector will be resized
     * @return this
     */
    public Vector2 resizeTo(final float size) {

        // On a zero vector, normalise produces NaN components, so the result is NaN whatever size
        // is.
        normalise().scaleBy(size);

        return this;
    }

    public Vector2 scaleBy(final float scale) {
        x *= scale;
        y *= scale;
        return this;
    }

    public Vector2 normalise() {
        // Zero length gives an infinite factor and NaN components. (3, 4) becomes (0.6, 0.8).
        final float mag = 1f / length();

        x *= mag;
        y *= mag;
        return this;
    }

    /**
     * The Vector2 overloads read fields directly. The V2 overload is picked when the argument's
     * static type is V2, with the same result.
     */
    public Vector2 subtract(final Vector2 other) {
        x -= other.x;
        y -= other.y;
        return this;
    }

    public Vector2 subtract(final V2 other) {
        x -= other.getX();
        y -= other.getY();
        return this;
    }

    public Vector2 subtract(final float x, final float y) {
        this.x -= x;
        this.y -= y;
        return this;
    }

    public Vector2 add(final Vector2 vector) {
        x += vector.x;
        y += vector.y;
        return this;
    }

    public Vector2 add(final V2 vector) {
        x += vector.getX();
        y += vector.getY();
        return this;
    }

    public Vector2 add(final float x, final float y) {
        this.x += x;
        this.y += y;
        return this;
    }

    /**
     * Constrains the length of this vector to be no more than the specified
     * maximum
     * 
     * @param length maximum length
     * @return This vector for chaining
     */
    public Vector2 constrainTo(final float length) {

        // A negative length is rejected. Zero returns the zero vector at once, without computing
        // the length.
        if (length < 0) {
            throw new IllegalArgumentException("length was negative: " + length);
        }

        if (length == 0) {
            return clear();
        }

        // Only shrinks: (6, 8) constrained to 5 becomes (3, 4), while shorter vectors are left as
        // they are.
        if (length() > length) {
            resizeTo(length);
        }

        return this;
    }

    @Override
    public Vector2 setTo(final float x, final float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public Vector2 setTo(final V2 other) {
        x = other.getX();
        y = other.getY();

        return this;
    }

    /**
     * Not an override. It is chosen over setTo(V2) when the argument's static type is Vector2.
     */
    public Vector2 setTo(final Vector2 other) {
        x = other.x;
        y = other.y;

        return this;
    }

    /**
     * Angle in radians, counter-clockwise from the x axis: 0 gives (1, 0) and PI/2 gives about (0,
     * 1).
     */
    @Override
    public final Vector2 setToAngle(final float angleRadians) {

        // unit vector pointing at the given angle

        x = FloatMath.cos(angleRadians);
        y = FloatMath.sin(angleRadians);

        return this;
    }

    @Override
    public final Vector2 setToAngle(final float angleRadians, final float length) {

        // A negative length points the vector the opposite way.
        return setToAngle(angleRadians).scaleBy(length);
    }

    /**
     * Adds a velocity over a given time period
     * 
     * @param velocity vector effecting the velocity
     * @param time time period
     * @return this
     */
    public Vector2 addVelocity(final V2 velocity, final float time) {
        // One explicit step: velocity (2, 0) over time 0.5 moves x by 1.
        x += (velocity.getX() * time);
        y += (velocity.getY() * time);

        return this;
    }

    /**
     * Adds a velocity over a given time period
     * 
     * @param velocity vector effecting the velocity
     * @param time time period
     * @return this
     */
    public Vector2 addVelocity(final Vector2 velocity, final float time) {
        x += (velocity.x * time);
        y += (velocity.y * time);

        return this;
    }

    /**
     * These overrides read the fields directly and give the same results as the V2 versions.
     */
    @Override
    public final float lengthSquared() {
        return x * x + y * y;
    }

    @Override
    public final float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public final float distanceTo(final Vector2 other) {
        final float x = other.x - this.x;
        final float y = other.y - this.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns the distance to another vector (magnitude), squared for
     * performance
     * 
     * @param other vector to test
     * @return distance to the other vector squared
     */
    public final float squareDistanceTo(final Vector2 other) {
        final float x = other.x - this.x;
        final float y = other.y - this.y;
        return x * x + y * y;
    }

    public final float angleTo(final Vector2 other) {
        return Vector2s.angleBetween(x, y, other.x, other.y);
    }

    @Override
    public final float angle() {
        return Vector2s.angleOf(x, y);
    }

    public final float dot(final Vector2 other) {
        return x * other.x + y * other.y;
    }
}
