/*
 * Round-trips int, long, float and double values through BinaryUtils' byte forms, including reads
 * from an offset inside a longer array.
 */
package uk.calnotra.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BinaryUtilsTest {
    @Test
    public void numbersRoundTripThroughBigEndianBytes() {
        // 258 is 0x0102, so big-endian order puts the high byte before the low one: 0, 0, 1, 2.
        assertArrayEquals(new byte[] {0, 0, 1, 2}, BinaryUtils.getBytes(258));
        assertEquals(-2, BinaryUtils.getInt(BinaryUtils.getBytes(-2)));
        assertEquals(Long.MIN_VALUE + 0x80, BinaryUtils.getLong(BinaryUtils.getBytes(Long.MIN_VALUE + 0x80)));
        assertEquals(-1.5f, BinaryUtils.getFloat(BinaryUtils.getBytes(-1.5f)), 0f);
        // The offset forms read from inside a longer array.
        assertEquals(0x80FF, BinaryUtils.getInt(new byte[] {9, 0, 0, (byte) 0x80, (byte) 0xFF}, 1));
        byte[] padded = new byte[10];
        // The eight double bytes land at positions 2 to 9, so reading at offset 2 must skip the
        // two leading zeros.
        System.arraycopy(BinaryUtils.getBytes(2.25), 0, padded, 2, 8);
        assertEquals(2.25, BinaryUtils.getDouble(padded, 2), 0);
    }
}
