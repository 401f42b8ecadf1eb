package uk.calnotra.android.gametools.maths.vectors;

/**
 * 2D vector that stores two float values, x and y and is guaranteed to be
 * mutable.
 * <p>
 * The {@link #setTo(float, float)}, {@link #setTo(V2)}, {@link #setX(float)},
 * {@link #setY(float)} and setToAngle methods are guaranteed to be implemented
 * by sub-classes.
 * <p>
 * To further aid the widest re-use of components, the {@link #getFactory()}
 * returns a factory that will return an instance of the specified vector type
 * for a given set of co-ordinates.
 * 
 * 
 */
public abstract class MutableV2<T extends MutableV2<T>> extends V2 {

    /**
     * Set the x attribute of this vector
     * 
     * @param x The new value of the x attribute
     * @return This object for chaining
     */
    public abstract T setX(float x);

    /**
     * Set the y attribute of this vector
     * 
     * @param y The new value of the y attribute
     * @return This object for chaining
     */
    public abstract T setY(float y);

    /**
     * Sets this vector to the specified co-ordinates
     * 
     * @return This object for chaining
     */
    public abstract T setTo(final float x, final float y);

    /**
     * Sets this vector to the specified co-ordinates
     * 
     * @return This object for chaining
     */
    public abstract T setTo(final V2 v);

    /**
     * Sets this vector to the specified angle.
     * 
     * @param angleRadians angle measured counter-clockwise from east (x axis)
     * 
     * @return This vector for chaining
     */
    public abstract T setToAngle(float angleRadians);

    /**
     * Sets this vector to the specified angle using the specified length.
     * 
     * @param angleRadians angle measured counter-clockwise from east (x axis)
     * @param length the length of the resulting vector
     * 
     * @return This vector for chaining
     */
    public abstract T setToAngle(float angleRadians, float length);

    /**
     * Always returns the one wrapped vector, overwritten by each getInstance call. Two results
     * from the same factory are therefore the same object, and the earlier coordinates are lost.
     */
    private final static class SpecificV2Factory<V extends MutableV2<V>> extends Vector2s.V2Factory<V> {

        private final V vector;

        public SpecificV2Factory(final V vector) {
            super();
            this.vector = vector;
        }

        @Override
        public V getInstance(final float x, final float y) {
            // No allocation: setTo returns the wrapped vector itself.
            return vector.setTo(x, y);
        }
    }

    /**
     * Created on first use and then kept for the life of this vector, so every getFactory call
     * returns the same factory.
     */
    private Vector2s.V2Factory<T> mThisFactory;

    /**
     * Creates a {@link Vector2s.V2Factory} that is capable of modifying and
     * returning an instance of this object.
     * <p>
     * The returned instance is shared, so should not be stored between method
     * calls.
     * 
     * @return The factory instance.
     */
    @SuppressWarnings("unchecked")
    public final Vector2s.V2Factory<T> getFactory() {
        // The unchecked cast holds when a subclass passes itself as T, as Vector2 does with
        // MutableV2<Vector2>.
        if (mThisFactory == null) {
            mThisFactory = new SpecificV2Factory<T>((T) this);
        }
        return mThisFactory;

    }

}
