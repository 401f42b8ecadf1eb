package uk.calnotra.android.util;

import android.graphics.Rect;
import android.graphics.RectF;

public final class Rects {

	private Rects() {
		throw new AssertionError();
	}

	/**
	 * Scales the current {@link RectF} by the {@code scale} supplied.
	 * 
	 * @param rect
	 * @param scale
	 */
	public static void scaleRect(final RectF rect, final float scale) {
		// This scales about the origin, not the centre, so a left of 10 with scale 2 becomes 20.
		rect.bottom *= scale;
		rect.left *= scale;
		rect.top *= scale;
		rect.right *= scale;
	}

	/**
	 * Rounds the {@code RectF} values to the {@code Rect}.
	 * 
	 * @param src
	 * @param dest
	 */
	public static void roundInto(final RectF src, final Rect dest) {
		// Math.round rounds halves upward: 2.5 becomes 3 and -2.5 becomes -2.
		dest.left = Math.round(src.left);
		dest.top = Math.round(src.top);
		dest.right = Math.round(src.right);
		dest.bottom = Math.round(src.bottom);
	}
}
