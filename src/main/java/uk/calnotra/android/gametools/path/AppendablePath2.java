package uk.calnotra.android.gametools.path;

import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

/**
 * A Path2 which can be appended to.
 *
 */
public interface AppendablePath2 extends Path2{

    /**
     * Adds a point to the end of the path.
     * @param point 
     */
    void append(V2 point);
    
    /**
     * Adds the point (x, y) to the end of the path, the same as the vector overloads.
     */
    void append(float x, float y);

    /**
     * Adds a point to the end of the path.
     * @param point
     */
    void append(Vector2 point);

    PointBuffer getInput();
}
