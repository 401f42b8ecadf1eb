package uk.calnotra.android.airtraffic.game.levels;

import android.graphics.Canvas;
import android.graphics.Paint;

import uk.calnotra.android.gametools.game.entity._2d.Entity2;
import uk.calnotra.android.gametools.graphics._2d.CanvasDrawable;
import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

/**
* Any large background objects which need to be drawn, optionally using
* a basic first order physics algorithm to modify their position. The
* position wraps around once it leaves the [-max, max] range.
**/
public class BackgroundObject extends Entity2 {

    private Vector2 cachedPosition;
	private CanvasDrawable mWrappedDrawable;
	private float x, y;
	private float dx, dy, maxx, maxy;

	/**
	 * Velocity stays at 0 with this constructor, and the position never wraps.
	 */
	public BackgroundObject(final CanvasDrawable wrap, final float x, final float y) {
		mWrappedDrawable = wrap;
		this.x = x;
		this.y = y;
		maxx = maxy = Float.MAX_VALUE;
	}

	public BackgroundObject(final CanvasDrawable wrap, final float x, final float y, final float dx, final float dy, final float maxx, final float maxy) {
		mWrappedDrawable = wrap;
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
		this.maxx = maxx;
		this.maxy = maxy;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

    public V2 getPosition() {
        if ( cachedPosition == null ) {
            cachedPosition = Vector2.obtain( x, y );
        }
        return cachedPosition.setTo( x, y );
    }

	@Override
	public void draw(final Canvas canvas, final Paint paint) {
		// save and restore keep the translation from leaking into later draws; the drawable paints
		// relative to (x, y).
		canvas.save();
		canvas.translate(x, y);
		mWrappedDrawable.draw(canvas, paint);
		canvas.restore();
	}

	@Override
	public void update(final float delta) {
		// Motion is velocity times elapsed time. For example, dx = 20 with delta = 0.5 moves x by
		// 10.
		x += dx * delta;
		y += dy * delta;
		// Crossing a bound jumps to the opposite bound and discards the overshoot. With maxx =
		// 100, x = 105 becomes -100.
		if ( x > maxx ){
			x = -maxx;
		}
		else if ( x < -maxx ) {
			x = maxx;
		}
		if ( y > maxy ) {
			y = -maxy;
		}
		else if ( y < -maxy ) {
			y = maxy;
		}
	}
}
