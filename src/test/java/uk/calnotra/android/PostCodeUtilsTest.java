/*
 * Checks PostCodeUtils' UK postcode checks, with and without the space, and its two repair
 * methods: one tidies case and spacing and returns text it cannot read unchanged, the other pads a
 * shortened postcode or throws PostcodeFormatException.
 */
package uk.calnotra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import uk.calnotra.android.PostCodeUtils.PostcodeFormatException;

public class PostCodeUtilsTest {
    @Test
    public void checksEachPostcodeForm() {
        assertTrue(PostCodeUtils.isValidUkPostcode("M1 1AA"));
        // Lower case is accepted.
        assertTrue(PostCodeUtils.isValidUkPostcode("sw1a 1aa"));
        assertTrue(PostCodeUtils.isValidUkPostcodeNoSpace("W1A1AA"));
        // Q cannot start a postcode, C cannot be an inward letter, and the space is required.
        assertFalse(PostCodeUtils.isValidUkPostcode("Q1 1AA"));
        assertFalse(PostCodeUtils.isValidUkPostcode("M1 1CA"));
        assertFalse(PostCodeUtils.isValidUkPostcode("M11AA"));
        assertFalse(PostCodeUtils.isValidUkPostcode("M1 1A"));
    }

    @Test
    public void rejectsTextAfterACompletePostcode() {
        // The whole string must match; a valid prefix is not enough.
        assertFalse(PostCodeUtils.isValidUkPostcode("M1 1AAXY"));
    }

    @Test
    public void normalisesAndRepairsPostcodes() throws PostcodeFormatException {
        assertEquals("S92 0DD", PostCodeUtils.disambiguateUkPostcode(" s92 0dd"));
        assertEquals("nonsense", PostCodeUtils.disambiguateUkPostcode("nonsense"));
        // The double space is reduced and the missing final letter becomes A, giving S92 0DA.
        assertEquals("S92 0DA", PostCodeUtils.fixBrokenGeocoderPostcode("S92  0D"));
        assertEquals("M1 1AA", PostCodeUtils.fixBrokenGeocoderPostcode("M1 1AA"));
    }

    @Test(expected = PostcodeFormatException.class)
    public void refusesAPostcodeThatPaddingCannotRepair() throws PostcodeFormatException {
        // No padding turns this into a valid postcode, so the method throws rather than return
        // one.
        PostCodeUtils.fixBrokenGeocoderPostcode("M1 C");
    }
}
