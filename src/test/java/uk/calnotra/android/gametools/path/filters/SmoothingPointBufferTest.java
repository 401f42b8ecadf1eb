/*
 * Feeds three points along a straight line into the smoothing buffer and checks the points it
 * writes to its target.
 */
package uk.calnotra.android.gametools.path.filters;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import uk.calnotra.android.gametools.maths.vectors.Vector2;
import uk.calnotra.android.gametools.path.RawPointBuffer;

public class SmoothingPointBufferTest {

    @Test
    public void firstSegmentIsSubdividedToThePitch() {
        final RawPointBuffer target = new RawPointBuffer();
        final SmoothingPointBuffer smoothing = new SmoothingPointBuffer(target, 4, true);

        smoothing.append(0, 0);
        smoothing.append(10, 0);
        // Two points are not enough for the buffer to write anything.
        assertEquals(0, target.size());
        // The third point completes the control points (the first one extrapolated to (-10, 0)).
        smoothing.append(Vector2.obtain(20, 0));

        // The first 10-unit segment comes out as four 2.5-unit steps, both ends included, all
        // still on y = 0.
        final float[] xs = {0, 2.5f, 5, 7.5f, 10};
        assertEquals(xs.length, target.size());
        for (int i = 0; i < xs.length; i++) {
            assertEquals(xs[i], target.getX(i), 1e-4f);
            assertEquals(0, target.getY(i), 1e-4f);
        }
    }
}
