/*
 * Exercises a point buffer sized for 10000 points. Each append raises size by one, and x and y
 * read back by index in append order. Negative indexes and indexes not yet filled must throw
 * IndexOutOfBoundsException, and clear resets size to 0. setup runs before each test, so every
 * test starts from a fresh, empty buffer.
 */
package uk.calnotra.android.gametools.maths;

import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertThat;

import org.junit.Before;
import org.junit.Test;

import uk.calnotra.android.gametools.path.RawPointBuffer;

public class RawPointBufferTest {

    private RawPointBuffer buffer;

    @Before
    public void setup() {
        // The argument 10000 equals the number of points the two filling tests append.
        buffer = new RawPointBuffer(10000);
    }
    
    @Test
    public void testAddPoints() {
        for(int i = 0; i < 10000; ++i) {
            // Checked before each append, so size must equal the number of earlier appends,
            // starting at 0.
            assertThat(buffer.size(), is(i));
            buffer.append(i, i);
        }
        assertThat(buffer.size(), is(10000));
    }
    
    @Test
    public void testGet() {
        for(int i = 0; i < 10000; ++i) {
            buffer.append(i, 2 * i);
        }
        for(int i = 0; i < 10000; ++i) {
            assertThat(buffer.getX(i), is((float)i));
            // y was stored as 2 * i, so swapped coordinates would fail here; for i = 3, getX gives
            // 3 and getY gives 6.
            assertThat(buffer.getY(i), is(2f * i));
        }        
    }
    
    @Test(expected = IndexOutOfBoundsException.class)
    public void testIndexOutOfBounds1() {
        // Index 0 on an empty buffer is out of range even though it is non-negative.
        buffer.getX(0);
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testIndexOutOfBounds2() {
        buffer.getY(0);
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testIndexOutOfBounds3() {
        buffer.getX(-1);
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testIndexOutOfBounds4() {
        buffer.getY(-1);
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testIndexOutOfBounds5() {
        buffer.append(0,0);
        // After one append only index 0 is valid, so 1 is the first bad index.
        buffer.getX(1);
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testIndexOutOfBounds6() {
        buffer.append(0,0);
        buffer.getY(1);
    }    
    
    @Test
    public void clearIsSupported() {
        assertThat(buffer.isClearable(), is(true));
    }
    
    @Test
    public void clearClearsBuffer() {
        for(int i = 0; i < 100; ++i) {
            buffer.append(0,0);
        }
        assertThat(buffer.size(), is(100));
        buffer.clear();
        assertThat(buffer.size(), is(0));
    }
        
}
