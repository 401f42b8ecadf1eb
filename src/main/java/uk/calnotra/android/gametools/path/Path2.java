package uk.calnotra.android.gametools.path;

import uk.calnotra.android.gametools.maths.vectors.MutableV2;

/**
 * A representation of a 2D path that leads from a starting point through zero or more intermediary points to
 * a terminating point.
 *
 * <p/>
 * A Path provides a continuous way to iterate over the path between the start and the end, not merely over
 * the edges between points.
 **/
public interface Path2 {
    /**
     * Computes the 2D coordinates of a point at the specified distance along this path.
     *
     * @param distance How far along the path the point is, from <code>0</code> at the starting point of the path to
     *                 {@link #getLength()} at the end point of the path.
     * @param dest     A reference to a 2D vector. The undefined contents of this vector are replaced with the contents
     *                 of the position {@code distance} along the path.
     *
     * @throws IllegalArgumentException if {@code dest} is null
     */
    public void getPosition(float distance, MutableV2<?> dest);

    /**
     * Computes the angle with respect to the positive X axis of the specified position on this path.
     *
     * @param distance How far along the path the point is, from <code>0</code> at the starting point of the path to
     *                 {@link #getLength()} at the end point of the path.
     *
     * @return Undefined if the {@code distance} parameter is not in the range [0, {@link #getLength()}].
     */
    public float getAngle(float distance);

    /**
     * @return The total length of this instance.
     */
    public float getLength();

    /**
     * Gets an iterator over the points in this instance.
     *
     * @return A path iterator that iterates over the points in this path.
     */
    public Path2Iterator iterator();
}
