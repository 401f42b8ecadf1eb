package uk.calnotra.android.airtraffic.game;

import android.graphics.Canvas;

import uk.calnotra.android.gametools.collections.FloatList;
import uk.calnotra.android.gametools.collision.BoundingVolume;
import uk.calnotra.android.gametools.maths.vectors.V2;

/**
 * A target area for vehicle paths. Implementations take path points as interleaved x,y values in a
 * FloatList and report the first landing index, or -1 when the path misses.
 */
public interface LandingZone
{
	/**
	 * Draw some debug graphics onto the canvas.
	 * 
	 * @param canvas
	 */
	void debugDraw(final Canvas canvas);

	/**
	 * @return The identifier for this landing zone.
	 */
	String getIdName();
	/**
	 * @return The points at which landing means the vehicle will finish.
	 */
	V2[] getLandPoints();

	/**
	 * @return The centre of the landing zone.
	 */
	V2 getPosition();

	/**
	 * Perform a collision check against a set of points representing a path.
	 * If the points collide with the landing zone return the index of the
	 * point that hits.
	 * 
	 * @param points The set of points to check.
	 * @param pointBounds The bounding volume of the points.
	 * 
	 * @return the index of landing point or -1 if no landing occurred.
	 */
	int pathLands(final FloatList points, final BoundingVolume pointBounds);
}
