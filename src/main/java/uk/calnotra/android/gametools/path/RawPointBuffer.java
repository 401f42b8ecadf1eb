package uk.calnotra.android.gametools.path;

import java.nio.FloatBuffer;

/**
 * Stores points in an {@link java.nio.FloatBuffer} which allows for fast lookups.
 **/
public class RawPointBuffer extends AbstractPointBuffer {
    /**
     * Interleaved x, y floats. The position counts the floats written, so size() is position / 2.
     * Outside ensureCapacity the limit equals the capacity.
     */
    private FloatBuffer data;

    /**
     * Creates a new raw point buffer.
     *
     * @param pointCapacity Initial capacity of this instance, in (x, y) points.
     */
    public RawPointBuffer(int pointCapacity) {
        if (pointCapacity < 0) {
            throw new IllegalArgumentException("cannot create a negative size buffer");
        }

        // For a pointCapacity above Integer.MAX_VALUE / 2, the product overflows to a negative
        // number and allocate throws.
        data = FloatBuffer.allocate(pointCapacity * 2);
    }

    /**
     * Creates a new buffer with a default initial capacity of 10 points.
     */
    public RawPointBuffer() {
        this(10);
    }

    /**
     * Increases the capacity of this <tt>RawPointBuffer</tt> instance
     * to hold the number of points specified by the capacity argument.
     *
     * @param points the new capacity, in points. Must be larger than the current capacity.
     */
    private void ensureCapacity(int points) {
        if (points < 0) {
            throw new RuntimeException("points was < 0. points: " + points);
        } else if ((points * 2) <= data.capacity()) {
            throw new IllegalArgumentException(String.format(
                    "The specified point capacity is less than the current capacity. " +
                            "Requested capacity: %d, current capacity: %d",
                    points,
                    data.position() / 2));
        }

        FloatBuffer newData = FloatBuffer.allocate(points * 2);

        // Copies only the floats written so far. newData's position ends at the old count, so
        // size() is unchanged.
        data.limit(data.position());
        data.position(0);
        newData.put(data);

        data = newData;
    }

    @Override
    public void append(float x, float y) {
        // Positions are always even, so fewer than two free floats means the buffer is full. For
        // example, 10 points is 20 floats; when it is full this asks for 20 points, which is 40
        // floats.
        if ((data.limit() - data.position()) < 2) {
            // Doubles the capacity; an empty buffer grows to one point.
            ensureCapacity(Math.max(data.limit(), 1));
        }

        data.put(x).put(y);
    }

    @Override
    public float getX(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException(String.format("requested index: %d, size: %d",
                    index,
                    size()));
        }

        return data.get(index * 2);
    }

    @Override
    public float getY(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException(String.format("requested index: %d, size: %d",
                    index,
                    size()));
        }

        return data.get((index * 2) + 1);
    }

    @Override
    public int size() {
        return data.position() / 2;
    }

    @Override
    public void clear() {
        // Resets position to 0 and limit to capacity. The old floats stay in the array, but size()
        // becomes 0.
        data.clear();
    }

    @Override
    public boolean isClearable() {
        return true;
    }

    /**
     * Gets this instance's internal backing array of interleaved (x, y) coordinates.
     */
    public float[] viewPointArray() {
        // The array length is the capacity, so only the first size() * 2 entries are valid. Growth
        // replaces the array, so an array fetched earlier misses later appends.
        return data.array();
    }

    /**
     * @return The index in the array returned by {@link #viewPointArray()} of where the actual
     *         data starts. In practice this method will always return 0, but it is good
     *         practice to call this method when using {@link #viewPointArray()} to ensure
     *         your code is still valid if this implementation changes.
     */
    public int getViewArrayStart() {
        return 0;
    }
}
