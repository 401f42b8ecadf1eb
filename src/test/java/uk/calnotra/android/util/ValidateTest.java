/*
 * Checks that Validate.notNull lets a non-null value pass and on null throws a
 * NullPointerException whose message quotes the variable name.
 */
package uk.calnotra.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ValidateTest {

    @Test
    public void notNullNamesTheNullVariable() {
        Validate.notNull("set", "name");
        try {
            Validate.notNull(null, "name");
            fail();
        } catch (NullPointerException e) {
            assertEquals("The variable 'name' was null.", e.getMessage());
        }
    }
}
