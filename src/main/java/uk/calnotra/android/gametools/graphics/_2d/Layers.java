/*
 * Builds layers that repeat another layer's drawing at a different order, so one set of drawables
 * can be painted at two depths. The repeater lists only itself as its drawables and forwards draw
 * to the wrapped layer.
 */
package uk.calnotra.android.gametools.graphics._2d;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Collection;
import java.util.Collections;

public final class Layers {
	
	private Layers() { throw new AssertionError(); }
	
	public static final Layer repeaterLayer(final Layer toRepeat, final int atOrder) {
		// The factory rejects null, so a repeater built through it always has a layer to forward
		// to.
		if (toRepeat == null)
			throw new NullPointerException("toRepeat was null");
		return new RepeaterLayer(toRepeat, atOrder);
	}
	
	/** Draws another layer again at a different order. */
	private static final class RepeaterLayer implements Layer {
		private final Layer mToRepeat;
		private final int mOrder;
		/**
		 * Singleton view holding this repeater, created on first use and then reused.
		 */
		private Collection<RepeaterLayer> mMe;

		public RepeaterLayer(final Layer toRepeat, final int order) {
			mToRepeat = toRepeat;
			mOrder = order;
			mMe = null;
		}

		@Override
		public int getOrder() { return mOrder; }

		@Override
		public Collection<? extends CanvasDrawable> drawables() {
			// Lists itself rather than the wrapped layer's drawables, so anything walking the
			// group still goes through this repeater's draw.
			if (mMe == null) {
				mMe = Collections.singleton(this);
			}
			return mMe;
		}

		@Override
		public void draw(final Canvas canvas, final Paint paint) {
			mToRepeat.draw(canvas, paint);
		}

		@Override
		public int compareTo(final Layer another) {
			return Layer.LAYER_COMPARATOR.compare(this, another);
		}

		/**
		 * Hash and equality both use the order and the wrapped layer, so two repeaters of the same
		 * layer at the same order are equal and hash alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + mOrder;
			result = prime * result
					+ ((mToRepeat == null) ? 0 : mToRepeat.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof RepeaterLayer))
				return false;
			RepeaterLayer other = (RepeaterLayer) obj;
			if (mOrder != other.mOrder)
				return false;
			if (mToRepeat == null) {
				if (other.mToRepeat != null)
					return false;
			} else if (!mToRepeat.equals(other.mToRepeat))
				return false;
			return true;
		}
		
		@Override
		public String toString() {
			return String.format("RepeaterLayer [mOrder=%s, mToRepeat=%s]", mOrder, mToRepeat);
		}
	}
}
