/*
 * Checks the distance, dot product, angle and hash of immutable vectors, and how a mutable vector
 * sets itself from an angle and is refilled through its own factory.
 */
package uk.calnotra.android.gametools.maths.vectors;

import static org.hamcrest.Matchers.closeTo;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.sameInstance;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import uk.calnotra.android.gametools.maths.Maths;

public class V2Test {

    @Test
    public void immutableVectorsMeasureLikeVector2() {
        final V2 a = Vector2s.immutableV2(1, 1);
        final V2 b = Vector2s.immutableV2(4, 5);
        // From (1, 1) to (4, 5) the offset is (3, 4), giving distance 5 and square distance 25;
        // the dot product is 1 x 4 + 1 x 5 = 9.
        assertThat(a.distanceTo(b), is(5f));
        assertThat(a.squareDistanceTo(b), is(25f));
        assertThat(a.dot(b), is(9f));
        // The offset from (1, 1) to (1, 3) is (0, 2), pointing straight along y, which matches the
        // expected quarter turn.
        assertThat(a.angleTo(Vector2s.immutableV2(1, 3)), is(Maths.PI_OVER_2));
        assertThat(a.hashCode(), is(Vector2.obtain(1, 1).hashCode()));
        assertTrue(Vector2s.isImmutable(a));
        assertFalse(Vector2s.isImmutable(a.asVector2()));
    }

    @Test
    public void mutableVectorsTurnToAnglesAndRefillTheirFactory() {
        final Vector2 v = Vector2.obtain().setToAngle(Maths.PI_OVER_2, 2);
        assertThat((double) v.x, is(closeTo(0, 1e-6)));
        assertThat((double) v.y, is(closeTo(2, 1e-6)));
        // The vector's own factory hands back the vector itself; Vector2.FACTORY makes new ones.
        assertThat(v.getFactory().getInstance(3, 4), is(sameInstance(v)));
        assertThat(v, is(equalTo((V2) Vector2.obtain(3, 4))));
        assertThat(Vector2.FACTORY.getInstance(v), is(not(sameInstance(v))));
        // With a null vector, defaultIfNull builds (7, 8) through the given factory; that factory
        // refills v, so v itself comes back holding 7 and 8.
        assertThat(Vector2s.defaultIfNull(null, 7, 8, v.getFactory()), is(sameInstance(v)));
        assertThat(v.x, is(7f));
    }
}
