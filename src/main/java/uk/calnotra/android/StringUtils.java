package uk.calnotra.android;

/**
 * Shares its simple name with the commons-lang StringUtils. A file in this package that imports
 * that class gets it, not this one.
 */
public class StringUtils
{
    private StringUtils()
    {
        // Do not allow construction.
    }
    
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    
    /**
     * Produces two lower-case hex digits per byte, high nibble first, so {0x0F, (byte)0xA0} gives
     * "0fa0". A null array throws NullPointerException.
     */
    public static final String encodeAsHex(final byte[] bytes)
    {
        char[] buffer = new char[bytes.length * 2];
        
        int c = 0;
        for (byte b: bytes)
        {
            // Masking before the shift keeps a negative byte's sign bits out of the index:
            // (byte)0xA0 yields 10, which is 'a'.
            buffer[c++] = HEX_CHARS[(b & 0xF0) >>> 4];
            buffer[c++] = HEX_CHARS[b & 0x0F];
        }
        
        return new String(buffer);
    }

    private static final int STATE_START            = 0;

    private static final int STATE_IN_SPACE         = 1;

    private static final int STATE_EATEN_LINE_BREAK = 2;
    
    /**
     * Replaces line breaks in the given String with spaces.
     * 
     * Each run of spaces and line breaks (\n, \r, \f) that contains a line break is replaced by a single space.
     * 
     * <code>StringUtils.removeLineBreaks("1 Example Street\nSometown")</code> results in "1 Example Street Sometown".
     *
     * @param input A String that may contain line breaks.
     *
     * @return A String created from the given input with no line breaks.
     */
    public static String removeLineBreaks(final String input)
    {
        // Ignore any empty string.
        if (input == null || input.length() == 0) return input;
        
        // Runs of spaces collapse to one even without a line break, so "a   b" becomes "a b". A
        // trailing break still leaves a space, so "a\n" becomes "a ".
        int state = STATE_START;
        
        final char[] inputArray = input.toCharArray();
        StringBuilder outputBuffer = new StringBuilder(input.length());

        char c;

        for (int i = 0, length = input.length(); i < length ; i++)
        {
                // Tabs and other whitespace count as ordinary characters and are copied.
                c = inputArray[i];
                
                switch (state)
                {
                // Start/neutral.
                case STATE_START:

                    if (c == ' ')
                    {
                        outputBuffer.append(c);
                        state = STATE_IN_SPACE;
                    }
                    else if (isLineBreak(c))
                    {
                        // Replace the line break with a space and skip the following spaces and breaks.
                        outputBuffer.append(' ');
                        state = STATE_EATEN_LINE_BREAK;
                    }
                    else
                    {
                        // The default state - append to output.
                        outputBuffer.append(c);
                    }

                    break;

                case STATE_IN_SPACE:
                    // Keep succeeding spaces; a line break after a space is dropped.

                    if (c == ' ')
                    {
                        // continue moves on to the next character, so the extra space is dropped,
                        // not kept.
                        continue;
                    }
                    else if (isLineBreak(c))
                    {
                        // No extra space is appended, because the space already written stands in
                        // for the break.
                        state = STATE_EATEN_LINE_BREAK;
                    }
                    else
                    {
                        // No longer in space. Append character to output and reset state.
                        outputBuffer.append(c);
                        
                        state = STATE_START;
                    }

                    break;
                    
                case STATE_EATEN_LINE_BREAK:
                    // Eat succeeding spaces and breaks.

                    if (c != ' ' && !isLineBreak(c))
                    {
                        // No longer in space or line break. Append character to output and reset to start state.
                        outputBuffer.append(c);
                        
                        state = STATE_START;
                    }

                    break;

                }
        }

        return outputBuffer.toString();
    }
    
    /**
     * Returns true if the specified character is a line break, i.e. any of \n, \r or \f.
     * 
     * @param c The character to test.
     * @return True if the character is a line break, false otherwise if not.
     */
    private static boolean isLineBreak(char c)
    {
        return (c == '\n' || c == '\r' || c == '\f');
    }
    
    /**
     * Finds the index of the given character
     * 
     * This mimics the java String index of, except it will only find the index of the first character found in the range from start position inclusive to the end position exclusive.
     * 
     * @param s The string to search through.
     * @param c The character to find.
     * @param start The start index to search.
     * @param to The end index to search.
     * 
     * @return The index of the character found, -1 if not found.
     */
    public static int indexOf(final String s, final char c, int start, final int to)
    {
        // start may equal s.length(), and a start at or past to returns -1 without error. A null s
        // throws NullPointerException.
        if (start < 0 || start > s.length() || to < 0 || to > s.length())
        {
            throw new IndexOutOfBoundsException(String.format("Index out of bounds. length: %d, start: %d, to: %d", s.length(), start, to));
        }
        
        int index = -1;
        
        // Stops at the first match, so the lowest index in range is returned.
        for (int i = start; i < to; i++)
        {
            if (s.charAt(i) == c)
            {
                index = i;
                break;
            }
        }
        
        return index;
    }
}
