package uk.calnotra.android.gametools.path.filters;

import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;
import uk.calnotra.android.gametools.path.ForwardingPointBuffer;
import uk.calnotra.android.gametools.path.PointBuffer;

/**
 * Adapts path buffers for use with the Android implementation of <code>Canvas#drawPath(android.graphics.Path, android.graphics.Paint)</code>.
 *
 * <p/>
 * The first point is appended as is. Every later point is preceded by a copy of the last point already in
 * the target buffer, so that each point both ends the previous line and starts the next one.
 **/
public class AndroidCanvasPointDuplicator extends ForwardingPointBuffer {
    public AndroidCanvasPointDuplicator(PointBuffer target) {
        super(target);
    }

    @Override
    public void append(float x, float y) {
        // The first point has no predecessor to duplicate.
        if (mTarget.size() == 0) {
            mTarget.append(x, y);
        } else {
            // The copy is read from the target, so it is the target's last point, which need not
            // be the last argument passed here.
            int i = mTarget.size() - 1;
            mTarget.append(mTarget.getX(i), mTarget.getY(i));
            mTarget.append(x, y);
        }
    }

    @Override
    public void append(V2 point) {
        // Routed through append(float, float) so that vector points are duplicated too.
        append(point.getX(), point.getY());
    }

    @Override
    public void append(Vector2 point) {
        append(point.x, point.y);
    }
}
