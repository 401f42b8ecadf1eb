/*
 * Static helpers for drawables: a shared drawable that paints nothing, and wrappers that draw
 * another drawable under a fixed translation, rotation and scale. The shorter transform overloads
 * fill in zero rotation and unit scale.
 */
package uk.calnotra.android.gametools.graphics._2d;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Drawables {

	private Drawables() {
		// Throws even when reached through reflection, so no instance is ever created.
		throw new AssertionError();
	}

	public static final CanvasDrawable NOOP_CANVAS_DRAWABLE = NoopCanvasDrawable.Instance;

	/**
	 * A single-constant enum gives one shared instance.
	 */
	private static enum NoopCanvasDrawable implements CanvasDrawable {
		Instance;

		@Override
		public final void draw(Canvas gfx, Paint paint) {
		}
		
		@Override
		public String toString() {
			return "No-op CanvasDrawable";
		}
	}
	
	public static CanvasDrawable transform(final CanvasDrawable input, final float x, final float y, final float rotation, final float scaleX, final float scaleY) {
		return new Transformer(input, x, y, rotation, scaleX, scaleY);
	}
	
	public static CanvasDrawable transform(final CanvasDrawable input, final float x, final float y, final float rotation) {
		return transform(input, x, y, rotation, 1f, 1f);
	}
	
	public static CanvasDrawable transform(final CanvasDrawable input, final float x, final float y) {
		return transform(input, x, y, 0f);
	}
	
	private static final class Transformer implements CanvasDrawable {
		private final CanvasDrawable mTarget;
		/**
		 * The transform is fixed at creation, so moving the drawable takes a new wrapper.
		 */
		private final float x;
		private final float y;
		private final float rotation;
		private final float scaleX;
		private final float scaleY;
		
		public Transformer(final CanvasDrawable target, final float x, final float y, final float rotation, final float scaleX, final float scaleY) {
			mTarget = target;
			this.x = x;
			this.y = y;
			this.rotation = rotation;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
		}

		@Override
		public void draw(final Canvas canvas, final Paint paint) {
			// Order is translate, rotate in degrees, then scale, so scaling acts in the rotated
			// frame. Restore undoes all three before returning.
			canvas.save();
			canvas.translate(x, y);
			canvas.rotate(rotation);
			canvas.scale(scaleX, scaleY);
			mTarget.draw(canvas, paint);
			canvas.restore();
		}
		
		@Override
		public String toString() {
			return String.format("CanvasDrawable Transformer{trans:(%f, %f), rotation:%f°, scale(%f, %f)}", x, y, rotation, scaleX, scaleY);
		}
	}
}
