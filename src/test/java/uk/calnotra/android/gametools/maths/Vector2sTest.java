/*
 * Checks Vector2 arithmetic against known results: length of axis-aligned and arbitrary vectors,
 * angles from the zero vector, value-based equality, and dot product. Unit axis lengths are
 * compared exactly, because sqrt of 1 is exact in float. Other results are compared within
 * DEVIATION.
 */
package uk.calnotra.android.gametools.maths;

import static org.hamcrest.Matchers.closeTo;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.sameInstance;
import static org.junit.Assert.assertThat;
import static org.junit.matchers.JUnitMatchers.both;

import org.junit.Test;

import uk.calnotra.android.gametools.maths.vectors.Vector2;

public class Vector2sTest {
    
    /**
     * Absolute tolerance passed to closeTo, which compares double values; float results can't
     * match long double constants exactly.
     */
    public static final double DEVIATION = 0.001;
    
    @Test
    public void testLengthOfFloatFloat() {
        assertThat(Vector2.obtain(1f, 0f).length(), is(1f));
        assertThat(Vector2.obtain(0f, 1f).length(), is(1f));
        assertThat(Vector2.obtain(-1f, 0f).length(), is(1f));
        assertThat(Vector2.obtain(0f, -1f).length(), is(1f));
        // Expected value is sqrt(43.484² + 7.384²) worked out in double; the float length must
        // land within DEVIATION of it.
        assertThat((double) Vector2.obtain(43.484f, 7.384f).length(), is(closeTo(44.10648151915997, DEVIATION)));
        assertThat((double) Vector2.obtain(-781.35156f, 1457.4546f).length(), is(closeTo(1653.688007587911, DEVIATION)));
    }

    @Test
    public void angleBetween0and0is0() {
        Vector2 v1 = Vector2.obtain(0f,0f);
        Vector2 v2 = Vector2.obtain(0f,0f);
        // With both vectors zero there is no direction, yet the result must be exactly 0, and NaN
        // would fail this check.
        assertThat(v1.angleTo(v2), is(0f));
    }
    
    @Test
    public void angleIsEquivilentToAngleTo() {
        // angle() of (1, 1) must equal the angle from the origin to (1, 1).
        assertThat(Vector2.obtain(1f,1f).angle(), is(Vector2.obtain(0f, 0f).angleTo(Vector2.obtain(1f, 1f))));
    }

    @Test
    public void testEquals() {
        Vector2 a = Vector2.obtain(23f, 12f);
        Vector2 b = Vector2.obtain(1f, 0f);
        Vector2 c = a.clone();
        Object foo = new Object();
        
        assertThat(foo, is(not(equalTo(a))));
        assertThat(a, is(not(equalTo(b))));
        assertThat(a, is(not(equalTo(null))));
        // c comes from clone, so it must equal a by coordinates while being a different object;
        // equality goes by value, not identity.
        assertThat(a, both(equalTo(c)).and(not(sameInstance(c))));
    }
    
    @Test
    public void testDot() {
        float x1 = 424.7424f;
        float y1 = 515.6246f;
        float x2 = 961.3579f;
        float y2 = -824.1693f;
        Vector2 v1 = Vector2.obtain(x1, y1);
        Vector2 v2 = Vector2.obtain(x2, y2);
        // The expected value is built from the same float inputs, so DEVIATION only absorbs
        // rounding differences.
        assertThat((double) v1.dot(v2), closeTo(x1 * x2 + y1 * y2, DEVIATION));

        x1 = -111.8064f;
        y1 = -940.236f;
        x2 = 578.335f;
        y2 = 767.3517f;
        v1 = Vector2.obtain(x1, y1);
        v2 = Vector2.obtain(x2, y2);
        assertThat((double) v1.dot(v2), closeTo(x1 * x2 + y1 * y2, DEVIATION));

    }
}
