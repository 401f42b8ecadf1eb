/*
 * Gives a 2D entity a position, rotation, scale and sprite, and draws the sprite through those
 * transforms, while subclasses still supply update. The constructors reject a null sprite,
 * position or scale, so draw can assume all three are set.
 */
package uk.calnotra.android.gametools.game.entity._2d;

import android.graphics.Canvas;
import android.graphics.Paint;

import uk.calnotra.android.gametools.graphics._2d.CanvasDrawable;
import uk.calnotra.android.gametools.graphics._2d.Drawables;
import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

public abstract class SimpleEntity2 extends Entity2 {

	protected Vector2 mPosition;
	protected float mRotation;
	protected Vector2 mScale;
	protected CanvasDrawable mSprite;

	public SimpleEntity2(final CanvasDrawable sprite, final Vector2 position,
			final float rotation, final Vector2 scale) {
		if (sprite == null)
			throw new NullPointerException("sprite was null");

		if (position == null)
			throw new NullPointerException("position was null");

		if (scale == null)
			throw new NullPointerException("scale was null");

		mSprite = sprite;
		// The vector is stored as passed, not copied, so the caller and this entity share one
		// instance.
		mPosition = position;
		mRotation = rotation;
		mScale = scale;
	}

	public SimpleEntity2(final CanvasDrawable sprite, final Vector2 position) {
		this(sprite, position, 0.f, Vector2.obtain(1, 1));
	}

	public SimpleEntity2() {
		// Defaults to the no-op drawable, the vector from Vector2.obtain(), no rotation and unit
		// scale.
		this(Drawables.NOOP_CANVAS_DRAWABLE, Vector2.obtain(), 0.f, Vector2
				.obtain(1, 1));
	}

	@Override
	public void draw(final Canvas canvas, final Paint paint) {
		assert mSprite != null;
		assert mPosition != null;
		assert mScale != null;

		// Transforms apply as translate, then rotate in degrees, then scale, so the sprite draws
		// in its own local space. Save and restore keep these transforms from leaking into later
		// draws on the same canvas.
		canvas.save();
		canvas.translate(mPosition.x, mPosition.y);
		canvas.rotate(mRotation);
		canvas.scale(mScale.x, mScale.y);
		mSprite.draw(canvas, paint);
		canvas.restore();
	}

	@Override
	public String toString() {
		return String
				.format("SimpleEntity{"
						+ "@(%s, %s), %f°, scale:(%s, %s), sprite: %s}",
						mPosition == null ? "?" : Float.toString(mPosition.x),
						mPosition == null ? "?" : Float.toString(mPosition.y),
						mRotation,
						mScale == null ? "?" : Float.toString(mScale.x),
						mScale == null ? "?" : Float.toString(mScale.y),
						mSprite);
	}

	/**
	 * Writes into the held vector, so anyone sharing that Vector2 instance sees the move.
	 */
	public void setPosition(float x, float y) {
		mPosition.x = x;
		mPosition.y = y;
	}

	/**
	 * Returns the live position object, so changes made through it move the entity.
	 */
	public V2 getPosition() {
		return mPosition;
	}
}
