package uk.calnotra.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of the {@link ListAdapter} and {@link BaseAdapter} used to
 * connect a collection of objects to a list view. The items are translated
 * into individual View instances to allow for custom styling of the list
 * contents.
 * 
 * The individual list cells are constructed through the {@link ListCellDelegate}
 * instance returned by {@link GeneralListAdapter#getCellDelegate()}. It is
 * recommended to investigate known caching techniques (ie view holders) in the
 * construction of the list cells.
 * 
 * The contents of the adapter are exposed through {@link #getData()}.
 * 
 * @param <T>
 *            the java type of the objects being translated into list cells
 * @param <V>
 *            the view type of the child views used to contain the translation
 *            of the objects passed
 */
public class GeneralListAdapter<T, V extends View> extends BaseAdapter
	implements ListAdapter {
	/**
	 * Backing store; changes made through mListView notify the adapter's observers.
	 */
	private final ArrayList<T> mItems = new ArrayList<T>();
	/**
	 * Live view over mItems, handed out by getData.
	 */
	private final List<T> mListView = new ListView();
	private ListCellDelegate<T, V> mCellBuilder;
	
	
	/**
	 * Creates a new instance of the general list adapter with the rendering of
	 * each item governed by the {@link ListCellDelegate} supplied.
	 * 
	 * @param cellBuilder the delegate used to create the child views; may not
	 * be null.
	 */
	public GeneralListAdapter(ListCellDelegate<T, V> cellBuilder) {
		super();
		setCellDelegate(cellBuilder);
	}
	
	
	public ListCellDelegate<T, V> getCellDelegate() {
		return mCellBuilder;
	}

	/**
	 * Replacing the delegate does not notify observers, so cells already shown keep their views
	 * until the list asks for them again.
	 */
	public void setCellDelegate(ListCellDelegate<T, V> cellBuilder) {
		if (cellBuilder == null) {
			throw new NullPointerException("cellbuilder was null");
		}
		this.mCellBuilder = cellBuilder;
	}	


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		return mItems.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public T getItem(int index) {
		return mItems.get(index);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * The position and index of each item are deemed to be the same.
	 */
	@Override
	public long getItemId(int position) {
		// Ids follow position, so an insert shifts the id of every later item.
		return position;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * This method delegates completely to the cell delegate.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// The raw cast hands the untyped convertView to the delegate as V; parent is not passed
		// on.
		return ((ListCellDelegate) mCellBuilder).getView(this, index, convertView);
	}
	
	
	/**
	 * Exposes the list contents through a list interface.
	 */
	public List<T> getData() {
		return this.mListView;
	}


	/**
	 * Constructor and view generator for each individual cell of the list
	 * view.
	 * 
	 * @param <T>
	 *            the type of the data element this delegate is bound to translate
	 *            into an instance of <V> that may be used to represent this
	 *            object
	 * @param <V>
	 *            the visual representation of the data type <T>; may not be null
	 *            in the return of {@code getView}
	 */
	public static interface ListCellDelegate<T, V extends View> {
	
		/**
		 * Generates a view object to represent the data element of the list view
		 * supplied to the object. The implementation may reuse the view supplied
		 * or may construct a new view object. At this point it is recommended
		 * that all styling of the object is complete.
		 * 
		 * The supplied view object is generated for the list adapter supplied as
		 * the first argument and will match the position index supplied as the second
		 * argument of this method.
		 * 
		 * 
		 * @param container the list view adapter which is responsible for the supplied view
		 * @param index the position within the list view at which this view is required
		 * @param view a view used for diminishing the number of object instantiations,
		 *        implementations may opt to reuse this view instead of constructing
		 *        a new view object; may be null
		 * @return a {@link View} that is a representation of the type <T>; never
		 *         null
		 */
		public abstract V getView(GeneralListAdapter<T, V> container, int index,
				V view);
	
	}

	
	/**
	 * Exposes the contents of the adapter as a list view. The exposed list
	 * supports only adding and clearing as modification operations. Adding
	 * notifies a change of the adapter's data set, and clearing invalidates it.
	 * There is no fixed size set to this list view.
	 */
	private class ListView extends AbstractList<T> {
	
		/**
		 * set and remove are not overridden, so they throw UnsupportedOperationException from
		 * AbstractList.
		 */
		@Override
		public T get(int location) {
			return mItems.get(location);
		}

		@Override
		public void add(int location, T object) {
			// add(T) from AbstractList ends up here at the end of the list; addAll notifies
			// once per element.
			mItems.add(location, object);
			notifyDataSetChanged();
		}


		@Override
		public int size() {
			return mItems.size();
		}

		
		@Override
		public void clear() {
			mItems.clear();
			notifyDataSetInvalidated();
		}
		
		
	}


}
