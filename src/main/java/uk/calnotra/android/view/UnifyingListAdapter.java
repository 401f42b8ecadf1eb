package uk.calnotra.android.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Hides a collection of list adapters as a single list adapter. Null adapters
 * are rejected. The translation is performed by using an internal list of
 * adapters, each adapter is queried for size, the index and all subsequent
 * offsets are derived from the accumulated list. Thus the first index of the
 * second list adapter would be the count of the first.
 * 
 * Change notifications of the contained adapters are forwarded as change
 * notifications of this adapter.
 */
public class UnifyingListAdapter extends BaseAdapter implements ListAdapter {
	private final ArrayList<ListAdapter> mAdapters = new ArrayList<ListAdapter>();
	private final List<ListAdapter> mListView = new ListView();
	/**
	 * One observer instance is registered with every contained adapter.
	 */
	private DataSetObserver mChangeObserver = new ChangeObserver();
	
	
	/**
	 * Constructs a new unifying list adapter with an empty starting list.
	 */
	public UnifyingListAdapter() {
		super();
	}
	
	
	/**
	 * Constructs a new unifying list adapter. This constructor adds each
	 * subsequent list adapter to the list adapter list, maintaining the order
	 * of the supplied collection.
	 * 
	 * @param initial
	 *            the initial collection of the underlying adapters of this
	 *            adapter
	 * @throws NullPointerException
	 *             if the supplied collection or any of its adapters is null.
	 */
	public UnifyingListAdapter(Collection<? extends ListAdapter> initial) {
		this();
		if (initial == null) {
			throw new NullPointerException("adapters was null");
		}
		// Goes through ListView.add, so each adapter is null-checked and observed. A null element
		// stops the copy, and adapters added before it stay added.
		mListView.addAll(initial);
	}
	
	
	/**
	 * Returns the underlying list of adapters referenced by this list. Null
	 * values are not allowed in this list.
	 * 
	 * @return the list view of this list; never null.
	 */
	public List<ListAdapter> asList() {
		return mListView;
	}
	

	@Override
	public int getCount() {
		// Recomputed on each call by asking every adapter, so it reflects changes made inside
		// contained adapters.
		int count = 0;
		for (ListAdapter adapter : mAdapters) {
			count += adapter.getCount();
		}
		return count;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * The objects will be returned in the order that their adapters are placed
	 * in the list returned by the asList method.
	 * 
	 * The list adapter holding the position is queried if the position is
	 * valid; otherwise an {@link IndexOutOfBoundsException} is thrown.
	 * 
	 */
	@Override
	public Object getItem(int position) {
		if (position < 0) {
			throw new IndexOutOfBoundsException("Index was less than zero. Index: " + position);
		}
		
		int count = 0;
		// Walks the adapters with a running offset. For example, with sizes 2 and 3, position 3
		// skips the first adapter because 3 < 2 fails. It then maps to index 1 of the second
		// because 3 < 3+2. Empty adapters are passed over.
		for (int i = 0; i < mAdapters.size(); i++) {
			ListAdapter adapter = mAdapters.get(i);
			int size = adapter.getCount();
			if (position < adapter.getCount() + count) {
				return adapter.getItem(position - count);
			}
			count += size;
		}
		throw new IndexOutOfBoundsException("End of adapter list reached. Index was: " + position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are unified positions, not the contained adapters' own ids.
		return position;
	}

	/**
	 * A view is determined at the current position by finding the list adapter
	 * this position corresponds to. the list adapter is queried for the current
	 * position if it is valid; otherwise an {@link IndexOutOfBoundsException} is
	 * thrown.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < 0) {
			throw new IndexOutOfBoundsException("Index was less than zero. Index: " + position);
		}
		
		int count = 0;
		// Same position mapping as getItem.
		for (int i = 0; i < mAdapters.size(); i++) {
			ListAdapter adapter = mAdapters.get(i);
			int size = adapter.getCount();
			if (position < adapter.getCount() + count) {
				return adapter.getView(position - count, convertView, parent);
			}
			count += size;
		}
		throw new IndexOutOfBoundsException("End of adapter list reached. Index was: " + position);
	}
	
	/**
	 * Each contained adapter has view types of its own, numbered after those of the adapters
	 * before it. A list view counts them once, when it takes this adapter.
	 */
	@Override
	public int getViewTypeCount() {
		int types = 0;
		for (ListAdapter adapter : mAdapters) {
			types += adapter.getViewTypeCount();
		}
		return Math.max(types, 1);
	}
	
	@Override
	public int getItemViewType(int position) {
		int count = 0;
		int types = 0;
		// Same position mapping as getItem.
		for (int i = 0; i < mAdapters.size(); i++) {
			ListAdapter adapter = mAdapters.get(i);
			if (position < adapter.getCount() + count) {
				int type = adapter.getItemViewType(position - count);
				return type < 0 ? type : types + type;
			}
			count += adapter.getCount();
			types += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}
	

	/**
	 * remove and clear are not overridden, so they throw UnsupportedOperationException from
	 * AbstractList.
	 */
	private final class ListView extends AbstractList<ListAdapter> {

		@Override
		public ListAdapter get(int location) {
			return mAdapters.get(location);
		}

		@Override
		public int size() {
			return mAdapters.size();
		}
		
		@Override
		public ListAdapter set(int location, ListAdapter object) {
			if (object == null) {
				throw new NullPointerException("adapter was null");
			}
			// Registered before the list changes, so the list stays unchanged if registration
			// throws. A BaseAdapter that already holds this observer throws IllegalStateException,
			// which rejects the same adapter twice.
			object.registerDataSetObserver(mChangeObserver);
			ListAdapter adapter = mAdapters.set(location, object);
			adapter.unregisterDataSetObserver(mChangeObserver);
			notifyDataSetChanged();
			return adapter;
		}
		

		@Override
		public void add(int location, ListAdapter object) {
			if (object == null) {
				throw new NullPointerException("adapter was null");
			}
			// Same order as set: register first, then insert, then notify.
			object.registerDataSetObserver(mChangeObserver);
			mAdapters.add(location, object);
			notifyDataSetChanged();
		}
	}
	
	
	private final class ChangeObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			super.onChanged();
			// A change in any contained adapter is reported as a change of the whole unified list.
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			notifyDataSetInvalidated();
		}
		
	}
	
	
}
