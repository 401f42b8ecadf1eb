/*
 * Anything that can paint itself onto a Canvas with a given Paint. The placeholder draws a red
 * diagonal and text at its local origin, using its own Paint that it creates on the first draw and
 * ignoring the one passed in.
 */
package uk.calnotra.android.gametools.graphics._2d;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface CanvasDrawable {
	CanvasDrawable PLACEHOLDER_DRAWABLE = new CanvasDrawable() {
		private Paint mPaint;

		@Override
		public void draw(Canvas c, Paint p) {
			if (mPaint == null) {
				mPaint = new Paint();
				mPaint.setColor(0xffff0000);
				mPaint.setStrokeWidth(2.f);
			}

			c.drawLine(-8.f, -8.f, 8.f, 8.f, mPaint);
			c.drawText("Oh, Snap!", 0, 0, mPaint);
		}
	};

	void draw(Canvas c, Paint p);
}
