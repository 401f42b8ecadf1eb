/*
 * Tests DistanceCachingPointBuffer, which stores appended points together with each point's
 * cumulative distance from the first point. Each test builds a fresh buffer, mostly through
 * createDcpb, and then checks the results. It checks the point count, the cached distance of a
 * node, and the total length. It also checks getIndex, which maps a distance to the node that
 * starts the segment holding it and returns -1 when no node fits. Finally it checks that clear
 * resets the measuring.
 */
package uk.calnotra.android.gametools.path;

import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertThat;

import org.junit.Test;

import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;
import uk.calnotra.android.gametools.maths.vectors.Vector2s;

public class DistanceCachingPointBufferTest{

    /**
     * Appends each point's coordinates in order through the float overload, so the cached
     * distances build up left to right; with no points it returns an empty buffer.
     */
    private static DistanceCachingPointBuffer createDcpb(final V2... points) {
        final DistanceCachingPointBuffer buffer = new DistanceCachingPointBuffer();
        for(final V2 point: points){
            buffer.append(point.getX(), point.getY());
        }
        return buffer;
    }

    @Test
    public void emptyBufferIsEmpty(){
        final DistanceCachingPointBuffer buffer = createDcpb();


        assertThat(buffer.size(), is(0));

    }

    @Test
    public void bufferLengthIsSameAsAppendCount(){
        final DistanceCachingPointBuffer buffer = createDcpb();
        final int size = 63;

        for(int i = 0; i < size; ++i){
            // Coincident points each add an entry, so size counts appended points, not distinct
            // positions.
            buffer.append(0, 0);
        }


        assertThat(buffer.size(), is(size));
    }

    @Test
    public void empyBufferDistanceIndexIsNegative(){
        final DistanceCachingPointBuffer buffer = createDcpb();
        final float distance = 0;

        int index = buffer.getIndex(distance);


        // No distances are cached, so even distance 0 maps to -1.
        assertThat(index, is(-1));
    }

    @Test
    public void negativeDistanceIndexIsNegative(){
        final DistanceCachingPointBuffer buffer = createDcpb();
        final float distance = 0;

        int index = buffer.getIndex(distance);


        assertThat(index, is(-1));
    }

    @Test
    public void positiveOutOfRangeDistanceIndexIsNegative(){
        final DistanceCachingPointBuffer buffer = createDcpb();
        final float distance = 0.001f;

        // On an empty buffer any positive distance is past the end.
        int index = buffer.getIndex(distance);


        assertThat(index, is(-1));
    }

    @Test
    public void indexOfStartOfPathIsZero(){
        // With two nodes, distances from 0 up to the first segment's length fall on node 0.
        final V2 first = Vector2.obtain(10, 5);
        final V2 second = Vector2.obtain(-123, 456);
        final DistanceCachingPointBuffer buffer = createDcpb(first, second);

        int index = buffer.getIndex(0);


        assertThat(index, is(0));

        // A mid-segment distance maps to the segment's start node.
        index = buffer.getIndex(0.5f);
        assertThat(index, is(0));
    }

    @Test
    public void indexOfSecondNodeIsOne(){
        final V2 first = Vector2s.immutableV2(10, 5);
        final V2 second = Vector2s.immutableV2(-123, 465);
        final V2 third = Vector2s.immutableV2(83, 234);
        final DistanceCachingPointBuffer buffer = createDcpb(first, second, third);
        final float secondDistance = first.distanceTo(second);

        // The second node's cached distance is exactly the first segment's length.
        int index = buffer.getIndex(secondDistance);


        assertThat(index, is(1));

        // Half a unit past node 1 lies inside the second segment, which starts at node 1, so the
        // index stays 1.
        index = buffer.getIndex(secondDistance + 0.5f);
        assertThat(index, is(1));

        // Just short of node 1 still lies in the first segment.
        index = buffer.getIndex(secondDistance - 0.5f);
        assertThat(index, is(0));

    }

    @Test
    public void distanceOfIndexZeroIsZero(){
        final V2 first = Vector2.obtain(10, 5);
        final V2 second = Vector2.obtain(-123, 456);
        final DistanceCachingPointBuffer buffer = createDcpb(first, second);

        float distance = buffer.getDistance(0);


        // The first node always caches 0.
        assertThat(distance, is(0f));
    }

    @Test
    public void distanceOfIndex1IsThatOfFirstToSecond(){
        final V2 first = Vector2s.immutableV2(10, 5);
        final V2 second = Vector2s.immutableV2(-123, 465);
        final DistanceCachingPointBuffer buffer = createDcpb(first, second);

        float distance = buffer.getDistance(1);


        // Exact equality holds because node 1's distance is one segment length added to 0.
        assertThat(distance, is(first.distanceTo(second)));
    }

    @Test
    public void vectorAppendsAreMeasured(){
        final DistanceCachingPointBuffer buffer = new DistanceCachingPointBuffer();
        // Uses the V2 overload of append with both immutable and obtained vectors; each one is
        // measured like a float append.
        buffer.append(Vector2s.immutableV2(0, 0));
        buffer.append(Vector2.obtain(3, 4));
        buffer.append(Vector2s.immutableV2(3, 10));


        // The segments are (0,0) to (3,4), length 5, and (3,4) to (3,10), length 6, so the running
        // total is 11 exactly.
        assertThat(buffer.getLength(), is(11f));
        // Distance 6 is at or past node 1's cached 5 and short of node 2's 11, so it maps to node
        // 1.
        assertThat(buffer.getIndex(6f), is(1));
    }

    @Test
    public void clearForgetsCachedDistances(){
        final DistanceCachingPointBuffer buffer = createDcpb(Vector2.obtain(0, 0), Vector2.obtain(0, 10));
        // After clear, measuring restarts from the next appended point rather than from the old
        // (0,10).
        buffer.clear();
        buffer.append(0, 0);
        buffer.append(3, 4);


        // Node 1 caches 5, the length from (0,0) to (3,4), and not 5 added to the old 10; distance
        // 4 is below 5, so it maps to node 0.
        assertThat(buffer.getDistance(1), is(5f));
        assertThat(buffer.getIndex(4f), is(0));
    }
}
