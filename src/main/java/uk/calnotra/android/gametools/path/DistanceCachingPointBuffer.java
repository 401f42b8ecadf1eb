/*
 * Wraps another point buffer and keeps, for each point appended through it, the cumulative
 * distance from the first point, so length and distance-to-segment lookups need no re-summing of
 * segments.
 */
package uk.calnotra.android.gametools.path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.calnotra.android.gametools.maths.vectors.Vector2s;

public class DistanceCachingPointBuffer extends ForwardingPointBuffer{

    private List<Float> mDistances = new ArrayList<Float>();

    public DistanceCachingPointBuffer(final PointBuffer target){
        super(target);
    }

    public DistanceCachingPointBuffer(){
        this(new RawPointBuffer());
    }

    @Override
    public void append(final float x, final float y){
        // Must run before super.append, because the size and the previous last point are read from
        // the target before the new point joins it.
        if(mTarget.size() == 0){
            mDistances.add(0f);
        }else{
            final int from = mTarget.size() - 1;
            final float length = getLength() + Vector2s.lengthBetween(mTarget.getX(from), mTarget.getY(from), x, y);
            this.mDistances.add(length);
        }

        super.append(x, y);
    }

    @Override
    public void clear(){
        mDistances.clear();
        super.clear();
    }

    public int getIndex(final float distance){
        final int result;

        if((distance < 0) || mDistances.isEmpty() || (distance > mDistances.get(mDistances.size() - 1))){
            result = -1;
        }else{
            // Distances never decrease, so binary search applies; a miss returns -(insertion
            // point)-1, and -index-2 is the node before. With [0, 10, 20] and 15 it returns -3,
            // giving index 1.
            int index = Collections.binarySearch(mDistances, distance);
            if(index < 0){
                // Not an exact node distance: use the node just before the insertion point
                assert (-index - 2) >= 0;
                index = -index - 2;
            }
            result = index;
        }


        return result;
    }

    public float getLength(){
        return mTarget.size() == 0 ? 0 : mDistances.get(mDistances.size() - 1);
    }

    public float getDistance(final int index){
        return mDistances.get(index);
    }
}
