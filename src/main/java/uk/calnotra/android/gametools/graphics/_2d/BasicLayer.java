/*
 * A Layer holding a mutable list of drawables that are painted in list order. It has a fixed order
 * number used when it is compared with other layers.
 */
package uk.calnotra.android.gametools.graphics._2d;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class BasicLayer implements Layer {

	private final int mOrder;
	private List<CanvasDrawable> mDrawables;

	public BasicLayer(int order) {
		this.mOrder = order;
		mDrawables = new ArrayList<CanvasDrawable>();
	}

	@Override
	public List<CanvasDrawable> drawables() {
		// Returns the backing list itself, so callers add and remove drawables through it.
		return mDrawables;
	}

	@Override
	public void draw(Canvas c, Paint p) {
		for (int i = 0, limit = mDrawables.size(); i < limit; ++i) {
			mDrawables.get(i).draw(c, p);
		}
	}

	@Override
	public int getOrder() {
		return mOrder;
	}

	@Override
	public int compareTo(Layer another) {
		// Delegates to the shared comparator, so layers sort by ascending order number.
		return Layer.LAYER_COMPARATOR.compare(this, another);
	}

	@Override
	public String toString() {
		return "Layer at order " + mOrder;
	}
}
