/*
 * Checks StringUtils' hex encoding, its collapsing of whitespace runs and its character search
 * bounded to a range.
 */
package uk.calnotra.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {
    @Test
    public void encodesBytesAsLowerCaseHex() {
        assertEquals("0fa0", StringUtils.encodeAsHex(new byte[] {0x0F, (byte) 0xA0}));
    }

    @Test
    public void collapsesLineBreaksAndSpaces() {
        assertEquals("1 Example Street Sometown", StringUtils.removeLineBreaks("1 Example Street \r\n  Sometown"));
        // Only spaces and line breaks collapse: the tab stays, and the trailing newline becomes
        // one space.
        assertEquals("a b\tc ", StringUtils.removeLineBreaks("a   b\tc\n"));
    }

    @Test
    public void findsACharacterOnlyInsideTheRange() {
        assertEquals(3, StringUtils.indexOf("abcabc", 'a', 1, 6));
        // The end index is exclusive: from 1 up to 3 only "bc" is searched, so the a at 3 is not
        // found.
        assertEquals(-1, StringUtils.indexOf("abcabc", 'a', 1, 3));
    }
}
