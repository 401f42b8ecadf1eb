package uk.calnotra.android.gametools.collision;

import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

/**
 * Represents a 2D axis-aligned bounding box.
 * 
 * Operations on Box2Ds mostly include spatial predicates, such as intersections
 * and containment.
 * 
 */
public class BoundingBox implements BoundingVolume {

	/**
	 * Centre of the box. getPosition hands out this same object, so callers see later setPosition
	 * changes.
	 */
	protected Vector2 mPosition;

	protected float mHalfWidth;

	protected float mHalfHeight;

	/**
	 * Creates a new Box2D with a given position and size. Uses an AARB position.
	 * @param x The x position of the box's centre.
	 * @param y The y position of the box's centre.
	 * @param halfWidth The half-width of the box.
	 * @param halfHeight The half-height of the box.
	 */
	public BoundingBox(float x, float y, float halfWidth, float halfHeight) {
		// Half sizes must not be negative; the setters enforce the same rule.
		if (halfWidth < 0) {
			throw new IllegalArgumentException("halfWidth was < 0: " + halfWidth);
		}
		if (halfHeight < 0) {
			throw new IllegalArgumentException("halfHeight was < 0: " + halfHeight);
		}
		mPosition = Vector2.obtain(x, y);
		mHalfWidth = halfWidth;
		mHalfHeight = halfHeight;
	}

	
	public V2 getPosition() {
		return mPosition;
	}

	public void setPosition(float x, float y) {
		mPosition.setTo(x, y);
	}

	public void setPosition(V2 position) {
		mPosition.setTo(position);
	}

	public float getHalfWidth() {
		return mHalfWidth;
	}

	/**
	 * Edges are inclusive: a point exactly on the border counts as inside.
	 */
	public boolean containsPoint(float x, float y) {
		return x >= mPosition.x - mHalfWidth && x <= mPosition.x + mHalfWidth &&
			y >= mPosition.y - mHalfHeight && y <= mPosition.y + mHalfHeight;
	}
	
	public boolean containsPoint(V2 point) {
		return containsPoint(point.getX(), point.getY());
	}
	
	public boolean containsPoint(Vector2 point) {
		return containsPoint(point.x, point.y);
	}
	
	public void setHalfWidth(float halfWidth) {
		if(halfWidth < 0) {
			throw new IllegalArgumentException("halfWidth was < 0: " + halfWidth);
		}
		mHalfWidth = halfWidth;
	}

	/**
	 * @return the halfHeight
	 */
	public float getHalfHeight() {
		return mHalfHeight;
	}

	/**
	 * @param halfHeight the halfHeight to set
	 */
	public void setHalfHeight(float halfHeight) {
		if(halfHeight < 0) {
			throw new IllegalArgumentException("halfHeight was < 0: " + halfHeight);
		}
		mHalfHeight = halfHeight;
	}

	public boolean intersects(BoundingBox other) {
		// Boxes overlap when the centres are closer than the summed half sizes on both axes. The
		// test is strict, so boxes that only touch do not intersect. For example, half widths 2
		// and 3 with centres 5 apart on x give false.
		float maxDistX = mHalfWidth + other.mHalfWidth;
		float maxDistY = mHalfHeight + other.mHalfHeight;
		return Math.abs(mPosition.x - other.mPosition.x) < maxDistX && Math
				.abs(mPosition.y - other.mPosition.y) < maxDistY;
	}

	public boolean intersects(BoundingCircle other) {
		return other.intersects(this);
	}

	public boolean contains(BoundingBox other) {
		// A box wider or taller than this one can never fit inside, so the per-edge test is
		// skipped.
		if (other.mHalfWidth > mHalfWidth || other.mHalfHeight > mHalfHeight) {
			return false;
		}
		// Inclusive, so a box with identical bounds counts as contained.
		return other.mPosition.x - other.mHalfWidth >= mPosition.x - mHalfWidth &&
				other.mPosition.x + other.mHalfWidth <= mPosition.x + mHalfWidth &&
				other.mPosition.y - other.mHalfHeight >= mPosition.y - mHalfHeight &&
				other.mPosition.y + other.mHalfHeight <= mPosition.y + mHalfHeight;
	}

	public boolean contains(BoundingVolume other) {
		return other instanceof BoundingBox ? contains((BoundingBox) other) : contains(other.asBoundingCircle());
	}

	public boolean intersects(BoundingVolume other) {
		// Lets the argument's own overload for BoundingBox pick the shape-specific test.
		return other.intersects(this);
	}

	public boolean contains(BoundingCircle other) {
		final float oX = other.mPosition.x;
		final float oY = other.mPosition.y;
		final float x = mPosition.x;
		final float y = mPosition.y;
		final float halfW = mHalfWidth;
		final float halfH = mHalfHeight;
		final float oRadius = other.mRadius;
		
		// Strict comparisons: a circle touching an edge is not contained, unlike the inclusive box
		// tests.
		return oX - oRadius > x - halfW && oX + oRadius < x + halfW &&
				oY - oRadius > y - halfH && oY + oRadius < y + halfH;
	}

	public BoundingBox asBoundingBox() {
		return this;
	}

	public BoundingCircle asBoundingCircle() {
		// Same centre, radius is the larger half size. Corners can fall outside: half sizes 3 and
		// 4 give radius 4, while the corners are 5 away.
		return new BoundingCircle(mPosition.x, mPosition.y, Math.max(mHalfHeight, mHalfWidth));
	}
}
