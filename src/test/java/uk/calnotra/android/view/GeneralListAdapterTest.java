/*
 * Tests GeneralListAdapter: edits to the list from getData() change the adapter's count and items
 * and notify registered DataSetObservers, and the cell delegate builds or refills each row's view;
 * a ListView also sees items added after setAdapter.
 */
package uk.calnotra.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.DataSetObserver;
import android.widget.ListView;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class GeneralListAdapterTest {

    @Test
    public void cellsShowTheDataAndChangesTellTheObservers() {
        GeneralListAdapter<String, TextView> adapter = new GeneralListAdapter<String, TextView>(
                new GeneralListAdapter.ListCellDelegate<String, TextView>() {
                    public TextView getView(GeneralListAdapter<String, TextView> container, int index, TextView view) {
                        // Reuses the recycled view when one is given and sets its text from the
                        // adapter's item at that index.
                        TextView cell = view != null ? view : new TextView(RuntimeEnvironment.getApplication());
                        cell.setText(container.getItem(index));
                        return cell;
                    }
                });
        // One-element arrays let the anonymous observer bump counters, since captured locals must
        // be effectively final.
        final int[] changes = new int[1];
        final int[] invalidations = new int[1];
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }

            @Override
            public void onInvalidated() {
                invalidations[0]++;
            }
        });

        adapter.getData().addAll(Arrays.asList("a", "c"));
        adapter.getData().add(1, "b");
        assertEquals(3, adapter.getCount());
        assertEquals("b", adapter.getItem(1));
        TextView reused = new TextView(RuntimeEnvironment.getApplication());
        // The delegate refills the view passed in, so the same view comes back showing the third
        // item.
        assertSame(reused, adapter.getView(2, reused, null));
        assertEquals("c", reused.getText().toString());

        adapter.getData().clear();
        assertEquals(0, adapter.getCount());
        // The three edits gave three onChanged calls and one onInvalidated call between them.
        assertEquals(3, changes[0]);
        assertEquals(1, invalidations[0]);
    }

    @Test
    public void aListViewShowsTheItemsAddedThroughTheData() {
        GeneralListAdapter<String, TextView> adapter = new GeneralListAdapter<String, TextView>(
                new GeneralListAdapter.ListCellDelegate<String, TextView>() {
                    public TextView getView(GeneralListAdapter<String, TextView> container, int index, TextView view) {
                        return new TextView(RuntimeEnvironment.getApplication());
                    }
                });
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        adapter.getData().clear();
        adapter.getData().addAll(Arrays.asList("a", "b"));
        // ListView keeps its own count, updated when the adapter notifies it, so 2 shows the
        // additions after setAdapter reached the view.
        assertEquals(2, list.getCount());
    }
}
