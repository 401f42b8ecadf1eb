/*
 * JUnit checks of BasicPath2 built point by point through createPath, covering total length, and
 * positions and angles by distance, including a right-angle corner and a path that turns across
 * the west-facing wrap of angles. The nested class exercises the path's iterator: start and end
 * state, clamped advancing, and next and previous snapping between nodes.
 */
package uk.calnotra.android.gametools.path;

import static org.hamcrest.Matchers.closeTo;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.instanceOf;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertThat;

import org.junit.Before;
import org.junit.Test;

import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;
import uk.calnotra.android.gametools.maths.vectors.Vector2s;

public class AppendablePath2Test {



    private static BasicPath2 createPath(boolean smooth, final V2... points){
        final BasicPath2 result = new BasicPath2(smooth);
        for(final V2 point: points){
            result.append(point.getX(), point.getY());
        }


        return result;
    }

    /**
     * Smoothing defaults to true here, and an empty argument list gives an empty path.
     */
    private static BasicPath2 createPath(final V2... points){
        return createPath(true, points);
    }

    @Test
    public void emptyPathLengthIsZero(){
        final BasicPath2 path = createPath();


        assertThat(path.getLength(), is(0f));
    }

    @Test
    public void pathWithOneNodeLengthIsZero(){
        final BasicPath2 path = createPath(Vector2s.immutableV2(10, 12.3f));


        assertThat(path.getLength(), is(0f));
    }

    /**
     * Sums consecutive point distances in the same order in which the path accumulates its cached
     * distances.
     */
    private static float lengthOf(final V2... points){
        float sum = 0f;
        for(int i = 0; i < points.length - 1; ++i){
            sum += points[i].distanceTo(points[i + 1]);
        }

        return sum;
    }

    @Test
    public void testPathSize(){
        final V2[] points = new V2[]{
            Vector2s.immutableV2(12.123f, 433.5412f),
            Vector2s.immutableV2(-12.432f, 42.235f),
            Vector2s.immutableV2(160.7345f, 75.245f),
            Vector2s.immutableV2(160.4523f, 75.62f),};
        final BasicPath2 path = createPath(points);


        // Compared with is rather than closeTo, so the cached cumulative length must match the
        // summed distances exactly.
        assertThat(path.getLength(), is(lengthOf(points)));
    }

    @Test
    public void testReturnsIterator(){
        final BasicPath2 path = createPath();


        assertThat(path.iterator(), is(instanceOf(Path2Iterator.class)));
    }

    @Test
    public void testCoordsAtPositionZeroAreFirstCoords(){
        final V2 start = Vector2s.immutableV2(321.342f, 28723.34f);

        final BasicPath2 path = createPath(start, Vector2s.immutableV2(123, 456));
        final Vector2 dest = Vector2.obtain();

        // Distance 0 equals node 0's cached distance, so the node is copied rather than
        // interpolated and plain equality holds.
        path.getPosition(0, dest);


        assertThat(dest, is(equalTo(start)));
    }

    @Test
    public void positionAndAngleByDistanceAroundACorner(){
        final V2[] corner = {Vector2s.immutableV2(0, 0), Vector2s.immutableV2(10, 0), Vector2s.immutableV2(10, 10)};
        final BasicPath2 sharp = createPath(false, corner);
        final BasicPath2 smooth = createPath(true, corner);
        final Vector2 dest = Vector2.obtain();

        // Cached distances here are [0, 10, 20]; 15 falls halfway along the second segment, at
        // (10, 5).
        sharp.getPosition(15, dest);
        assertThat(dest, is(equalTo((V2) Vector2.obtain(10, 5))));
        assertThat((double) sharp.getAngle(5), is(closeTo(0, 1e-6)));
        assertThat((double) sharp.getAngle(15), is(closeTo(Math.PI / 2, 1e-6)));
        // Smoothed, the corner node takes the mean of its two segments, PI / 4.
        assertThat((double) smooth.getAngle(5), is(closeTo(Math.PI / 8, 1e-6)));
        // At 15, node 1 averages to PI/4 and the last node reuses the second segment's PI/2, so
        // halfway gives PI/4 + PI/8.
        assertThat((double) smooth.getAngle(15), is(closeTo(3 * Math.PI / 8, 1e-6)));
    }

    @Test
    public void smoothedAngleTurnsAcrossTheWestSeam(){
        // Segments at about 174 and -174 degrees: the middle node heads west, not east.
        final V2[] west = {Vector2s.immutableV2(0, 0), Vector2s.immutableV2(-100, 10), Vector2s.immutableV2(-200, 0)};
        final BasicPath2 path = createPath(west);

        // The distance to the middle node puts the query at that node, so the result is its
        // averaged angle; a plain mean of the two segment angles would point east and fail this
        // cosine check.
        assertThat(Math.cos(path.getAngle(lengthOf(west[0], west[1]))), is(closeTo(-1, 1e-6)));
    }

    public static class AppendablePath2IteratorTest{

        private Path2Iterator iterator;

        @Before
        public void setUp() throws Exception{
        }

        @Test
        public void doesNotHaveNextWhenEmpty(){
            final BasicPath2 path = createPath(true);


            // With no points the length is 0, so the progress < length test fails.
            assertThat("Empty path should have no points to go to.", path.iterator().hasNext(), is(false));
        }

        @Test
        public void doesNotHavePreviousWhenEmpty(){

            final Path2Iterator iterator = createPath(true).iterator();

            assertThat(iterator.hasPrevious(), is(false));
        }

        @Test
        public void startDistanceIsZero(){
            final Path2Iterator iterator = createPath(true, Vector2.obtain(0, 0), Vector2.obtain(1, 1)).iterator();

            assertThat(iterator.getDistance(), is(0f));
        }

        @Test
        public void startPositionIsPathStart(){
            final float startX = 14.234f;
            final float startY = -1785.234f;
            final Path2Iterator iterator = createPath(true, Vector2.obtain(startX, startY), Vector2.obtain(1, 1)).iterator();
            final Vector2 dest = Vector2.obtain();

            iterator.getCoordinates(dest);


            assertThat(dest, is(Vector2.obtain(startX, startY)));
        }

        @Test
        public void endsAtLength(){
            final float startX = 14.234f;
            final float startY = -1785.234f;
            final float endX = 23;
            final float endY = 987;
            Vector2s.lengthBetween(startY, startY, endX, endY);
            final Path2 path = createPath(true, Vector2.obtain(startX, startY), Vector2.obtain(endX, endY));
            final Path2Iterator iterator = path.iterator();

            while(iterator.hasNext()){
                // A two-point path has one segment, so a single next reaches the end node at the
                // full length.
                iterator.next();
            }


            assertThat(iterator.getDistance(), is(path.getLength()));
        }

        @Test
        public void advanceToEndAdvancesEnough(){
            final Path2 path = createPath(true, Vector2.obtain(16.234f, -1115.234f), Vector2.obtain(183, 217));
            final Path2Iterator iterator = path.iterator();

            // Advancing by exactly the length lands on the end without clamping and returns the
            // whole distance.
            float movedDistance = iterator.advanceBy(path.getLength());


            assertThat(movedDistance, is(path.getLength()));
        }

        @Test
        public void doesNotHaveNextAtEnd(){
            final Path2 path = createPath(true, Vector2.obtain(14.234f, -1785.234f), Vector2.obtain(23, 987));
            final Path2Iterator iterator = path.iterator();
            iterator.advanceBy(path.getLength());


            assertThat(iterator.hasNext(), is(false));
        }

        @Test
        public void hasPreviousAtEnd(){
            final Path2 path = createPath(true, Vector2.obtain(14.234f, -1785.234f), Vector2.obtain(23, 987));
            final Path2Iterator iterator = path.iterator();

            iterator.advanceBy(path.getLength());


            assertThat(iterator.hasPrevious(), is(true));
        }

        @Test
        public void hasNextFromStart(){
            final Path2 path = createPath(true, Vector2.obtain(14.234f, -1785.234f), Vector2.obtain(23, 987));
            final Path2Iterator iterator = path.iterator();

            assertThat(iterator.hasNext(), is(true));
        }

        @Test
        public void doesNotHavePreviousAtStart(){
            final Path2 path = createPath(true, Vector2.obtain(14.234f, -1785.234f), Vector2.obtain(23, 987));
            final Path2Iterator iterator = path.iterator();


            assertThat(iterator.hasPrevious(), is(false));
        }

        @Test
        public void sumOfMovementsIsLength(){
            final Path2 path = createPath(true, Vector2.obtain(14.234f, -1785.234f), Vector2.obtain(23, 987));
            final Path2Iterator iterator = path.iterator();

            float moved = 0;
            while(true){
                // Steps of 1 until the clamp leaves nothing to move; the last non-zero step is the
                // remainder up to the length.
                final float thisMove = iterator.advanceBy(1);

                if(thisMove == 0){
                    break;
                }

                moved += thisMove;
            }


            assertThat(moved, is(path.getLength()));
        }

        @Test
        public void positionIsAdvancedDistanceFromStart(){
            final V2 start = Vector2.obtain(10, 12);
            final V2 end = Vector2.obtain(120, 80);
            final Path2 path = createPath(true, start, end);
            final Path2Iterator iterator = path.iterator();

            // Five units along a single straight segment should sit five units from its start;
            // closeTo absorbs float error from interpolation.
            iterator.advanceBy(5);

            final Vector2 dest = Vector2.obtain();
            iterator.getCoordinates(dest);


            assertThat((double) start.distanceTo(dest), is(closeTo(5, 0.0001)));
        }

        @Test
        public void nextAndPreviousStepBetweenNodes(){
            final Path2Iterator iterator = createPath(true, Vector2.obtain(0, 0), Vector2.obtain(10, 0), Vector2.obtain(10, 10)).iterator();

            // Nodes at 0, 10, 20: from 4, next goes to 10 and then 20; after moving back to 15,
            // previous snaps to 10 and then steps to 0.
            iterator.advanceBy(4);
            iterator.next();
            assertThat(iterator.getDistance(), is(10f));
            iterator.next();
            assertThat(iterator.getDistance(), is(20f));
            iterator.advanceBy(-5);
            iterator.previous();
            assertThat(iterator.getDistance(), is(10f));
            iterator.previous();
            assertThat(iterator.getDistance(), is(0f));
        }

        @Test
        public void angleOfHorisontalSectionIsZero(){
            final V2 start = Vector2.obtain(0, 0);
            final V2 end = Vector2.obtain(100, 0);
            final Path2 path = createPath(true, start, end);
            final Path2Iterator iterator = path.iterator();


            // At distance 0 the smoothed angle is node 0's segment angle, and a segment along +x
            // has angle 0.
            assertThat(iterator.getAngle(), is(0f));
        }
    }
}
