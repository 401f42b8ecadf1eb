/*
 * Checks this package's own Collections helpers: empty sorted sets and maps that refuse changes,
 * and newMap building a map from alternating keys and values.
 */
package uk.calnotra.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;

public class CollectionsTest {

    @Test
    public void emptySortedCollectionsAreEmptyAndRefuseChanges() {
        assertTrue(Collections.<String> emptySortedSet().isEmpty());
        assertTrue(Collections.<String, String> emptySortedMap().isEmpty());
        try {
            Collections.<String> emptySortedSet().add("a");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void newMapPairsKeysWithValues() {
        Map<String, String> map = Collections.newMap("a", "1", "b", "2", "a", "3");
        assertEquals(2, map.size());
        // The repeated key a keeps its later value 3, so two entries remain.
        assertEquals("3", map.get("a"));
        assertEquals("2", map.get("b"));
        try {
            // An odd number of arguments leaves a key with no value and is rejected.
            Collections.newMap("a", "1", "b");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
