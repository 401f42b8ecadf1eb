package uk.calnotra.android.gametools.collections;

import java.util.List;

/**
 * Provides a primitive list for floats. Methods in this list won't box the
 * float primitive, unlike normal collections.
 * 
 * Additionally, by avoiding the use of Collections and Iterators, many more
 * optimisations can be performed to this class.
 * 
 * In general, this list isn't intended to be thread-safe, so if you need that
 * behaviour, use the proper collection functions, or consider want you really
 * want is a more immutable structure (where the state can't change but new
 * objects can).
 * 
 */
public interface FloatList {
	/**
	 * Adds an element into the list.
	 * 
	 * @param object
	 *            The item to add.
	 * @return true.
	 */
	public boolean add(float object);

	/**
	 * Adds an element into a specific place in the list.
	 * 
	 * @param location
	 *            The place to place the object.
	 * @param object
	 *            The item to add.
	 */
	public void add(int location, float object);

	/**
	 * Returns a List view backed by this collection. Changes to the collection
	 * are visible through the view, so synchronisation should be employed if
	 * the collection is shared.
	 * 
	 * Values accessed through the view are boxed into Float objects.
	 * 
	 * @return a List view of this collection.
	 */
	public List<Float> asList();

	/**
	 * Copies the contents of the collection into a pre-constructed array. If the
	 * array is smaller than the collection, this operation will throw.
	 * 
	 * @param destination
	 *            The array to place the data into.
	 */
	public void copyInto(float[] destination);

	/**
	 * Retrieves a value by index.
	 * 
	 * @param location
	 *            The location in the array to retrieve from.
	 * @return The value at the index.
	 */
	public float get(int location);

	/**
	 * Returns the size of the collection.
	 * 
	 * @return The size of the collection.
	 */
	public int size();

	/**
	 * If the collection is empty.
	 * 
	 * @return True if no data is contained in the collection. False if there is
	 *         data.
	 */
	public boolean isEmpty();

	/**
	 * Removes a value from the collection.
	 * 
	 * @param location
	 *            The value to remove.
	 * @return The old value
	 */
	public float remove(int location);

	/**
	 * Removes all values from the collection.
	 */
	public void clear();

	/**
	 * Replaces a value at the index, returning the old value, if any.
	 * 
	 * @param location
	 *            The index of the value to replace.
	 * @param object
	 *            The new value to insert.
	 * @return The old value.
	 */
	public float set(int location, float object);

	/**
	 * Returns false when add, set, remove and clear throw UnsupportedOperationException, as in the
	 * unmodifiable wrapper, and true for FloatArrayList.
	 */
	public boolean isMutable();

	/**
	 * Copies the contents into a new array with the size of the collection.
	 * 
	 * @return The array with the values.
	 */
	float[] toArray();
}
