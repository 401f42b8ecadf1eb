/*
 * Checks that Chars.ELIPSIS as a string is exactly the one character U+2026.
 */
package uk.calnotra.android.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharsTest {
    @Test
    public void ellipsisIsTheSingleEllipsisCharacter() {
        assertEquals("\u2026", String.valueOf(Chars.ELIPSIS));
    }
}
