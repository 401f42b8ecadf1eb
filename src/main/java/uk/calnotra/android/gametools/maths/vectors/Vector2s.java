/*
 * Static helpers for 2D vectors: shared immutable constants, null-defaulting, immutable snapshots,
 * and length, dot and angle maths on raw float components. Null-defaulting either goes through a
 * caller-supplied V2Factory or falls back to Vector2.obtain. V2Factory subclasses supply only the
 * two-float getInstance, and its other overloads delegate to it.
 */
package uk.calnotra.android.gametools.maths.vectors;

public final class Vector2s
{
	public static final V2 ZERO = immutableV2(0,0);
	public static final V2 ONE  = immutableV2(1,1);
	
	/**
	 * Throwing here means even a reflective call to the private constructor fails, so the class
	 * stays a pure holder of static members.
	 */
	private Vector2s() {
		throw new AssertionError("Class will not be constructed.");
	}
	
	/**
	 * The factory is checked before the vector, so a null factory throws even when the vector is
	 * non-null and would have been returned unchanged.
	 */
	public static <T extends V2> T defaultIfNull(final T vector, final float x, final float y, final V2Factory<T> factory) {
		if (factory == null) { throw new NullPointerException("factory was null"); }
		return (vector == null) ? factory.getInstance(x, y) : vector;
	}
	
	public static Vector2 defaultIfNull(final Vector2 vector) {
		return defaultIfNull(vector, 0, 0);
	}
	
	public static Vector2 defaultIfNull(final Vector2 vector, final float x, final float y) {
		return (vector == null) ? Vector2.obtain(x, y) : vector;
	}
	
	/**
	 * Copies the components as they are at call time, so later changes to the argument are not
	 * seen; a null argument fails on getX.
	 */
	public static V2 immutableV2(final V2 vector2) {
		return new ImmutableV2(vector2.getX(), vector2.getY());
	}
	
	public static V2 immutableV2(final float x, final float y) {
		return new ImmutableV2(x, y);
	}
	
	public static boolean isImmutable(final V2 vector) {
		return (vector instanceof ImmutableV2);
	}
	
	/**
	 * Example: length(3, 4) is sqrt(9 + 16) = 5.
	 */
	public static final float length(final float x1, final float y1) {
		return (float) Math.sqrt((x1 * x1) + (y1 * y1));
	}
	
	/**
	 * Skips the square root, so comparing squared lengths orders vectors by length more cheaply
	 * than length.
	 */
	public static final float lengthSquared(final float x1, final float y1) {
		return (x1 * x1) + (y1 * y1);
	}
	
	public static final float lengthBetween(final float x1, final float y1, final float x2, final float y2) {
		return Vector2s.length(x2 - x1, y2 - y1);
	}
	
	public static final float lengthSquaredBetween(final float x1, final float y1, final float x2, final float y2) {
		return Vector2s.lengthSquared(x2 - x1, y2 - y1);
	}
	
	public static final float dot(final float x1, final float y1, final float x2, final float y2) {
		return (x1 * x2) + (y1 * y2);
	}
	
	/**
	 * Angle in radians, from -π to π, of the direction from point 1 to point 2; (0,0) to (0,1)
	 * gives π/2, and equal points give atan2(0, 0) = 0.
	 */
	public static final float angleBetween(final float x1, final float y1, final float x2, final float y2) {
		return (float) Math.atan2(y2 - y1, x2 - x1);
	}
	
	public static final float angleOf(final float x, final float y) {
		return (float) Math.atan2(y, x);
	}
	
	public static final class ImmutableV2 extends V2
	{
		private final float x, y;
		
		private ImmutableV2(final float x, final float y) {
			this.x = x;
			this.y = y;
		}
		
		@Override public float getX() {
			return x;
		}
		
		@Override public float getY() {
			return y;
		}
		
		private int hashCode;
		private boolean gotHashCode = false;
		
		@Override public int hashCode() {
			if (!gotHashCode) { hashCode = super.hashCode(); }
			assert hashCode == super.hashCode();
			return hashCode;
		}
		
		@Override public String toString() {
			// %f prints six decimals, so (1, 2) shows as "[Immutable V2](1.000000, 2.000000)".
			return String.format("[Immutable V2](%f, %f)", x, y);
		}
	}
	
	public static abstract class V2Factory<T extends V2>
	{
		public T getInstance() {
			return getInstance(0, 0);
		}
		
		public T getInstance(final V2 vector) {
			return getInstance(vector.getX(), vector.getY());
		}
		
		public abstract T getInstance(final float x, final float y);
	}
}
