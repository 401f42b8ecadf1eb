package uk.calnotra.android.gametools.graphics._2d;

import java.util.Comparator;

/**
 * A {@link DrawableGroup} that has a draw order.
 * 
 *
 */
public interface Layer extends DrawableGroup, Comparable<Layer> {
	int getOrder();

	/**
	 * Ascending order: a lower getOrder sorts first.
	 */
	Comparator<Layer> LAYER_COMPARATOR = new Comparator<Layer>() {
		@Override
		public int compare(Layer lhs, Layer rhs) {
			return lhs.getOrder() - rhs.getOrder();
		}
	};
}
