/*
 * Checks the null fallbacks in Objects: safeToString gives an empty string or the given default
 * for null, and d3fault returns its second argument only for null.
 */
package uk.calnotra.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ObjectsTest {

    @Test
    public void nullGivesTheDefault() {
        assertEquals("", Objects.safeToString(null));
        assertEquals("-", Objects.safeToString(null, "-"));
        assertEquals("7", Objects.safeToString(7, "-"));
        assertEquals("d", Objects.d3fault(null, "d"));
        assertEquals("o", Objects.d3fault("o", "d"));
    }
}
