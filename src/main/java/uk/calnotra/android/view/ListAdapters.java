package uk.calnotra.android.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Convenience class containing factory methods to provide implementations of
 * {@link ListAdapter} with some specific useful functions. 
 *
 */
public final class ListAdapters {
	/**
	 * Holds static factories only and cannot be instantiated.
	 */
	private ListAdapters() { }
	
	
	/**
	 * Constructs a new list adapter containing a single instance of the supplied 
	 * object.
	 * 
	 * @param element the only element of the singleton list; may not be null
	 * @param view the view that will be used to represent the object supplied
	 *        as the first parameter; may not be null
	 * @param allowClick true if the item is clickable; false otherwise.
	 * @return a new singleton list that always returns the object and view
	 *         supplied to the construction of the adapter. Notifications from
	 *         the returned list should expect to never occur. return value will
	 *         never be null.
	 * @throws NullPointerException
	 *             if edge condition is not respected
	 */
	public static ListAdapter singletonListAdapter(Object element, View view, boolean allowClick) {
		// These checks are the real guard; the asserts in SingletonListAdapter run only when
		// assertions are enabled.
		if (element == null) {
			throw new NullPointerException("object was null");
		}
		if (view == null) {
			throw new NullPointerException("view was null");
		}
		return new SingletonListAdapter(element, view, allowClick);
	}
	
	
	/**
	 * Returns a list adapter that wraps the supplied list adapter. The wrapped adapter
	 * has a header as the first element of every call to the list adapter interface
	 * while the second and all subsequent calls are offset by the header
	 * 
	 * @param view the view that will be used to represent the header of the wrapped
	 *        adapter; may not be null
	 * @param object the object used to represent the header element of the wrapped
	 *        adapter
	 * @param adapter the list adapter whose elements will be offset to facilitate
	 *        the construction of a header view; may not be null
	 * @return an implementation of {@link ListAdapter}; never null
	 */
	public static WrapperListAdapter headedListAdapter(View view, Object object, ListAdapter adapter) {
		// Null checks are done by the HeadedListAdapter constructor; the header object may be
		// null.
		return new HeadedListAdapter(view, object, adapter);
	}
	
	
	/**
	 * isEnabled is not overridden, so the BaseAdapter default keeps the header row enabled.
	 */
	private static final class HeadedListAdapter extends BaseAdapter implements WrapperListAdapter {
		private final ListAdapter mWrappedListAdapter;
		private final Object mHeaderItem;
		private final View mHeaderView;
		
		
		public HeadedListAdapter(View headerView, Object headerItem, ListAdapter adapter) {
			if (adapter == null) {
				throw new NullPointerException("items adapter was null");
			}
			if (headerView == null) {
				throw new NullPointerException("header view was null");
			}
			this.mWrappedListAdapter = adapter;
			this.mHeaderItem = headerItem;
			this.mHeaderView = headerView;
		}

		public ListAdapter getWrappedAdapter() {
			return this.mWrappedListAdapter;
		}
		
		
		public int getCount() {
			// One extra row for the header; for example, a wrapped count of 3 gives 4.
			return this.mWrappedListAdapter.getCount() + 1;
		}

		public Object getItem(int position) {
			// Positions after the header shift down by one, so position 2 reads wrapped item 1.
			return position == 0 ? this.mHeaderItem : this.mWrappedListAdapter.getItem(position - 1);
		}

		public long getItemId(int position) {
			// The header always has id 0, whatever ids the wrapped adapter uses.
			return position == 0 ? 0 : this.mWrappedListAdapter.getItemId(position - 1);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The header ignores convertView and returns the same view instance every time.
			return position == 0 ? this.mHeaderView : this.mWrappedListAdapter.getView(position - 1, convertView, parent);
		}
		
		@Override
		public int getViewTypeCount() {
			return this.mWrappedListAdapter.getViewTypeCount();
		}
		
		@Override
		public int getItemViewType(int position) {
			// The header is never handed back as convertView for a wrapped row.
			return position == 0 ? IGNORE_ITEM_VIEW_TYPE : this.mWrappedListAdapter.getItemViewType(position - 1);
		}
		
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// The rows are the wrapped adapter's, so its changes are the ones observers hear of.
			this.mWrappedListAdapter.registerDataSetObserver(observer);
		}
		
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			this.mWrappedListAdapter.unregisterDataSetObserver(observer);
		}
		
	}
	
	
	private static final class SingletonListAdapter extends BaseAdapter
		implements ListAdapter {
		
		private final Object mElementObject;
		private final View mElementView;
		private final boolean mIsClickable;
		
		
		/**
		 * Constructs the singleton list adapter with the constant object and
		 * constant view to be returned from all methods.
		 * 
		 * @param element the item to be returned by the get-by-index method
		 * @param view the view to be returned by the get-view-index method
		 * @param clickable true if the item is enabled; false otherwise
		 */
		public SingletonListAdapter(Object element, View view, boolean clickable) {
			assert (element != null);
			assert (view != null);
			
			this.mElementObject = element;
			this.mElementView = view;
			this.mIsClickable = clickable;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * Will always return 1.
		 */
		public int getCount() {
			// Only position 0 is meaningful, but the index is not checked; the methods ignore it.
			return 1;
		}
		
		
		/**
		 * Will return the value of the flag set in the only constructor
		 * of this type.
		 */
		@Override
		public boolean isEnabled(int position) {
			return this.mIsClickable;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * Will return the object used in the construction of this type. This value
		 * will never be null.
		 */
		public Object getItem(int index) {
			return this.mElementObject;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * Will always return the index supplied as the parameter.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * Will always return the view used in the construction of this type. This value
		 * will never be null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			return this.mElementView;
		}
		
	}
	
	
}
