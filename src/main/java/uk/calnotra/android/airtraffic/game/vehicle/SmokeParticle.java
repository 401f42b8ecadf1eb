package uk.calnotra.android.airtraffic.game.vehicle;

import android.graphics.Canvas;
import android.graphics.Paint;

import uk.calnotra.android.gametools.game.entity._2d.Entity2;
import uk.calnotra.android.gametools.graphics._2d.CanvasDrawable;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

/**
 * An entity representing a smoke particle at a fixed position and angle.
 * It fades in quickly, then slowly fades out until it is dead.
 */
public class SmokeParticle extends Entity2 {

	/**
	 * Shared by every particle; each draw sets its alpha right before use, and the Paint argument
	 * passed to draw is not used.
	 */
	private static final Paint sSmokePaint = new Paint();

	private float mAlpha = 0f;

	private float mAngle = 0f;

	private boolean mAppearing = true;

	private CanvasDrawable mParticle;

	private Vector2 mPosition;

	public SmokeParticle(final CanvasDrawable particle, final Vector2 position) {
		mParticle = particle;
		mPosition = position.clone();
		// The cast binds before %, so this is (int) millis % 360; the truncated int can be
		// negative, giving an angle in (-360, 360).
		mAngle = (int) System.currentTimeMillis() % 360;
	}

	public SmokeParticle(final CanvasDrawable particle, final Vector2 position,
			final float angle) {
		mParticle = particle;
		mPosition = position.clone();
		mAngle = angle;
	}

	/** SEE {@link uk.calnotra.android.gametools.game.entity._2d.Entity2#draw(android.graphics.Canvas, android.graphics.Paint)} */
	@Override
	public void draw(final Canvas canvas, final Paint paint) {
		if (mParticle != null) {
			canvas.save();
			canvas.translate(mPosition.x, mPosition.y);
			canvas.rotate(mAngle);

			sSmokePaint.setAlpha((int) mAlpha);
			mParticle.draw(canvas, sSmokePaint);

			canvas.restore();
		}
	}

	/** SEE {@link uk.calnotra.android.gametools.game.entity._2d.Entity2#update(float)} */
	@Override
	public void update(final float pSecondsElapsed) {
		if (mAppearing) {
			// fade in
			mAlpha += 200f * pSecondsElapsed;
			if (mAlpha >= 255) {
				mAlpha = 255;
				mAppearing = false;
			}
		} else {
			// fade out
			mAlpha -= 50f * pSecondsElapsed;
			if (mAlpha < 0) {
				mAlpha = 0;
			}
		}
	}

	/**
	 * Returns whether the particle has completely faded out.
	 */
	public boolean isDead() {
		// Also true for a new particle before its first update, since alpha starts at 0.
		return mAlpha <= 0f;
	}
}
