/*
 * Checks that the duplicator writes the first point once and every later point after a repeat of
 * the point before it.
 */
package uk.calnotra.android.gametools.path.filters;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import uk.calnotra.android.gametools.maths.vectors.Vector2;
import uk.calnotra.android.gametools.path.RawPointBuffer;

public class AndroidCanvasPointDuplicatorTest {

    @Test
    public void everyLaterPointFollowsACopyOfTheLastOne() {
        final RawPointBuffer target = new RawPointBuffer();
        final AndroidCanvasPointDuplicator duplicator = new AndroidCanvasPointDuplicator(target);

        duplicator.append(0, 10);
        duplicator.append(1, 11);
        duplicator.append(Vector2.obtain(2, 12));

        // Appending x = 0, 1, 2 thus gives 0, then 0 and 1, then 1 and 2; each y is its x plus 10,
        // as appended.
        final float[] xs = {0, 0, 1, 1, 2};
        assertEquals(xs.length, target.size());
        for (int i = 0; i < xs.length; i++) {
            assertEquals(xs[i], target.getX(i), 0f);
            assertEquals(xs[i] + 10, target.getY(i), 0f);
        }
    }
}
