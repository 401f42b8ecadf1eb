/*
 * Runs under Robolectric so the android.graphics rectangles behave as on a device.
 */
package uk.calnotra.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Rect;
import android.graphics.RectF;

@RunWith(RobolectricTestRunner.class)
public class RectsTest {

    @Test
    public void scaleRectScalesAboutTheOrigin() {
        RectF rect = new RectF(10f, -2f, 20f, 4f);
        // Each coordinate is multiplied, so the rectangle moves away from the origin as it grows:
        // left 10 becomes 20, top -2 becomes -4.
        Rects.scaleRect(rect, 2f);
        assertEquals(new RectF(20f, -4f, 40f, 8f), rect);
    }

    @Test
    public void roundIntoRoundsEachSide() {
        Rect dest = new Rect();
        // Halves round upward, so 2.5 gives 3 and -2.5 gives -2, while 1.4 gives 1 and 3.6 gives
        // 4.
        Rects.roundInto(new RectF(1.4f, 2.5f, 3.6f, -2.5f), dest);
        assertEquals(new Rect(1, 3, 4, -2), dest);
    }
}
