/*
 * Converts between Java numbers and their big-endian byte form, using four bytes for int and float
 * and eight bytes for long and double. Float and double go through their raw IEEE bit patterns and
 * reuse the int and long routines, so the same byte order applies to all four types. Readers
 * either take a whole array of exactly the right length or read from an offset inside a larger
 * buffer after checking that offset.
 */
package uk.calnotra.android;

public class BinaryUtils
{
    private BinaryUtils()
    {
        super();
    }
    
    public static float getFloat(final byte[] bytes, final int startIndex)
    {
        return Float.intBitsToFloat(getInt(bytes, startIndex));
    }
    
    public static float getFloat(final byte[] bytes)
    {
        return Float.intBitsToFloat(getInt(bytes));
    }
    
    public static double getDouble(final byte[] bytes, final int startIndex)
    {
        return Double.longBitsToDouble(getLong(bytes, startIndex));
    }
    
    public static double getDouble(final byte[] bytes)
    {
        return Double.longBitsToDouble(getLong(bytes));
    }
    
    public static byte[] getBytes(final float value)
    {
        // Raw bits keep any NaN payload instead of folding it to the canonical NaN, so a round
        // trip through getFloat returns the same bits.
        return getBytes(Float.floatToRawIntBits(value));
    }
    
    public static byte[] getBytes(final double value)
    {
        return getBytes(Double.doubleToRawLongBits(value));
    }

    public static byte[] getBytes(int value)
    {
        // Most significant byte first, so 0x01020304 becomes {1, 2, 3, 4}. Each cast keeps only
        // the low eight bits, so the sign bits brought in by the arithmetic shift do no harm.
        return new byte[] {
            (byte)(value>>24),
            (byte)(value>>16),
            (byte)(value>>8),
            (byte)value
        };
    }
    
    public static int getInt(final byte[] bytes, final int offset)
    {
        if (offset < 0)
        {
            throw new IllegalArgumentException("Index is less than zero.");
        }
        
        if (offset+3 >= bytes.length)
        {
            throw new IndexOutOfBoundsException(
                    "Index out of range - less than 4 bytes are available from: "
                    + offset
                    + " size: "
                    + bytes.length);
        }
        
        int value = 0;
        // The top byte needs no mask because its sign-extended bits are shifted out past bit 31.
        // The other bytes are masked so that a byte such as 0x80, read as -128, does not set every
        // higher bit.
        value |= bytes[offset] << 24;
        value |= (bytes[offset+1] & 0xFF) << 16;
        value |= (bytes[offset+2] & 0xFF) << 8;
        value |= bytes[offset+3] & 0xFF;
        return value;
    }
    
    public static int getInt(final byte[] bytes)
    {
        if (bytes.length != 4)
        {
            throw new IllegalArgumentException("byte array was not of length 4 : " + bytes.length);
        }
        
        int value = 0;
        value |= bytes[0] << 24;
        value |= (bytes[1] & 0xFF) << 16;
        value |= (bytes[2] & 0xFF) << 8;
        value |= bytes[3] & 0xFF;
        return value;
    }
    
    public static byte[] getBytes(long l)
    {
        return new byte[] {
            (byte)(l>>>56),
            (byte)(l>>>48),
            (byte)(l>>>40),
            (byte)(l>>>32),
            (byte)(l>>>24),
            (byte)(l>>>16),
            (byte)(l>>>8),
            (byte)l
        };
    }
    
    public static long getLong(final byte[] bytes)
    {
        if (bytes.length != 8)
        {
            throw new IllegalArgumentException("byte array was not of length 8 : " + bytes.length);
        }
        
        long value = 0;
        // Masking with the long 0xFFL removes sign extension and also widens the value before the
        // shift; an int shifted by 56 would wrap to a shift of 24.
        value |= (bytes[0] & 0xFFL) << 56;
        value |= (bytes[1] & 0xFFL) << 48;
        value |= (bytes[2] & 0xFFL) << 40;
        value |= (bytes[3] & 0xFFL) << 32;
        value |= (bytes[4] & 0xFFL) << 24;
        value |= (bytes[5] & 0xFFL) << 16;
        value |= (bytes[6] & 0xFFL) << 8;
        value |= bytes[7] & 0xFFL;
        return value;
    }
    
    public static long getLong(final byte[] bytes, final int offset)
    {
        if (offset < 0)
        {
            throw new IllegalArgumentException("Index is less than zero.");
        }
        
        if (offset+7 >= bytes.length)
        {
            throw new IndexOutOfBoundsException(
                    "Index out of range - less than 8 bytes are available from: "
                    + offset
                    + " size: "
                    + bytes.length);
        }
        
        long value = 0;
        value |= (bytes[offset] & 0xFFL) << 56;
        value |= (bytes[offset+1] & 0xFFL) << 48;
        value |= (bytes[offset+2] & 0xFFL) << 40;
        value |= (bytes[offset+3] & 0xFFL) << 32;
        value |= (bytes[offset+4] & 0xFFL) << 24;
        value |= (bytes[offset+5] & 0xFFL) << 16;
        value |= (bytes[offset+6] & 0xFFL) << 8;
        value |= bytes[offset+7] & 0xFFL;
        return value;
    }
}
