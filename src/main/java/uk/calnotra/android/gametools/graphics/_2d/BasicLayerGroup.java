/*
 * Builds a read-only name-to-layer map from a collection of pairs, holding the entries in a
 * TreeSet sorted by each layer's compareTo. AbstractMap provides lookups and views on top of
 * entrySet. Drawing walks the values in that sorted order.
 */
package uk.calnotra.android.gametools.graphics._2d;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import uk.calnotra.android.Pair;

/**
 * An immutable {@link LayerGroup} whose entries are ordered by layer order.
 * 
 */
public class BasicLayerGroup extends AbstractMap<String, Layer> implements
		LayerGroup {

	private final Set<Map.Entry<String, Layer>> mEntries;
	/**
	 * Entries compare only by their layers. Two pairs whose layers compare equal count as the same
	 * entry, and the later one is not added even if its name differs.
	 */
	private static final Comparator<Map.Entry<String, Layer>> COMPARATOR = new Comparator<Map.Entry<String, Layer>>() {

		@Override
		public int compare(Entry<String, Layer> object1,
				Entry<String, Layer> object2) {
			return object1.getValue().compareTo(object2.getValue());
		}
	};

	public BasicLayerGroup(final Collection<Pair<String, Layer>> layers) {
		final Set<Map.Entry<String, Layer>> entries = new TreeSet<Map.Entry<String, Layer>>(
				COMPARATOR);

		for (Pair<String, Layer> entry : layers) {
			entries.add(new SimpleEntry<String, Layer>(entry.first(), entry
					.second()));
		}

		// Wrapping the set stops callers from adding or removing entries after construction.
		mEntries = Collections.unmodifiableSet(entries);
	}

	@Override
	public Set<Map.Entry<String, Layer>> entrySet() {
		return mEntries;
	}

	@Override
	public Collection<Layer> drawables() {
		return values();
	}

	@Override
	public void draw(final Canvas canvas, final Paint paint) {
		// Layers draw in ascending compareTo order, so under the shared comparator a layer with
		// order 0 is painted first and ends up beneath one with order 1.
		for (final CanvasDrawable d : drawables()) {
			d.draw(canvas, paint);
		}
	}

	private static final class SimpleEntry<K, V> implements Map.Entry<K, V> {

		private final K key;
		private final V value;

		public SimpleEntry(final K key, final V value) {
			super();
			this.key = key;
			this.value = value;
		}

		@Override
		public K getKey() {
			return key;
		}

		@Override
		public V getValue() {
			return value;
		}

		@Override
		public V setValue(final V object) {
			// Entries cannot be replaced, which keeps the map read-only.
			throw new UnsupportedOperationException();
		}
	}
}
