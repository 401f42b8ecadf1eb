package uk.calnotra.android.gametools.path;

import java.util.Iterator;

import uk.calnotra.android.gametools.maths.vectors.MutableV2;

/**
 * An iterator that can move both forwards and backwards over the points in a path.
 **/
public interface Path2Iterator extends Iterator<Void> {
    /**
     * Advances the iterator's internal pointer by the specified distance relative to its current position. A negative
     * distance causes the iterator to go backwards (towards the start point). For this reason, the caller must always
     * check the return value to see how far the iterator moved before it reached its limit.
     *
     * @param length How far to move, in pixels.
     *
     * @return How far it actually advanced, in pixels.
     */
    float advanceBy(float length);

    /**
     * @return True if the path could be traversed further in the negative direction. False if the iterator is at the
     *         beginning of the path.
     */
    boolean hasPrevious();

    /**
     * Retrieves the previous position in the iterator and moves the iterator one entry closer to the start.
     * If the iterator is at the beginning of this structure, calling this method is undefined.
     *
     * @return This always returns null.
     */
    Void previous();

    /**
     * Gets the angle, in radians, of the directed edge formed by the last returned point and the next
     * point.
     *
     * @return The angle of the two points, in radians. If the iterator has not been advanced at least once,
     *         this method returns 0. If the iterator has been fully advanced to the last point of this
     *         instance, this method returns the angle of the previous (completed) edge.
     */
    public float getAngle();

    /**
     * Stores the coordinates of the current point to the specified low-precision vector.
     *
     * @param dest Storage for the current point's coordinates.
     *
     * @throws IllegalArgumentException If {@code dest} is null, or if {@link Path2Iterator#next()} has
     *                                  not been called at least once on this iterator.
     */
    public void getCoordinates(MutableV2<?> dest);

    /**
     * Gets the distance from the start to the current position, in pixels.
     *
     * @return The distance from the start of the path to the current point. If this iterator was just created,
     *         this method returns 0.
     */
    public float getDistance();

    /**
     * @return True if there are more elements in this iterator to advance to.
     */
    @Override
    public boolean hasNext();

    /**
     * Advances the iterator and returns null.
     *
     * @throws NoSuchElementException if the iterator is already at the end of the path.
     */
    @Override
    public Void next();
}
