/*
 * Wraps a raw buffer in an observable one and checks that the listener hears each append, with the
 * point and the index it got, whichever overload is used, and that the points still reach the
 * buffer.
 */
package uk.calnotra.android.gametools.path;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import uk.calnotra.android.gametools.maths.vectors.Vector2;
import uk.calnotra.android.gametools.maths.vectors.Vector2s;

public class ObservablePointBufferTest {

    @Test
    public void listenerHearsEveryAppendWithItsIndex() {
        final List<String> heard = new ArrayList<String>();
        final ObservablePointBuffer buffer = new ObservablePointBuffer(new RawPointBuffer(),
                new ObservablePointBuffer.OnPointAddedListener() {
                    @Override
                    public void onPointAdded(PointBuffer target, float x, float y, int insertionIndex) {
                        heard.add(insertionIndex + ": " + x + ", " + y);
                    }
                });

        buffer.append(1, 2);
        buffer.append(Vector2s.immutableV2(3, 4));
        // The three appends cover plain floats, an immutable vector and a mutable one.
        buffer.append(Vector2.obtain(5, 6));

        assertEquals(Arrays.asList("0: 1.0, 2.0", "1: 3.0, 4.0", "2: 5.0, 6.0"), heard);
        assertEquals(3, buffer.size());
    }
}
