/*
 * Defines the common contract for 2D bounding shapes: point containment, box and circle
 * intersection and containment tests, and conversion to either shape. The BoundingVolume overloads
 * take any shape; BoundingBox meets them by calling back the other shape or converting it with
 * asBoundingCircle.
 */
package uk.calnotra.android.gametools.collision;

import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

public interface BoundingVolume {
	// point tests
	boolean containsPoint(float x, float y);
	boolean containsPoint(V2 point);
	boolean containsPoint(Vector2 point);
	
	// box
	boolean intersects(BoundingBox box);
	boolean contains(BoundingBox b);
	
	// circle
	boolean intersects(BoundingCircle circle);
	boolean contains(BoundingCircle circle);
	
	// volume
	boolean contains(BoundingVolume other);
	boolean intersects(BoundingVolume other);
	
	BoundingBox asBoundingBox();
	BoundingCircle asBoundingCircle();
}
