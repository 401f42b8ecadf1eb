/*
 * Unit tests for the interpolation and angle helpers: each test calls a static method with fixed
 * inputs and checks the result exactly, or within a tolerance where float rounding makes exact
 * equality unreliable. Catmull-Rom results are written into a Vector2 obtained in each test rather
 * than returned.
 */
package uk.calnotra.android.gametools.maths;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.Matchers.closeTo;
import static org.junit.Assert.assertThat;

import org.junit.Test;

import uk.calnotra.android.gametools.maths.vectors.Vector2;
import uk.calnotra.android.gametools.maths.vectors.Vector2s;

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
        // At t = 1 the spline must pass through p2.
        float x0 = 0f, y0 = 0f, x1 = 1f, y1 = 2f, x2 = 3f, y2 = 3f, x3 = 4f, y3 = 4f, t = 1f;
        final Vector2 dest = Vector2.obtain();
        Interpolations.catmullRom(dest, t, x0, y0, x1, y1, x2, y2, x3, y3);
        assertThat(dest.x, is(x2));
        assertThat(dest.y, is(y2));
    }

    @Test
    public void crMidpointWeighsAllFourPoints() {
        final Vector2 dest = Vector2.obtain();
        // The x controls are evenly spaced, so x interpolates linearly to 1.5; for y the uniform
        // Catmull-Rom terms at t = .5 are 0 + .5 + .75 - .25 = 1, halved to .5.
        Interpolations.catmullRom(dest, .5f, Vector2s.immutableV2(0, 0), Vector2s.immutableV2(1, 0),
                Vector2s.immutableV2(2, 1), Vector2s.immutableV2(3, 1));
        assertThat(dest, is(Vector2.obtain(1.5f, .5f)));
    }

    @Test
    public void smoothstepEasesAndClamps() {
        assertThat(Interpolations.smoothstep(2f, 4f, .5f), is(3f));
        // At t = .25 the eased weight is 3t² - 2t³ = .15625, so 2 + 2 * .15625 = 2.3125.
        assertThat(Interpolations.smoothstep(2f, 4f, .25f), is(2.3125f));
        // A t outside 0 to 1 is clamped, giving an endpoint rather than extrapolating.
        assertThat(Interpolations.smoothstep(2f, 4f, 7f), is(4f));
        assertThat(Interpolations.smoothstep(2f, 4f, -1f), is(2f));
    }

    @Test
    public void anglesConvertAndWrap() {
        assertThat((double) Maths.degrees(Maths.PI_F), is(closeTo(180, 1e-4)));
        assertThat((double) Maths.radians(90f), is(closeTo(Math.PI / 2, 1e-6)));
        // A negative input wraps into [0, 4), giving 3 where Java's % would give -1.
        assertThat(Maths.fmodPositive(-1f, 4f), is(3f));
        assertThat(Maths.fmodPositive(3f, 4f), is(3f));
        // The shortest turn crosses zero rather than going the long way round.
        assertThat((double) Maths.angleDelta(.1f, 2 * Maths.PI_F - .1f), is(closeTo(-.2, 1e-5)));
        assertThat((double) Maths.angleDelta(2 * Maths.PI_F - .1f, .1f), is(closeTo(.2, 1e-5)));
        assertThat(Maths.clamp(5f, 0f, 1f), is(1f));
        assertThat(Maths.clamp(-5f, 0f, 1f), is(0f));
    }
}
