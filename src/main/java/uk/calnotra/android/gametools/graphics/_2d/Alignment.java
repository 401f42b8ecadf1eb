/*
 * Each constant picks its x origin from a left/right pair and its y origin from a top/bottom pair.
 * The RectF forms, the vector form and the offsets are built on those two per-axis methods.
 * Midpoint constants take the start plus half the span, so left 10 and right 30 give 20. The at
 * factory returns an Aligner fixed to one point that ignores any rectangle it is given.
 */
package uk.calnotra.android.gametools.graphics._2d;

import android.graphics.RectF;

import uk.calnotra.android.gametools.maths.vectors.MutableV2;

/**
 * A set of predefined alignments that pick an origin point within a
 * rectangle (corners, edge midpoints or the center).
 * 
 */
public enum Alignment implements Aligner {
	TopLeft {
		@Override
		public float getXOrigin(float sl, float sr) {
			return sl;
		}

		@Override
		public float getYOrigin(float st, float sb) {
			return st;
		}
	},

	TopRight {
		@Override
		public float getXOrigin(float sl, float sr) {
			return sr;
		}

		@Override
		public float getYOrigin(float st, float sb) {
			return st;
		}
	},

	BottomLeft {
		@Override
		public float getXOrigin(float sl, float sr) {
			return sl;
		}

		@Override
		public float getYOrigin(float st, float sb) {
			return sb;
		}
	},

	BottomRight {
		@Override
		public float getXOrigin(float sl, float sr) {
			return sr;
		}

		@Override
		public float getYOrigin(float st, float sb) {
			return sb;
		}
	},

	Left {
		@Override
		public float getXOrigin(float sl, float sr) {
			return sl;
		}

		@Override
		public float getYOrigin(float st, float sb) {
			return st + ((sb - st) / 2);
		}
	},

	Right {
		@Override
		public float getXOrigin(float sl, float sr) {
			return sr;
		}

		@Override
		public float getYOrigin(float st, float sb) {
			return st + ((sb - st) / 2);
		}
	},

	Top {
		@Override
		public float getXOrigin(float sl, float sr) {
			return sl + ((sr - sl) / 2);
		}

		@Override
		public float getYOrigin(float st, float sb) {
			return st;
		}

		// Gives the same result as the inherited RectF form, since width() is right minus left.
		@Override
		public float getXOrigin(RectF r) {
			return r.left + (r.width() / 2);
		}

		@Override
		public float getYOrigin(RectF r) {
			return r.top;
		}
	},

	Bottom {
		@Override
		public float getXOrigin(float sl, float sr) {
			return sl + ((sr - sl) / 2);
		}

		@Override
		public float getYOrigin(float st, float sb) {
			return sb;
		}

		@Override
		public float getXOrigin(RectF r) {
			return r.left + (r.width() / 2);
		}

		@Override
		public float getYOrigin(RectF r) {
			return r.bottom;
		}
	},

	Center {
		@Override
		public float getXOrigin(float sl, float sr) {
			return sl + ((sr - sl) / 2);
		}

		@Override
		public float getYOrigin(float st, float sb) {
			return st + ((sb - st) / 2);
		}
	};

	/**
	 * Returns a separate Aligner, not one of the enum constants; its offsets still subtract the
	 * container's start edge.
	 */
	public static Aligner at(final float x, final float y) {
		return new AbsAligner(x, y);
	}

	/**
	 * Subclasses return a value from the two edges, which are not checked for order; a reversed
	 * pair still yields a midpoint for the centring constants.
	 */
	public abstract float getXOrigin(float sl, float sr);

	public abstract float getYOrigin(float st, float sb);

	/**
	 * Delegates to the per-axis edge form using the rectangle's left and right edges.
	 */
	public float getXOrigin(RectF r) {
		return getXOrigin(r.left, r.right);
	}

	public float getYOrigin(RectF r) {
		return getYOrigin(r.top, r.bottom);
	}

	/**
	 * Offset of the origin from the start edge: Center on left 10 and right 30 gives 20 minus 10,
	 * so 10, and TopLeft gives 0.
	 */
	@Override
	public float getXOffset(float sl, float sr) {
		return getXOrigin(sl, sr) - sl;
	}

	@Override
	public float getYOffset(float st, float sb) {
		return getYOrigin(st, sb) - st;
	}

	/**
	 * Writes into the caller's vector rather than returning a new one.
	 */
	public void getOrigin(RectF r, MutableV2<?> u) {
		u.setTo(getXOrigin(r), getYOrigin(r));
	}

	/** Aligns to a fixed absolute point regardless of the rectangle. */
	private static final class AbsAligner implements Aligner {

		/**
		 * Fixed origin returned for every rectangle or edge pair.
		 */
		private final float mX;
		private final float mY;

		public AbsAligner(float x, float y) {
			mX = x;
			mY = y;
		}

		@Override
		public void getOrigin(RectF r, MutableV2<?> u) {
			u.setTo(mX, mY);
		}

		@Override
		public float getXOrigin(float sl, float sr) {
			return mX;
		}

		@Override
		public float getXOrigin(RectF r) {
			return mX;
		}

		@Override
		public float getYOrigin(float st, float sb) {
			return mY;
		}

		@Override
		public float getYOrigin(RectF r) {
			return mY;
		}

		/**
		 * The origin stays put, so the offset changes as the container moves: at(50, 0) with left
		 * 20 gives 30.
		 */
		@Override
		public float getXOffset(float sl, float sr) {
			return mX - sl;
		}

		@Override
		public float getYOffset(float st, float sb) {
			return mY - st;
		}
	}
}
