/*
 * Tests ListAdapters: a one-row adapter showing a fixed view for a fixed item, and a headed
 * adapter that puts a header row before a wrapped adapter, shifting wrapped rows down by one while
 * passing on their items, ids, views, changes and view types.
 */
package uk.calnotra.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void singletonListAdapterHoldsOneFixedItem() {
        View view = new View(context);
        ListAdapter adapter = ListAdapters.singletonListAdapter("only", view, false);
        assertEquals(1, adapter.getCount());
        assertEquals("only", adapter.getItem(0));
        // The fixed view comes back even without a convertView or parent, and the row is disabled,
        // matching the false passed in.
        assertSame(view, adapter.getView(0, null, null));
        assertFalse(adapter.isEnabled(0));
    }

    @Test
    public void headedListAdapterPutsTheHeaderBeforeTheWrappedItems() {
        View header = new View(context);
        ArrayAdapter<String> items = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b"));
        ListAdapter adapter = ListAdapters.headedListAdapter(header, "title", items);

        assertEquals(3, adapter.getCount());
        assertEquals("title", adapter.getItem(0));
        assertEquals("b", adapter.getItem(2));
        // Position 2 maps to wrapped position 1, and ArrayAdapter uses the position as id, hence
        // 1.
        assertEquals(1, adapter.getItemId(2));
        assertSame(header, adapter.getView(0, null, null));
        assertEquals("a", ((TextView) adapter.getView(1, null, null)).getText().toString());
    }

    @Test
    public void headedListAdapterPassesOnTheWrappedAdaptersChanges() {
        ArrayAdapter<String> items = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList("a", "b")));
        ListView list = new ListView(context);
        list.setAdapter(ListAdapters.headedListAdapter(new View(context), "title", items));
        items.add("c");
        // Two items plus the header make 3; adding 'c' to the wrapped adapter reaches the ListView
        // through the headed adapter, giving 4.
        assertEquals(4, list.getCount());
    }

    @Test
    public void headedListAdapterKeepsTheHeaderOutOfTheWrappedRowsViewTypes() {
        ArrayAdapter<String> items = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b"));
        ListAdapter adapter = ListAdapters.headedListAdapter(new View(context), "title", items);
        // The header reports IGNORE_ITEM_VIEW_TYPE, keeping it out of recycling, so the view type
        // count is the wrapped adapter's alone.
        assertEquals(Adapter.IGNORE_ITEM_VIEW_TYPE, adapter.getItemViewType(0));
        assertEquals(items.getItemViewType(0), adapter.getItemViewType(1));
        assertEquals(items.getViewTypeCount(), adapter.getViewTypeCount());
    }
}
