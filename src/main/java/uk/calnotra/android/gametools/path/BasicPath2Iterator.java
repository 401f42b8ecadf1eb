/*
 * Walks any Path2 by a single clamped distance and asks the path for position and angle at that
 * distance on each call. Having no notion of nodes, next and previous jump straight to the path's
 * end and start.
 */
package uk.calnotra.android.gametools.path;

import uk.calnotra.android.gametools.maths.Maths;
import uk.calnotra.android.gametools.maths.vectors.MutableV2;

/**
 * //TODO: this has lots in common with BasicPath2.Iter. Very easy mistake to
 * implement one and not the other.
 *
 */
public class BasicPath2Iterator implements Path2Iterator{

    private float mPosition;
    private final Path2 mPath;

    public BasicPath2Iterator(final Path2 path){
        if(path == null){
            throw new NullPointerException("path was null");
        }
        this.mPath = path;
    }

    @Override
    public float advanceBy(final float distance){
        // Clamping against the current length makes the return value the movement actually made;
        // e.g. length 10, position 8, advanceBy(5) stops at 10 and returns 2.
        final float newPos = Maths.clamp(mPosition + distance, 0, mPath.getLength());
        final float moved = newPos - mPosition;
        mPosition = newPos;
        return moved;
    }

    @Override
    public float getAngle(){
        return mPath.getAngle(mPosition);
    }

    @Override
    public void getCoordinates(final MutableV2<?> dest){
        mPath.getPosition(mPosition, dest);
    }

    @Override
    public float getDistance(){
        return mPosition;
    }

    @Override
    public boolean hasNext(){
        return mPosition < mPath.getLength();
    }

    @Override
    public boolean hasPrevious(){
        return mPosition > 0;
    }

    @Override
    public Void next(){
        mPosition = mPath.getLength();
        return null;
    }

    @Override
    public Void previous(){
        mPosition = 0;
        return null;
    }

    @Override
    public void remove(){
        throw new UnsupportedOperationException("Cannot remove nodes from the path.");
    }
}
