package uk.calnotra.android.util;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * These are sorted counterparts of the empty helpers in java.util.Collections. This class shadows
 * that name, so the JDK class is written fully qualified.
 */
public class Collections {

	/**
	 * Unmodifiable sorted {@link Set}, which is empty, that is suitable to be reused
	 * at any time without fear of any modification to it.
	 */
	public static final SortedSet<?> EMPTY_SORTED_SET;

	/**
	 * Unmodifiable sorted {@link Map}, which is empty, that is suitable to be reused
	 * at any time without fear of any modification to it.
	 */
	public static final SortedMap<?, ?> EMPTY_SORTED_MAP;

	static {
		// Unmodifiable views let one shared instance go to every caller without risk of mutation.
		EMPTY_SORTED_SET = java.util.Collections.unmodifiableSortedSet(new TreeSet<Object>());
		EMPTY_SORTED_MAP = java.util.Collections.unmodifiableSortedMap(new TreeMap<Object, Object>());
	}

	/**
	 * Returns an immutable {@link SortedSet}, which is empty, this method is
	 * similar to {@link java.util.Collections#emptySet()}.
	 * 
	 * @param <T>
	 *            the generic class of the array that is to be contained in the
	 *            {@link SortedSet}.
	 * @return an empty, immutable and unmodifiable {@link SortedSet}.
	 * @see java.util.Collections#emptySet()
	 */
	@SuppressWarnings("unchecked")
	public static final <T> SortedSet<T> emptySortedSet() {
		// The unchecked cast holds because the set is empty and rejects inserts, so no element of
		// the wrong type can ever be read.
		return (SortedSet<T>) EMPTY_SORTED_SET;
	}

	/**
	 * Returns an immutable {@link SortedMap}, which is empty, this method is
	 * similar to {@link java.util.Collections#emptyMap()}.
	 * 
	 * @param <K>
	 *            the key class.
	 * @param <V>
	 *            the value class.
	 * @return an empty, immutable and unmodifiable {@link SortedMap}.
	 * @see java.util.Collections#emptyMap()
	 */
	@SuppressWarnings("unchecked")
	public static final <K, V> SortedMap<K, V> emptySortedMap() {
		// This is sound for the same reason as emptySortedSet: empty and unmodifiable.
		return (SortedMap<K, V>) EMPTY_SORTED_MAP;
	}

	/**
	 * Creates an immutable {@link Map} from the key value set supplied.
	 * <p/>
	 * Effectively shorthand:
	 * 
	 * <pre>
	 * Map&lt;String,String&gt; map = new HashMap&lt;String, String&gt;();
	 * map.put(&quot;key&quot;, &quot;value&quot;);
	 * Collections.unmodifiableMap( map );
	 * </pre>
	 * 
	 * <p/>
	 * But just a little more useful in limited circumstances.
	 * <p/>
	 * The number of elements must be an even number.
	 * 
	 * @param keyValues
	 *            The collection of elements in [key,value] format.
	 * @throws IllegalArgumentException
	 *             If the array length is odd.
	 * @return A immutable map comprising of the collection provided.
	 */
	public static <T> Map<T, T> newMap(T... keyValues) {
		if (keyValues == null) {
			throw new NullPointerException("keyValues was null");
		}
		// A length is never negative, so testing the remainder against 1 catches every odd length.
		if (keyValues.length % 2 == 1) {
			throw new IllegalArgumentException("odd number of elements provided");
		}
		if (keyValues.length == 0) {
			return java.util.Collections.emptyMap();
		}
		final Map<T, T> map = new HashMap<T, T>();
		for (int i = 0; i < keyValues.length;) {
			// The increments run left to right, so keyValues[i] is the key and the next slot is
			// the value. Later duplicates overwrite earlier ones: newMap("a","1","a","2") maps a
			// to 2.
			map.put(keyValues[i++], keyValues[i++]);
		}
		return java.util.Collections.unmodifiableMap(map);
	}

}
