/*
 * Maps a rectangle or a pair of edges to an origin point, either per axis or into a vector. It
 * also gives that origin as an offset from the left or top edge.
 */
package uk.calnotra.android.gametools.graphics._2d;

import android.graphics.RectF;

import uk.calnotra.android.gametools.maths.vectors.MutableV2;

public interface Aligner {
	void getOrigin(RectF rectangle, MutableV2<?> dest);

	float getXOrigin(float left, float right);

	float getXOrigin(RectF rectangle);

	float getYOrigin(float top, float bottom);

	float getYOrigin(RectF rectangle);

	float getXOffset(float containerLeft, float containerRight);

	float getYOffset(float containerTop, float containerBottom);
}
