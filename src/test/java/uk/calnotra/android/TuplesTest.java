/*
 * Checks that Pair and Triple compare and hash by their values, that a setter returns a changed
 * copy and leaves the original alone, and that nulls are allowed.
 */
package uk.calnotra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TuplesTest {
    @Test
    public void pairsCompareByBothValues() {
        Pair<String, Integer> pair = Pair.make("a", 1);
        assertEquals(Pair.make("a", 1), pair);
        assertEquals(Pair.make("a", 1).hashCode(), pair.hashCode());
        assertFalse(pair.equals(pair.setSecond(2)));
        // The second value is still 1 here, so setSecond above left pair unchanged.
        assertEquals(Pair.make(null, 1), pair.setFirst(null));
        // Only the end is checked; the text before the brackets is not fixed here.
        assertTrue(pair.toString().endsWith("[first=a,second=1]"));
    }

    @Test
    public void triplesCompareByAllThreeValues() {
        Triple<String, Integer, Boolean> triple = Triple.make("a", 1, true);
        assertEquals(new Triple<String, Integer, Boolean>("a", 1, true), triple);
        assertEquals(Triple.make("a", 1, true).hashCode(), triple.hashCode());
        assertFalse(triple.equals(triple.setThird(false)));
        // The no-argument constructor equals a triple of three nulls.
        assertEquals(new Triple<Object, Object, Object>(), Triple.make(null, null, null));
        assertTrue(triple.toString().endsWith("[first=a,second=1,third=true]"));
    }
}
