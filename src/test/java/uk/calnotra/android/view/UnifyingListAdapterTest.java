/*
 * Tests UnifyingListAdapter, which lays the rows of several adapters end to end, empty ones
 * included, and keeps a separate view type for each contained adapter.
 */
package uk.calnotra.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.ArrayAdapter;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class UnifyingListAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ArrayAdapter<String> adapter(String... items) {
        // A mutable ArrayList backing keeps add working; an ArrayAdapter over a bare Arrays.asList
        // list is fixed-size.
        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList(items)));
    }

    @Test
    public void positionsRunThroughTheAdaptersInOrder() {
        ArrayAdapter<String> first = adapter("a", "b");
        UnifyingListAdapter unified = new UnifyingListAdapter(Arrays.asList(first, adapter(), adapter("c", "d", "e")));
        final int[] changes = new int[1];
        unified.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        assertEquals(5, unified.getCount());
        // Positions 0 and 1 fall in the first adapter and the empty one takes none, so position 2
        // is the third adapter's first row, 'c'.
        assertEquals("b", unified.getItem(1));
        assertEquals("c", unified.getItem(2));
        assertEquals("e", ((TextView) unified.getView(4, null, null)).getText().toString());
        try {
            unified.getItem(5);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }

        // Growing a contained adapter and inserting a new adapter through asList each notify
        // observers once: 1+3+0+3 gives 7 rows, and 'z' at 0 pushes 'a2' to 3.
        first.add("a2");
        unified.asList().add(0, adapter("z"));
        assertEquals(7, unified.getCount());
        assertEquals("a2", unified.getItem(3));
        assertEquals(2, changes[0]);
    }

    @Test
    public void eachContainedAdapterKeepsItsOwnViewTypes() {
        UnifyingListAdapter unified = new UnifyingListAdapter(Arrays.asList(adapter("a"), adapter("b", "c")));
        // Each ArrayAdapter has one view type, so two adapters give two types, numbered by
        // adapter: row 2 belongs to the second and reports 1.
        assertEquals(2, unified.getViewTypeCount());
        assertEquals(0, unified.getItemViewType(0));
        assertEquals(1, unified.getItemViewType(2));
    }
}
