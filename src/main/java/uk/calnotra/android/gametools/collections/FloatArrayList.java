/*
 * A growable list of primitive floats backed by an array whose first mSize slots hold the
 * elements. Insertions and removals shift the later elements, and all growth goes through
 * ensureCapacity and copyOf. asList exposes a boxed java.util.List view that forwards every call
 * back to this object, so a change made through either one is seen by both.
 */
package uk.calnotra.android.gametools.collections;

import java.util.AbstractList;
import java.util.List;

/**
 * Uses a float array to implement a float list.
 * 
 * This class is not thread-safe, so multi-thread safety needs to be
 * externalised. This allows the implementation to skip the costly
 * synchronisation and is appropriate in single threaded situations.
 * 
 */
public class FloatArrayList implements FloatList {
	
	/**
	 * Its length is the capacity; only indices below mSize hold live elements.
	 */
	private float[] mData;

	/**
	 * Stays between 0 and mData.length, since every append or insert first calls ensureCapacity.
	 */
	private int mSize;

	/**
	 * Created on the first asList call and reused afterwards, so every call returns the same view.
	 */
	private ListViewImpl mListView = null;

	/**
	 * Bumped by ensureCapacity, remove, set, clear and trimToSize; the add methods bump it only
	 * through ensureCapacity.
	 */
	private int mModCount;

	public FloatArrayList(int initialCapacity) {
		// Zero is allowed: the first add then grows the capacity to 1 (0/2 + 0 + 1).
		if (initialCapacity < 0) {
			throw new IllegalArgumentException("Capacity was negative: "
					+ initialCapacity);
		}
		this.mData = new float[initialCapacity];
	}

	public FloatArrayList(FloatList list) {
		if (list == null) {
			throw new NullPointerException("list was null");
		}
		// Capacity equals the source size, so the first add here always reallocates.
		this.mData = new float[list.size()];
		list.copyInto(mData);
		this.mSize = mData.length;
	}

	public FloatArrayList() {
		this(10);
	}

	/**
	 * Only these five methods are overridden; AbstractList builds add(E), iterators and the rest
	 * on top of them. Adding or setting a null Float throws NullPointerException when it is
	 * unboxed.
	 */
	private class ListViewImpl extends AbstractList<Float> {

		@Override
		public Float get(int location) {
			return FloatArrayList.this.get(location);
		}

		@Override
		public int size() {
			return FloatArrayList.this.size();
		}

		@Override
		public Float set(int location, Float object) {
			return FloatArrayList.this.set(location, object);
		}

		@Override
		public void add(int location, Float object) {
			FloatArrayList.this.add(location, object);
		}

		@Override
		public Float remove(int location) {
			return FloatArrayList.this.remove(location);
		}
	}

	public void ensureCapacity(int minCapacity) {
		mModCount++;
		final int oldCapacity = mData.length;
		if (minCapacity > oldCapacity) {
			// Grows by half plus one, e.g. capacity 10 needing 11 becomes 16; if that is still too
			// small, minCapacity is used, e.g. 0 needing 5 gives 5.
			int newCapacity = (oldCapacity / 2) + oldCapacity + 1;
			if (minCapacity > newCapacity) {
				newCapacity = minCapacity;
			}
			mData = copyOf(mData, newCapacity);
		}
	}

	/**
	 * Copies up to the shorter length, so a longer result ends in zeros and a shorter one is
	 * truncated.
	 */
	private static final float[] copyOf(float[] original, int newLength) {
		if (original == null) {
			throw new NullPointerException("origional was null");
		}
		if (newLength < 0) {
			throw new IllegalArgumentException("newLength was < 0: "
					+ newLength);
		}
		float[] copy = new float[newLength];
		final int limit = Math.min(original.length, newLength);
		for (int i = 0; i < limit; ++i) {
			copy[i] = original[i];
		}
		return copy;
	}

	public boolean add(float object) {
		ensureCapacity(mSize + 1);
		mData[mSize++] = object;
		return true;
	}

	public void add(int location, float object) {
		// location == mSize is allowed and appends at the end.
		if (location < 0 || location > mSize) {
			throw new IndexOutOfBoundsException(String.format(
					"pos was out of range. size: %d, index: %d", mSize,
					location));
		}
		ensureCapacity(mSize + 1);
		// Shifts from the end backwards so that each element is moved before its slot is
		// overwritten.
		for (int i = mSize; i > location; -- i) {
			mData[i] = mData[i - 1];
		}
		mData[location] = object;
		++mSize;
	}

	public List<Float> asList() {
		if (mListView == null) {
			mListView = new ListViewImpl();
		}
		return mListView;
	}

	public void copyInto(float[] destination) {
		// Only the first mSize slots are written; any slots beyond are left as they were.
		if (destination.length < mSize) {
			throw new IllegalArgumentException(String.format(
					"dest is too small to hold the data. size: %d, dest.length: %d", mSize,
					destination.length));
		}
		for (int i = 0, len = mSize; i < len; ++i) {
			destination[i] = mData[i];
		}
	}

	public float get(int location) {
		if (location < 0) {
			throw new IndexOutOfBoundsException("index was < 0: " + location);
		}
		if (location >= mSize) {
			throw new IndexOutOfBoundsException(String.format(
					"index out of range. size: %d, index: %d", mSize, location));
		}
		return mData[location];
	}

	public boolean isEmpty() {
		return mSize == 0;
	}

	public float remove(int location) {
		if (location < 0) {
			throw new IndexOutOfBoundsException("index was < 0: " + location);
		}
		if (location >= mSize) {
			throw new IndexOutOfBoundsException(String.format(
					"index out of range. size: %d, index: %d", mSize, location));
		}
		mModCount++;
		float oldValue = mData[location];
		// Shifts later elements left, e.g. remove(1) on [a, b, c] gives [a, c]; the old last slot
		// keeps a stale value past mSize.
		int limit = mSize - 1;
		for (int i = location; i < limit; ++i) {
			mData[i] = mData[i + 1];
		}
		--mSize;
		return oldValue;
	}

	public float set(int location, float object) {
		if (location < 0) {
			throw new IndexOutOfBoundsException("index was < 0: " + location);
		}
		if (location >= mSize) {
			throw new IndexOutOfBoundsException(String.format(
					"index out of range. size: %d, index: %d", mSize, location));
		}
		mModCount++;
		float oldValue = mData[location];
		mData[location] = object;
		return oldValue;
	}

	public float[] toArray() {
		// return a copy of the underlying array. But we only copy the values
		// that have been added to the list.
		return copyOf(mData, mSize);
	}

	public int size() {
		return mSize;
	}

	/**
	 * Only resets the size; the capacity and the stored values stay in place.
	 */
	public void clear() {
		mModCount++;
		mSize = 0;
	}

	public void trimToSize() {
		mModCount++;
		// An empty list is reduced to a zero-length array, which the next add grows to length 1.
		if (mData.length > mSize ) {
			mData = copyOf(mData, mSize);
		}
	}

	public boolean isMutable() {
		return true;
	}
}
