/*
 * Pins how DodgyData treats null: defaultIfNull swaps in the fallback only for null, and
 * throwNotNull hands back a non-null value unchanged but throws on null.
 */
package uk.calnotra.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import uk.calnotra.android.util.DodgyData.NullValueException;

public class DodgyDataTest {

    @Test
    public void defaultsAndThrowsOnlyForNull() throws Exception {
        assertEquals("x", DodgyData.defaultIfNull(null, "x"));
        assertEquals("a", DodgyData.defaultIfNull("a", "x"));
        assertEquals("a", DodgyData.throwNotNull("a", "name"));
        try {
            // Given a name, the thrown NullValueException quotes that name in its message.
            DodgyData.throwNotNull(null, "name");
            fail();
        } catch (NullValueException e) {
            assertEquals("Value was null: 'name'", e.getMessage());
        }
        IllegalStateException own = new IllegalStateException();
        try {
            // Given an exception instead of a name, that same instance is thrown, which assertSame
            // checks.
            DodgyData.throwNotNull(null, own);
            fail();
        } catch (IllegalStateException e) {
            assertSame(own, e);
        }
    }
}
