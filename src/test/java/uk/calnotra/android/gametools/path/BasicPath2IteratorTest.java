/*
 * Walks an iterator along the path (0, 0), (10, 0), (10, 10), 20 units long, checking where a move
 * lands, how far a clamped move goes and that previous and next jump to the two ends.
 */
package uk.calnotra.android.gametools.path;

import static org.hamcrest.Matchers.closeTo;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;

import org.junit.Test;

import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

public class BasicPath2IteratorTest {

    @Test
    public void movesWithinThePathAndJumpsToItsEnds() {
        final BasicPath2 path = new BasicPath2(false);
        path.append(0, 0);
        path.append(10, 0);
        path.append(10, 10);
        final BasicPath2Iterator iterator = new BasicPath2Iterator(path);
        final Vector2 dest = Vector2.obtain();

        assertThat(iterator.advanceBy(15), is(15f));
        iterator.getCoordinates(dest);
        assertThat(dest, is(equalTo((V2) Vector2.obtain(10, 5))));
        // Fifteen units is the whole 10-unit first leg plus 5 up the second, which runs along y,
        // so the heading is a quarter turn.
        assertThat((double) iterator.getAngle(), is(closeTo(Math.PI / 2, 1e-6)));
        // Moves are clamped to the path and report how far they went.
        assertThat(iterator.advanceBy(10), is(5f));
        assertFalse(iterator.hasNext());
        iterator.previous();
        assertThat(iterator.getDistance(), is(0f));
        assertThat(iterator.advanceBy(-1), is(0f));
        iterator.next();
        assertThat(iterator.getDistance(), is(20f));
    }
}
