/*
 * A circular landing area that finds where a path first enters it. The circle first tests the
 * path's whole bounding volume, then its points one at a time, and the circle's centre is its only
 * landing point.
 */
package uk.calnotra.android.airtraffic.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import uk.calnotra.android.gametools.collections.FloatList;
import uk.calnotra.android.gametools.collision.BoundingCircle;
import uk.calnotra.android.gametools.collision.BoundingVolume;
import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

public class CircularLandingZone implements LandingZone{
	private static final Paint DEBUG_PAINT;
	
	private final BoundingCircle mBounds;
	
	private final String mId;
	
	private final V2[] mLandPoints;
	
	static {
		DEBUG_PAINT = new Paint();
		DEBUG_PAINT.setColor(Color.YELLOW);
		DEBUG_PAINT.setStrokeWidth(1.0f);
	}
	
	public CircularLandingZone(float x, float y, float r, String id){
		if(id == null){
			throw new NullPointerException("id was null");
		}
		
		mBounds = new BoundingCircle(x, y, r);
		// The only landing point is the circle's centre, taken once at construction.
		mLandPoints = new V2[]{Vector2.obtain(x, y)};
		mId = id;
	}
	
	@Override
	public V2[] getLandPoints() {
		return mLandPoints;
	}
	
	@Override
	public int pathLands(FloatList points, BoundingVolume pointBounds) {
		if(points == null){
			throw new NullPointerException("points was null");
		}
		
		assert points != null;
		assert points.size() % 2 == 0;
		assert pointBounds != null;
		
		if(mBounds.intersects(pointBounds)){
			for(int i=0, size = points.size(); i<size; i+=2){
				float x = points.get(i);
				float y = points.get(i+1);
				if(mBounds.containsPoint(x, y)){
					return i;
				}
			}
			
			return -1;
		}else {
			return -1;
		}
	}
	
	@Override
	public void debugDraw(Canvas canvas) {
		
		canvas.save();

		V2 pos = mBounds.getPosition();
		float x = pos.getX();
		float y = pos.getY();
		float r = mBounds.getRadius();
		
		// The paint is static and shared by every zone, so the stroke style is set again before
		// each draw.
		DEBUG_PAINT.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(x, y, r, DEBUG_PAINT);
		
		canvas.restore();		
	}
	
	@Override
	public String getIdName() {
		return mId;
	}

	@Override
	public V2 getPosition() {
		return mBounds.getPosition();
	}

}
