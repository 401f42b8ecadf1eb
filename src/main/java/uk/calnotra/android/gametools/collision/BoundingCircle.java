package uk.calnotra.android.gametools.collision;

import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

/**
 * Represents a 2D bounding circle: a centre and a radius.
 */
public class BoundingCircle implements BoundingVolume {

	/**
	 * Centre of the circle. getPosition hands out this same object, so callers see later
	 * setPosition changes.
	 */
	protected Vector2 mPosition;

	protected float mRadius;

	public BoundingCircle(float x, float y, float radius) {
		setRadius(radius);
		mPosition = Vector2.obtain(x, y);
	}

	public BoundingCircle(V2 centre, float radius) {
		this(centre.getX(), centre.getY(), radius);
	}

	public BoundingCircle(BoundingCircle other) {
		this(other.mPosition.x, other.mPosition.y, other.mRadius);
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

	public float getRadius() {
		return mRadius;
	}

	public void setRadius(float radius) {
		if (radius < 0) {
			throw new IllegalArgumentException("radius was < 0: " + radius);
		}
		mRadius = radius;
	}

	/**
	 * The border is inclusive: a point exactly on the circle counts as inside.
	 */
	public boolean containsPoint(float x, float y) {
		final float dx = x - mPosition.x;
		final float dy = y - mPosition.y;
		return dx * dx + dy * dy <= mRadius * mRadius;
	}

	public boolean containsPoint(V2 point) {
		return containsPoint(point.getX(), point.getY());
	}

	public boolean containsPoint(Vector2 point) {
		return containsPoint(point.x, point.y);
	}

	public boolean intersects(BoundingBox box) {
		// The point of the box closest to the centre must lie strictly inside the circle.
		final float closestX = Math.max(box.mPosition.x - box.mHalfWidth,
				Math.min(mPosition.x, box.mPosition.x + box.mHalfWidth));
		final float closestY = Math.max(box.mPosition.y - box.mHalfHeight,
				Math.min(mPosition.y, box.mPosition.y + box.mHalfHeight));
		final float dx = closestX - mPosition.x;
		final float dy = closestY - mPosition.y;
		return dx * dx + dy * dy < mRadius * mRadius;
	}

	public boolean contains(BoundingBox box) {
		// A box is inside when its corner farthest from the centre is.
		final float farX = Math.abs(box.mPosition.x - mPosition.x) + box.mHalfWidth;
		final float farY = Math.abs(box.mPosition.y - mPosition.y) + box.mHalfHeight;
		return farX * farX + farY * farY <= mRadius * mRadius;
	}

	public boolean intersects(BoundingCircle other) {
		final float radii = mRadius + other.mRadius;
		return mPosition.squareDistanceTo(other.mPosition) < radii * radii;
	}

	public boolean contains(BoundingCircle other) {
		return other.mRadius <= mRadius
				&& mPosition.distanceTo(other.mPosition) + other.mRadius <= mRadius;
	}

	public boolean contains(BoundingVolume other) {
		return other instanceof BoundingBox ? contains((BoundingBox) other) : contains(other.asBoundingCircle());
	}

	public boolean intersects(BoundingVolume other) {
		// Lets the argument's own overload for BoundingCircle pick the shape-specific test.
		return other.intersects(this);
	}

	public BoundingBox asBoundingBox() {
		return new BoundingBox(mPosition.x, mPosition.y, mRadius, mRadius);
	}

	public BoundingCircle asBoundingCircle() {
		return this;
	}
}
