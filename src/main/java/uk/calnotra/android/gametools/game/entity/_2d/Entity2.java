/*
 * Abstract base for 2D game objects that advance with elapsed time through update and paint
 * themselves onto a Canvas through draw.
 */
package uk.calnotra.android.gametools.game.entity._2d;

import android.graphics.Canvas;
import android.graphics.Paint;

import uk.calnotra.android.gametools.game.Updatable;
import uk.calnotra.android.gametools.graphics._2d.CanvasDrawable;

public abstract class Entity2 implements CanvasDrawable, Updatable {

	@Override
	public abstract void update(float delta);

	@Override
	public abstract void draw(Canvas canvas, Paint paint);
}
