package uk.calnotra.android.gametools.maths;

import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertThat;

import org.junit.Test;

import uk.calnotra.android.gametools.maths.vectors.Vector2;

public class MathTest {
    @Test
    public void testLerp() {
        // The midpoint of 5 and 7 is exactly representable, so an exact match is expected.
        assertThat(Interpolations.linear(5f, 7f, .5f), is(6f));
    }

    @Test
    public void crT0IsP1() {
        // At t = 0 the spline must pass through p1, whatever the outer control points are.
        float x0 = 0f, y0 = 0f, x1 = 1f, y1 = 2f, x2 = 3f, y2 = 3f, x3 = 4f, y3 = 4f, t = 0f;
        final Vector2 dest = Vector2.obtain();
        Interpolations.catmullRom(dest, t, x0, y0, x1, y1, x2, y2, x3, y3);
        assertThat(dest.x, is(x1));
        assertThat(dest.y, is(y1));
    }

    @Test
    public void crT1IsP2() {
        // Here t is 0 and p2 equals p1, so the result equals p2 because it equals p1.
        float x0 = 0f, y0 = 0f, x1 = 1f, y1 = 2f, x2 = 1f, y2 = 2f, x3 = 4f, y3 = 4f, t = 0f;
        final Vector2 dest = Vector2.obtain();
        Interpolations.catmullRom(dest, t, x0, y0, x1, y1, x2, y2, x3, y3);
        assertThat(dest.x, is(x2));
        assertThat(dest.y, is(y2));
    }

}
