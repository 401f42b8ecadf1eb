/*
 * Exercises FloatArrayList inserts, removals, sets, its List view and its copy constructor. It
 * also checks that the unmodifiable view sees later changes yet rejects writes, including writes
 * through its asList.
 */
package uk.calnotra.android.gametools.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class FloatArrayListTest {

    @Test
    public void addsInsertsRemovesAndSetsWhileGrowing() {
        // Starting capacity 0 makes the very first add grow the backing array.
        final FloatArrayList list = new FloatArrayList(0);
        list.add(1f);
        list.add(3f);
        // Inserting at index 1 shifts 3 right, and inserting at index 3, the current size,
        // appends.
        list.add(1, 2f);
        list.add(3, 4f);
        assertArrayEquals(new float[] {1, 2, 3, 4}, list.toArray(), 0f);

        // remove returns the removed value, which leaves 1, 3, 4. set then returns the old value
        // 3.
        assertEquals(2f, list.remove(1), 0f);
        assertEquals(3f, list.set(1, 5f), 0f);
        // asList writes through to the list, so inserting 0 at the front gives 0, 1, 5, 4.
        list.asList().add(0, 0f);
        assertEquals(Arrays.asList(0f, 1f, 5f, 4f), list.asList());
        assertArrayEquals(list.toArray(), new FloatArrayList(list).toArray(), 0f);
    }

    @Test
    public void unmodifiableViewReadsThroughAndRefusesChanges() {
        final FloatArrayList list = new FloatArrayList();
        // The element is added after the view is made, so the read below shows the view reads
        // through to the list.
        final FloatList view = PrimitiveCollections.unmodifiableFloatList(list);
        list.add(7f);
        assertEquals(7f, view.get(0), 0f);
        assertEquals(1, view.size());
        try {
            view.add(1f);
            fail("add");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            view.asList().set(0, 1f);
            fail("set through the list");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
