/*
 * Checks that ArrayIterators walks an array in either direction, that an iterable it returns can
 * be looped over more than once, and that a null array gives an iterator with nothing in it.
 */
package uk.calnotra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import uk.calnotra.android.ArrayIterators.Direction;

public class ArrayIteratorsTest {
    @Test
    public void iteratesForwardsAndBackwards() {
        String[] array = {"a", "b", "c"};
        List<String> seen = new ArrayList<String>();
        Iterable<String> backwards = ArrayIterators.iterable(array, Direction.Backward);
        for (String s : backwards) seen.add(s);
        // A second loop over the same iterable starts again at the end.
        for (String s : backwards) seen.add(s);
        for (String s : ArrayIterators.iterable(array)) seen.add(s);
        // Nine entries: two backward passes of three, then one pass from the one-argument
        // iterable, which the expected list shows runs forwards.
        assertEquals(Arrays.asList("c", "b", "a", "c", "b", "a", "a", "b", "c"), seen);
        assertFalse(ArrayIterators.iterator(null, Direction.Backward).hasNext());
    }
}
