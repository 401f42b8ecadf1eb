package uk.calnotra.android.gametools.textures;

import android.graphics.RectF;

/**
 * Various ways to scale bitmaps, etc.
 */
public final class Scalers {
	private Scalers() {}
	
	/**
	 * dest will be scaled to the largest size within limit that fits the given
	 * aspect ratio (width/height).
	 */
	public static void fitRectMaintainingAspect(
			final RectF limit,
			final float aspect,
			final RectF dest)
	{
		// Starts from the full limit height and shrinks both sides only if the width overflows.
		// The result is centred. For example, a 100x50 limit at aspect 4 gives 200 wide, scaled by
		// 0.5 to 100x25, inset 12.5 at top and bottom.
		final float width = limit.width();
		final float height = limit.height();

		float dWidth = height*aspect;
		float dHeight = height;

		if(dWidth > width) {
			final float s = width/dWidth;

			dWidth = width;
			dHeight *= s;
		}

		final float hW = (width-dWidth)/2.0f;
		final float hH = (height-dHeight)/2.0f;

		dest.left = limit.left+hW;
		dest.top = limit.top+hH;
		dest.right = limit.right-hW;
		dest.bottom = limit.bottom-hH;
	}
	
	/**
	 * dest will be set to the smallest rect of the given aspect ratio (width/height)
	 * that covers toFill, centred on it.
	 */
	public static void fillRectMaintainingAspect(
			final RectF toFill,
			final float desiredAspect,
			final RectF dest)
	{
		final float srcWidth = toFill.width();
		final float srcHeight = toFill.height();
		// A zero height makes this aspect infinite or NaN.
		final float srcAspect = srcWidth / srcHeight;
		
		// If the wanted shape is wider, the height is kept and the width grows equally on both
		// sides. For example, a 100x100 rect at aspect 2 becomes 200 wide, with left moved out by
		// 50.
		final boolean scaleVertical = desiredAspect > srcAspect;
		
		if(scaleVertical) {
			dest.top = toFill.top;
			dest.bottom = toFill.bottom;
			
			final float scaledWidth = srcHeight * desiredAspect;
			final float halfWidth = (scaledWidth - srcWidth) / 2f;
			
			dest.left = toFill.left - halfWidth;
			dest.right = toFill.right + halfWidth;
		} else {
			dest.left = toFill.left;
			dest.right = toFill.right;
			
			final float scaledHeight = srcWidth / desiredAspect;
			final float halfHeight = (scaledHeight - srcHeight) / 2f;
			
			dest.top = toFill.top - halfHeight;
			dest.bottom = toFill.bottom + halfHeight;
		}
	}
}
