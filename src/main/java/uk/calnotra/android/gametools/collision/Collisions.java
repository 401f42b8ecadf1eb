package uk.calnotra.android.gametools.collision;

import uk.calnotra.android.gametools.maths.vectors.MutableV2;
import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;
import uk.calnotra.android.gametools.maths.vectors.Vector2s;

/**
 * Provides collision and intersection points between various basic shapes.
 * 
 * Results are written into caller-supplied destination objects so that
 * needless garbage is avoided.
 * 
 */
public final class Collisions {
	/**
	 * Throws so that even reflective construction fails; the class holds only static methods.
	 */
	private Collisions() {
		throw new AssertionError();
	}

	/**
	 * Specifies that the line intersection may lie anywhere.
	 */
	public static final boolean ANYWHERE = false;

	/**
	 * Specifies that the line intersection must lie on the line segment.
	 */
	public static final boolean ON_SEGMENT = true;

	/**
	 * Computes the line intersection between two segments.
	 * 
	 * @param a start of the first line.
	 * @param b end the first line.
	 * @param c start of the second line.
	 * @param d end of the second line.
	 * @param destination the output vector.
	 * @param onSegmentOnly if the intersection must be on the segment or not.
	 * @return -1 if the two lines never cross (or, when onSegmentOnly is set,
	 * if the segments don't cross), 0 if the lines cross outside the segments
	 * and +1 if the segments cross.
	 */
	public static final int lineIntersection(V2 a, V2 b, V2 c, V2 d, MutableV2<?> destination, boolean onSegmentOnly) {
		return lineIntersection(a.getX(), a.getY(), b.getX(), b.getY(), c.getX(), c.getY(), d.getX(),
				d.getY(), destination, onSegmentOnly);
	}
	
	public static final int lineIntersection(float ax, float ay, float bx, float by, float cx, float cy, float dx,
			float dy, MutableV2<?> destination, boolean onSegmentOnly) {
		if(destination == null) {
			throw new NullPointerException("destination was null");
		}
		// translate all the points so that a is the origin.
		final float abX = bx - ax;
		final float abY = by - ay;
		final float acX = cx - ax;
		final float acY = cy - ay;
		final float adX = dx - ax;
		final float adY = dy - ay;
		
		// rotate all the points so that segment a-b is 0 degrees rotation. This
		// results in computations being vastly simplified.
		final float angle = -Vector2s.angleOf(abX, abY);
		final float cos = (float) Math.cos(angle);
		final float sin = (float) Math.sin(angle);
		
		final float bxRotated = abX * cos - abY * sin;
		final float byRotated = abY * cos + abX * sin;
		final float cxRotated = acX * cos - acY * sin;
		final float cyRotated = acY * cos + acX * sin;
		final float dxRotated = adX * cos - adY * sin;
		final float dyRotated = adY * cos + adX * sin;
		
		assert Math.abs(byRotated) < 0.001f : "the line (a, b) will be horizontal";
		
		// Equal rotated heights mean c-d is parallel to a-b, so there is no single crossing.
		// Returns -1 and leaves destination unchanged.
		if(cyRotated == dyRotated) {
			return -1;
		}
		
		// distance from c to d as a percentage.
		final float cToD_Height = cyRotated - dyRotated;
		// Fraction of the way from c to d at which the height reaches zero. For example, cy 2 and
		// dy -2 give 0.5; with cx 1 and dx 3 the crossing is at pointX 2.
		final float percentageDistance = cyRotated / cToD_Height;
		
		// the length of c to d
		final float cToD_Width = (dxRotated - cxRotated);
		
		// the distance from c to our position
		final float distance = cToD_Width * percentageDistance;
		
		// the absolute position along the first line
		final float pointX = distance + cxRotated;
		
		// When onSegmentOnly is set, returns -1 without writing destination if the crossing lies
		// outside 0 to bxRotated on x, or if c and d are on the same side of a-b.
		if(onSegmentOnly) {
			// if we're on then segment check, then determine if out X range and C-D range intersect the two lines.
			if(pointX < 0 || pointX > bxRotated) {
				return -1;
			}
			if(!(Math.min(cyRotated, dyRotated) <= 0) || !(Math.max(cyRotated, dyRotated) >= 0)) {
				return -1;
			}
		}
		
		// finally rotate the result back.
		final float pointX2 = pointX * cos;
		final float pointY2 = -sin * pointX;
		final float finalX = ax + pointX2;
		final float finalY = ay + pointY2;
		destination.setTo(finalX, finalY);
		
		// In ANYWHERE mode destination is written even when 0 is returned; 1 means the crossing
		// lies within both segments.
		if(pointX >= 0 && pointX <= bxRotated) {
			if(Math.min(cyRotated, dyRotated) <= 0 && Math.max(cyRotated, dyRotated) >= 0) {
				return 1;
			}
		}
		return 0;
	}
	
	public static Vector2 mirrorPoint(Vector2 point, Vector2 line1, Vector2 line2, Vector2 dest) {
		// dest must differ from point because the projection is written into dest before point's
		// distance and angle are read.
		if(point == dest) {
			throw new IllegalArgumentException("point == dest");
		}
		final Vector2 closestPoint = dest;
		// closestPoint is dest itself: it first holds the projection and is then overwritten with
		// the result.
		projectPoint(point, line1, line2, closestPoint);
		final float length = point.distanceTo(closestPoint);
		final float angle = point.angleTo(closestPoint);
		// The reflection lies twice the point-to-projection distance from point, in the direction
		// of the projection.
		return dest.setToAngle(angle, length * 2).add(point);
	}
	
	/**
	 * Projects a point on to a line. If the projection results in an out of range point, then this function will
	 * return either -1 (before lineStart) or +1 (beyond lineEnd) to indicate the direction that the point falls on.
	 * @param point The point.
	 * @param lineStart The start of the line.
	 * @param lineEnd The end of the line.
	 * @param dest The output destination.
	 * @return -1 if the projection lies before the line start, +1 if it lies beyond the line end and 0 if it
	 * lies on the line segment.
	 */
	public static int projectPoint(V2 point, V2 lineStart, V2 lineEnd, MutableV2<?> dest) {
		// The float overload takes the line ends first and the point last, unlike this method.
		return projectPoint(lineStart.getX(), lineStart.getY(), lineEnd.getX(), lineEnd.getY(), point.getX(), point.getY(), dest);
	}
	
	/**
	 * Projects a point on to a line. If the projection results in an out of range point, then this function will
	 * return either -1 (before lineStart) or +1 (beyond lineEnd) to indicate the direction that the point falls on.
	 * @param lineStartX The start of the line.
	 * @param lineStartY The start of the line.
	 * @param lineEndX The end of the line.
	 * @param lineEndY The end of the line.
	 * @param dest The output destination.
	 * @return -1 if the projection lies before the line start, +1 if it lies beyond the line end and 0 if it
	 * lies on the line segment.
	 * @throws IllegalArgumentException if the line start and the line end are equal.
	 */
	public static int projectPoint(float lineStartX, float lineStartY, float lineEndX, float lineEndY, float pointX, float pointY, 
			MutableV2<?> dest) {

		final float lenX = lineEndX - lineStartX;
		final float lenY = lineEndY - lineStartY;
		
		// A zero-length line would make the divisor below zero.
		if(lenX == 0 && lenY == 0) {
			throw new IllegalArgumentException("lineStart and LineEnd were equal.");
		}

		// u is 0 at lineStart and 1 at lineEnd. For example, line (0,0)-(4,0) and point (2,3) give
		// u = 8/16 = 0.5 and closest point (2,0).
		final float u = ((pointX - lineStartX) * lenX + (pointY - lineStartY) * lenY) / (lenX * lenX + lenY * lenY);
		
		final float closestX = lineStartX + (u * lenX);
        final float closestY = lineStartY + (u * lenY);

        dest.setTo(closestX, closestY);

        // dest is written even when out of range; it then lies on the extended line beyond the
        // segment.
        return u < 0 ? -1 : (u > 1 ? +1 : 0); 
	}
}
