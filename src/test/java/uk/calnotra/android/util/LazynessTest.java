/*
 * Checks that Lazyness.getTagName reports the fully qualified name of the class calling it.
 */
package uk.calnotra.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LazynessTest {

    @Test
    public void tagNameIsTheCallingClass() {
        assertEquals(LazynessTest.class.getName(), Lazyness.getTagName());
    }
}
