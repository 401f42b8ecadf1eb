package uk.calnotra.android;

import org.apache.commons.lang.StringUtils;

/**
 * Static methods to handle disambiguation and transformation of UK Postcodes.
 * 
 * The purpose of this class is to provide a consistent interface to validation and formatting of UK postcodes.
 * 
 */
public class PostCodeUtils
{
    @SuppressWarnings("serial")
    public static class PostcodeFormatException extends Exception
    {
        public PostcodeFormatException(final String message)
        {
            super(message);
        }
        
        public PostcodeFormatException(final Throwable cause)
        {
            super(cause);
        }
        
        public PostcodeFormatException(final String message, final Throwable cause)
        {
            super(message, cause);
        }
    }
    
    /**
     * States for isValidUkPostcode. S_1 follows the first letter and S_2 a second letter. S_3
     * follows the first outward digit, and S_4 and S_5 follow a trailing digit or letter. S_SPACE
     * follows the space, S_7 and S_8 follow the inward digit and first letter, and S_END marks a
     * full match.
     */
    private static final int S_START = 0;
    private static final int S_1     = 1;
    private static final int S_2     = 2;
    private static final int S_3     = 3;
    private static final int S_4     = 4;
    private static final int S_5     = 5;
    private static final int S_SPACE = 6;
    private static final int S_7     = 7;
    private static final int S_8     = 8;
    private static final int S_END   = 9;
    private static final int S_ERR   = 10;
    
    private PostCodeUtils()
    {
        super();
    }
    
    /**
     * Formats a postcode into ambiguity-less form.
     * 
     * Example: ambigious postcode "s920dd" becomes "S92 0DD".
     * 
     * @param postcode The potentially unformatted postcode.
     * 
     * @return A valid UK postcode, or the original postcode if the reformatted code was invalid.
     */
    public static String disambiguateUkPostcode(final String postcode)
    {
        // A null input is passed straight through.
        if (postcode == null) return null;
        
        //  Strip out any spaces from the postcode.
        String postcodeNoSpaces = StringUtils.replace(postcode, " ", StringUtils.EMPTY);
        
        //  Upper case.
        postcodeNoSpaces = StringUtils.upperCase(postcodeNoSpaces);
        
        //  Trim.
        postcodeNoSpaces = StringUtils.trim(postcodeNoSpaces);
        
        //  Too short to split off the three character inward code.
        if (postcodeNoSpaces.length() < 3) return postcode;
        
        //  Replace space in correct position.
        postcodeNoSpaces = postcodeNoSpaces.substring(0, (postcodeNoSpaces.length()-3)) + " " +
                           postcodeNoSpaces.substring((postcodeNoSpaces.length()-3));
        
        final int length = postcodeNoSpaces.length();
        
        //  Doubt any post code with less than 4 characters is valid!
        if (length < 4) return postcode;
        
        // A failing code is returned exactly as given, not upper-cased or re-spaced.
        if (!isValidUkPostcode(postcodeNoSpaces)) return postcode;
        
        // For example, " s92 0dd" loses its spaces, is upper-cased and gets one space before the
        // last three characters, giving "S92 0DD".
        return postcodeNoSpaces;
    }
    
    /**
     * Expects the code without a space. The last three characters become the inward code, so
     * "S920DD" is checked as "S92 0DD"; fewer than 4 characters is rejected.
     */
    public static boolean isValidUkPostcodeNoSpace(final String postcode)
    {
        if (postcode == null) return false;
        if (postcode.length() < 4) return false;
        return isValidUkPostcode(postcode.substring(0, postcode.length()-3) + " " + postcode.substring(postcode.length()-3));
    }
    
    /**
     * Tests if the specified postcode is a valid UK postcode.
     * 
     * A state machine accepts an outward code of one or two letters followed by a digit and an optional
     * digit or letter, then a single space, then an inward code of a digit followed by two letters.
     * Letters are additionally checked against the characters allowed at their position.
     * Postcodes longer than 8 characters are rejected.
    */
    public static boolean isValidUkPostcode(final String postcode)
    {
        // Null and empty input are invalid.
        if (postcode == null || postcode.length() == 0) return false;
        
        // 8 characters is the longest form, such as "SW1A 1AA".
        if (postcode.length() > 8) return false;
        
        int state = S_START;
        
        for (int i = 0, length = postcode.length(); i < length; i++)
        {
            // Upper-casing here lets lower-case letters match the upper-case lists in
            // isCharNotInvalidForPosition.
            final char c = Character.toUpperCase(postcode.charAt(i));
            
            switch (state)
            {
            case S_START:
                // Letter checks use the absolute index i. The trailing outward letter is checked
                // against the position 2 list in "A9A 9AA" but the position 3 list in "AA9A 9AA",
                // and inward letters always fall past position 3.
                if (Character.isLetter(c) && isCharNotInvalidForPosition(i, c))
                {
                    state = S_1;
                }
                else
                {
                    state = S_ERR;
                }
                
                break;
            // The position 1 check applies only to a second letter; a digit here goes straight to
            // S_3.
            case S_1:
                if (Character.isLetter(c) && isCharNotInvalidForPosition(i, c))
                {
                    state = S_2;
                }
                else if (Character.isDigit(c))
                {
                    state = S_3;
                }
                else
                {
                    state = S_ERR;
                }
                
                break;
            case S_2:
                if (Character.isDigit(c))
                {
                    state = S_3;
                }
                else
                {
                    state = S_ERR;
                }
                
                break;
            // After the first digit the outward code may end, or take one more digit or letter.
            case S_3:
                if (c == ' ')
                {
                    state = S_SPACE;
                }
                else if (Character.isLetter(c) && isCharNotInvalidForPosition(i, c))
                {
                    state = S_5;
                }
                else if (Character.isDigit(c))
                {
                    state = S_4;
                }
                else
                {
                    state = S_ERR;
                }
                
                break;
            // S_4 and S_5 both accept only the space.
            case S_5:
            case S_4:
                if (c == ' ')
                {
                    state = S_SPACE;
                }
                else
                {
                    state = S_ERR;
                }
                
                break;
            case S_SPACE:
                if (Character.isDigit(c))
                {
                    state = S_7;
                }
                else
                {
                    state = S_ERR;
                }
                
                break;
            case S_7:
                if (Character.isLetter(c) && isCharNotInvalidForPosition(i, c))
                {
                    state = S_8;
                }
                else
                {
                    state = S_ERR;
                }
                
                break;
            case S_8:
                if (Character.isLetter(c) && isCharNotInvalidForPosition(i, c))
                {
                    state = S_END;
                }
                else
                {
                    state = S_ERR;
                }
                
                break;
            // S_ERR is only seen on the character after the one that failed. An error on the last
            // character ends the loop and fails the S_END test. Nothing may follow a full match.
            case S_END:
            case S_ERR:
                // We are already in an error state. No need to back out and try to correct.
                return false;
            }
        }
        
        // Only a complete inward code of a digit and two letters reaches S_END.
        return state == S_END;
    }

    /** Test whether the candidate character is invalid for current character position.
     * 
     * Position 0 excludes Q, V and X; position 1 excludes I, J and Z; position 2 allows only
     * ABCDEFGHJKSTUW; position 3 allows only ABEHMNPRVWXY; later positions exclude C, I, K, M, O and V.
     *
     * @param currentCharPos
     * @param candidateChar
     * @return true if the candidate character is not invalid at the current character position, i.e. it fits.
     */
    private static boolean isCharNotInvalidForPosition(final int currentCharPos, final char candidateChar)
    {
        // Expects an upper-case character; a lower-case one would pass the exclusion checks and
        // fail the allow lists.
        boolean ret;
        
        if (currentCharPos == 0)
        {
            ret = (candidateChar != 'Q' && candidateChar != 'V' && candidateChar != 'X');
        }
        else if (currentCharPos == 1)
        {
            ret = (candidateChar != 'I' && candidateChar != 'J' && candidateChar != 'Z');
        }
        else if (currentCharPos == 2)
        {
            ret = (
                    candidateChar == 'A' ||
                    candidateChar == 'B' ||
                    candidateChar == 'C' ||
                    candidateChar == 'D' ||
                    candidateChar == 'E' ||
                    candidateChar == 'F' ||
                    candidateChar == 'G' ||
                    candidateChar == 'H' ||
                    candidateChar == 'J' ||
                    candidateChar == 'K' ||
                    candidateChar == 'S' ||
                    candidateChar == 'T' ||
                    candidateChar == 'U' ||
                    candidateChar == 'W');
        }
        else if (currentCharPos == 3)
        {
            ret = (
                    candidateChar == 'A' ||
                    candidateChar == 'B' ||
                    candidateChar == 'E' ||
                    candidateChar == 'H' ||
                    candidateChar == 'M' ||
                    candidateChar == 'N' ||
                    candidateChar == 'P' ||
                    candidateChar == 'R' ||
                    candidateChar == 'V' ||
                    candidateChar == 'W' ||
                    candidateChar == 'X' ||
                    candidateChar == 'Y');
        }
        else if (currentCharPos > 3)
        {
            ret = (
                    candidateChar != 'C' &&
                    candidateChar != 'I' &&
                    candidateChar != 'K' &&
                    candidateChar != 'M' && 
                    candidateChar != 'O' &&
                    candidateChar != 'V');
        }
        else
        {
            // Only a negative position lands here, and it never fits.
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * Fixes a broken postcode from Android's Geocoder service.
     * 
     * <p>If the postcode is invalid and its second component is shorter than 3 characters,
     * the component is padded with 'A' characters.
     * 
     * @param postcode The postcode to repair.
     * 
     * @return The postcode, repaired if it was invalid.
     * 
     * @throws PostcodeFormatException If the postcode is blank or cannot be repaired.
     */
    public static String fixBrokenGeocoderPostcode(final String postcode)
        throws PostcodeFormatException
    {
        // isBlank covers null, empty and whitespace-only input.
        if (StringUtils.isBlank(postcode))
        {
            throw new PostcodeFormatException("No postcode specified.");
        }
        
        // A code that is already valid is returned unchanged.
        String ret = postcode;
        
        // Fix broken postcode that has been truncated
        if (!PostCodeUtils.isValidUkPostcode(postcode))
        {
            // Splits on whitespace and drops empty pieces, so repeated spaces still give two
            // parts.
            String[] splitPostCode = StringUtils.split(postcode);

            if (splitPostCode.length != 2)
            {
                throw new PostcodeFormatException("Input postcode did not comprise of two substrings seperated by a space");
            }
            
            // Pads a truncated inward code with 'A', so "S92 0D" becomes "S92 0DA" and "S92 0"
            // becomes "S92 0AA".
            if (splitPostCode[1].length() < 3)
            {
                char [] truncPostCode = new char[3];

                for (int i=0; i < truncPostCode.length; i++)
                {
                    truncPostCode[i] = (i < splitPostCode[1].length() ? splitPostCode[1].charAt(i) : 'A');
                }

                splitPostCode[1] = new String(truncPostCode);
            }
            else if (splitPostCode[1].length() > 3)
            {
                throw new PostcodeFormatException("second postcode component '" + splitPostCode[1] + "' > 3 characters.");
            }
            
            // Rejoined with a single space, whatever spacing the input had.
            ret = StringUtils.join(splitPostCode, " ");

            // Padding only repairs the length; a wrong digit or letter still fails here.
            if (!PostCodeUtils.isValidUkPostcode(ret))
            {
                throw new PostcodeFormatException("Failed to fix up postcode, it's still invalid after repairing. Postcode: '" + ret + "'");
            }
        }
        
        return ret;
    }
}
