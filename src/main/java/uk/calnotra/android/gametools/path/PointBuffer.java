package uk.calnotra.android.gametools.path;

import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

/**
 * An ordered sequence of (x, y) pairs indexed from 0 to size() - 1 in append order. A decorator
 * may append a different number of points to its target than it was given, so size() need not grow
 * by exactly one per append.
 */
public interface PointBuffer {
    /**
     * Appends a pair of coordinates to the current point set.
     *
     * @param x x coordinate.
     * @param y y coordinate.
     *
     * @throws UnsupportedOperationException If this instance does not support appending points to itself.
     */
    public void append(float x, float y);

    /**
     * Appends a pair of coordinates (as a vector) to the current point set.
     *
     * @param point Vector containing the (x, y) point to append.
     *
     * @see #append(float, float)
     */
    public void append(V2 point);

    /**
     * @see #append(uk.calnotra.android.gametools.maths.vectors.V2)
     */
    public void append(Vector2 point);

    /**
     * Gets the "x" component from the (x, y) pair at the specified index.
     *
     * @param index Point index.
     *
     * @return The "x" component of the point at the specified index.
     *
     * @throws IndexOutOfBoundsException if the index specified is less than zero or greater than or equal to the number of points.
     */
    public float getX(int index);

    /**
     * Gets the "y" component from the (x, y) pair at the specified index
     *
     * @param index Point index.
     *
     * @return The "y" component of the point at the specified index.
     *
     * @throws IndexOutOfBoundsException if the index specified is less than zero or greater than or equal to the number of points.
     */
    public float getY(int index);

    /**
     * @return The number of points in the buffer.
     */
    public int size();

    /**
     * Removes all points from this instance.
     *
     * @throws UnsupportedOperationException If the {@link #isClearable()} method returns false.
     */
    public void clear();

    /**
     * Gets whether this type of buffer supports the {@link #clear()} method.
     *
     * @return True if the {@link #clear()} method is supported. False if not.
     */
    public boolean isClearable();
}
