/*
 * Supplies the vector-taking append overloads of PointBuffer by unpacking each vector's x and y
 * into append(float, float), which subclasses implement.
 */
package uk.calnotra.android.gametools.path;

import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

public abstract class AbstractPointBuffer implements PointBuffer{
    @Override
    public void append(V2 point){
        append(point.getX(), point.getY());
    }
    
    @Override
    public void append(Vector2 point){
        append(point.x, point.y);
    }
}
