/*
 * A circular landing zone that accepts a drawn path only when the path enters the circle heading
 * within a tolerance of a fixed angle. The constructor works out, once, the land points and the
 * debug line ends from the centre, radius and angle, and debugDraw only reads them back. pathLands
 * walks the path's x,y pairs as segments and reports the first segment that ends inside the circle
 * at an accepted heading.
 */
package uk.calnotra.android.airtraffic.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import uk.calnotra.android.gametools.collections.FloatList;
import uk.calnotra.android.gametools.collision.BoundingCircle;
import uk.calnotra.android.gametools.collision.BoundingVolume;
import uk.calnotra.android.gametools.maths.Maths;
import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;
import uk.calnotra.android.gametools.maths.vectors.Vector2s;

public class DirectionalLandingZone implements LandingZone
{
	private final BoundingCircle mBounds;
	private final String mIdName;
	private final float mAngle;
	private final float mAngleTolerance;
	/**
	 * Three fixed points: the centre, the point on the rim along mAngle, and a point 1.1 times the
	 * radius out along the same angle.
	 */
	private final V2[] mLandPoints;

	private final Vector2 mDbgMainLineEnd, mDbgToleranceLineLeft, mDbgToleranceLineRight;
	private final Paint mDebugPaint;

	public DirectionalLandingZone(final float x, final float y, final float radius, final float angle, final float angleTolerance, final String idName)
	{
		if(idName == null)
		{
			throw new NullPointerException("idName was null");
		}

		mBounds = new BoundingCircle(x, y, radius);
		mAngle = angle;
		mAngleTolerance = angleTolerance;
		mIdName = idName;

		mLandPoints = new V2[3];
		// A landing path runs through the centre, then along mAngle to the rim.
		mLandPoints[0] = Vector2s.immutableV2(x, y);
		mLandPoints[1] = Vector2s.immutableV2(Vector2.obtain().setToAngle(angle, radius).add(mBounds.getPosition()));
		// The third point lies just past the rim, so a path built from these points carries on a
		// little beyond the circle.
		mLandPoints[2] = Vector2s.immutableV2(Vector2.obtain().setToAngle(angle, 1.1f*radius).add(mBounds.getPosition()));

		// Debug lines are built at angle plus PI, so they point to the side opposite the land
		// points.
		mDbgMainLineEnd = Vector2.obtain().setToAngle(angle+Maths.PI_F, radius).add(mBounds.getPosition());

		// The two tolerance lines sit mAngleTolerance either side of that main debug line.
		mDbgToleranceLineLeft = Vector2.obtain().setToAngle(angle-angleTolerance+Maths.PI_F, radius).add(mBounds.getPosition());
		mDbgToleranceLineRight = Vector2.obtain().setToAngle(angle+angleTolerance+Maths.PI_F, radius).add(mBounds.getPosition());


		mDebugPaint = new Paint();
		mDebugPaint.setStrokeWidth(1.f);
	}

	@Override
	public void debugDraw(final Canvas canvas)
	{
		final V2 pos = mBounds.getPosition();
		final float x = pos.getX();
		final float y = pos.getY();

		mDebugPaint.setColor(Color.YELLOW);
		mDebugPaint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(pos.getX(), pos.getY(), mBounds.getRadius(), mDebugPaint);

		mDebugPaint.setColor(Color.GREEN);
		canvas.drawLine(x, y, mDbgMainLineEnd.x, mDbgMainLineEnd.y, mDebugPaint);

		mDebugPaint.setColor(Color.CYAN);
		canvas.drawLine(x, y, mDbgToleranceLineLeft.x, mDbgToleranceLineLeft.y, mDebugPaint);
		canvas.drawLine(x, y, mDbgToleranceLineRight.x, mDbgToleranceLineRight.y, mDebugPaint);
	}

	@Override
	public String getIdName()
	{
		return mIdName;
	}

	@Override
	public V2[] getLandPoints()
	{
		return mLandPoints;
	}

	@Override
	public V2 getPosition()
	{
		return mBounds.getPosition();
	}

	@Override
	public int pathLands(final FloatList points, final BoundingVolume pointBounds)
	{
		if(points == null)
		{
			throw new NullPointerException("points was null");
		}
		// Points are stored flat as x0, y0, x1, y1 and so on, so the size must be even.
		assert points.size()%2 == 0;

		// Cheap rejection: if the path's bounding volume misses the circle, no segment needs
		// testing.
		if(! mBounds.intersects(pointBounds))
		{
			return -1;
		}

		int result = -1;

		final int length = points.size();
		// Here i is the x index of each segment's end point, starting at the second point. With
		// fewer than two points the loop never runs and -1 is returned.
		for(int i = 2; i < length; i += 2)
		{
			final float ax = points.get(i-2);
			final float ay = points.get(i-1);

			final float bx = points.get(i);
			final float by = points.get(i+1);

			// Only the end point of a segment is tested, so the heading taken is the one the path
			// has as it arrives inside.
			if(mBounds.containsPoint(bx, by))
			{
				float angle = Vector2s.angleBetween(ax, ay, bx, by);

				// Normalise the angle, making sure its in the range 0..2*PI radians
				while(angle > Math.PI * 2)
				{
					angle -= Math.PI * 2;
				}
				while(angle < 0.f)
				{
					angle += Math.PI * 2;
				}

				// The difference is folded onto the shorter way round. For example, mAngle 0.1 and
				// angle 6.2 give 6.1, which becomes about 0.18. This only holds when mAngle is
				// itself within 0..2π.
				float diff = Math.abs(mAngle - angle);
				if(diff > Math.PI)
				{
					diff = (float)(Math.PI * 2 - diff);
				}

				if(diff <= mAngleTolerance)
				{
					// The x index of the first accepted end point is returned; later points are
					// not examined.
					result = i;
					break;
				}
			}
		}

		return result;
	}
}
