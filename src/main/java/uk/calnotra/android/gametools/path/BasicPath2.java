/*
 * Represents a polyline path built by appending points, and answers position and heading queries
 * by distance travelled from the first point. Points and their cumulative distances live in a
 * DistanceCachingPointBuffer. Each query first maps a distance to the segment holding it with
 * getIndex, then interpolates between that segment's two end nodes. Angles come either from the
 * segment alone or, when smoothing is on, from node angles averaged over neighbouring segments and
 * blended along the segment. The inner Iter keeps only a distance and calls these same queries,
 * reading the current length on every call.
 */
package uk.calnotra.android.gametools.path;

import java.util.NoSuchElementException;

import uk.calnotra.android.gametools.maths.Interpolations;
import uk.calnotra.android.gametools.maths.Maths;
import uk.calnotra.android.gametools.maths.vectors.MutableV2;
import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;
import uk.calnotra.android.gametools.maths.vectors.Vector2s;

public final class BasicPath2 implements AppendablePath2{

    /**
     * Handed to callers by getInput, so points appended there also update this path's cached
     * distances and length.
     */
    private final DistanceCachingPointBuffer mPoints = new DistanceCachingPointBuffer();
    private final boolean mSmoothAngles;

    /**
     *
     * @param smoothAngles If true, the angle of the result will vary as you
     * progress along the path. If false, the returned angle will only change in
     * segment transitions. The only time they differ is if the path contains
     * corners. For a path like ___ they both behave the same (_\_/ vs __/¯).
     */
    public BasicPath2(final boolean smoothAngles){
        this.mSmoothAngles = smoothAngles;
    }

    @Override
    public void append(final float x, final float y){
        mPoints.append(x, y);
    }

    @Override
    public void append(final V2 point){
        mPoints.append(point.getX(), point.getY());
    }

    @Override
    public void append(final Vector2 point){
        mPoints.append(point.x, point.y);
    }

    @Override
    public PointBuffer getInput(){
        return mPoints;
    }

    @Override
    public float getLength(){
        return mPoints.getLength();
    }

    @Override
    public float getAngle(final float distance){
        final float result;
        // Angles are defined by segments, so fewer than two points have none; the range check uses
        // the cached total length.
        if(mPoints.size() < 2){
            throw new IllegalStateException("Need at least two points to calculate an angle. Size is: " + mPoints.size());
        }else if(distance < 0 || distance > getLength()){
            throw new IllegalArgumentException(String.format("distance was out of range: %f (path is of length %f", distance, getLength()));
        }

        if(mSmoothAngles){
            result = getInterpolatedAngle(distance);
        }else{
            // Without smoothing, the node at or before the distance supplies its outgoing
            // segment's angle, so the angle changes only at nodes.
            final int index = mPoints.getIndex(distance);
            result = getAngleOfNode(index);
        }

        return result;
    }

    /**
     * Blends the averaged angles of the two nodes bounding the segment by the fraction t travelled
     * along it. On the corner (0,0),(10,0),(10,10) at distance 5: index 0, t = 5/10 = 0.5, node 0
     * averages to 0 and node 1 to PI/4, giving PI/8.
     */
    private float getInterpolatedAngle(final float distance){
        assert mPoints.size() > 1;
        assert distance >= 0 && distance <= getLength();

        final float result;
        final int index = mPoints.getIndex(distance);
        // Only reached when the distance equals the total length, where there is no following node
        // to blend towards.
        if(index == (mPoints.size() - 1)){
            result = getAngleOfNode(index);
        }else{
            final float preDistance = mPoints.getDistance(index);
            final float postDistance = mPoints.getDistance(index + 1);
            final float edgeLength = postDistance - preDistance;
            final float edgeProgress = distance - preDistance;
            final float t = edgeProgress / edgeLength;
            final float preAngle = getAveragedAngleOfNode(index);
            // The target is preAngle plus the signed delta, not the raw second angle, matching how
            // getAveragedAngleOfNode measures the turn between two angles.
            result = Interpolations.linear(preAngle, preAngle + Maths.angleDelta(preAngle, getAveragedAngleOfNode(index + 1)), t);
        }

        return result;
    }

    /**
     * Interior nodes take the midpoint between their incoming and outgoing segment angles,
     * measured through angleDelta from the incoming one; end nodes touch only one segment and use
     * its angle directly.
     */
    private float getAveragedAngleOfNode(final int index){
        assert index >= 0;
        assert index < mPoints.size();
        assert mPoints.size() > 1;

        final float averagedAngle;
        if(index == 0 || index == (mPoints.size() - 1)){
            averagedAngle = getAngleOfNode(index);
        }else{
            final float previousAngle = getAngleOfNode(index - 1);
            final float postAngle = getAngleOfNode(index);
            averagedAngle = previousAngle + Maths.angleDelta(previousAngle, postAngle) / 2;
        }

        return averagedAngle;
    }

    /**
     * Angle of the segment leaving the node; the last node has no outgoing segment and reuses the
     * one entering it, which is why two points are required.
     */
    private float getAngleOfNode(final int index){
        assert index >= 0;
        assert index < mPoints.size();
        assert mPoints.size() > 1;
        final float result;

        if(index == (mPoints.size() - 1)){
            result = getAngleOfNode(index - 1);
        }else{
            result = Vector2s.angleBetween(
                    mPoints.getX(index), mPoints.getY(index), mPoints.getX(index + 1), mPoints.getY(index + 1));
        }
        return result;
    }

    @Override
    public void getPosition(final float distance, final MutableV2<?> dest){
        if(distance < 0 || distance > getLength()){
            throw new IllegalArgumentException(String.format("distance was out of range: %f (length is %f)", distance, getLength()));
        }else if(dest == null){
            throw new NullPointerException("destination vector was null");
        }

        // Exact node distances, including the full length, land on the node itself, so the last
        // node never needs a following point.
        final int preIndex = mPoints.getIndex(distance);
        if(distance == mPoints.getDistance(preIndex)){
            //No interpolation is needed
            dest.setTo(mPoints.getX(preIndex), mPoints.getY(preIndex));
        }else{
            // Otherwise the distance lies strictly inside segment preIndex. With nodes at 0, 10,
            // 20 and distance 15: preIndex 1, t = (15-10)/(20-10) = 0.5, the midpoint of the
            // second segment.
            assert preIndex < mPoints.size() - 1;
            final int postIndex = preIndex + 1;

            final float x1 = mPoints.getX(preIndex);
            final float y1 = mPoints.getY(preIndex);
            final float x2 = mPoints.getX(postIndex);
            final float y2 = mPoints.getY(postIndex);

            final float d1 = mPoints.getDistance(preIndex);
            final float d2 = mPoints.getDistance(postIndex);

            final float t = (distance - d1) / (d2 - d1);

            dest.setTo(Interpolations.linear(x1, x2, t),
                    Interpolations.linear(y1, y2, t));
        }
    }

    @Override
    public Path2Iterator iterator(){
        return new Iter();
    }

    /**
     * Cursor holding only a distance along the enclosing path; advanceBy moves by any amount while
     * next and previous snap to node distances.
     */
    private class Iter implements Path2Iterator{

        private float mProgress = 0;

        public Iter(){
        }

        @Override
        public float advanceBy(final float distance){
            final float result;

            // Zero movement returns at once; otherwise the target is clamped to [0, length] and
            // the distance actually moved is returned, e.g. at 3, advancing by -5 returns -3 and
            // stops at 0.
            if(distance == 0){
                result = 0;
            }else{
                final float newDist = mProgress + distance;
                final float length = getLength();

                if(newDist < 0){
                    assert mProgress >= 0;
                    result = -mProgress;
                    mProgress = 0;
                }else if(newDist > getLength()){
                    result = length - mProgress;
                    mProgress = length;
                }else{
                    mProgress += distance;
                    result = distance;
                }
            }

            return result;
        }

        @Override
        public void getCoordinates(final MutableV2<?> dest){
            if(dest == null){
                throw new NullPointerException("dest was null");
            }

            getPosition(mProgress, dest);
        }

        @Override
        public float getDistance(){
            return mProgress;
        }

        @Override
        public float getAngle(){
            return BasicPath2.this.getAngle(mProgress);
        }

        @Override
        public boolean hasNext(){
            assert mProgress >= 0;
            return mProgress < getLength();
        }

        @Override
        public boolean hasPrevious(){
            assert mProgress >= 0;
            return mProgress > 0;
        }

        @Override
        public Void next(){
            // On an empty or single-point path the length is 0, so this also throws from the
            // start.
            if(mProgress == getLength()){
                throw new NoSuchElementException(String.format("We are at the end of the array (%f)", getLength()));
            }

            final int index = mPoints.getIndex(mProgress);
            assert index >= 0;
            assert index < mPoints.size() - 1;
            // Jumps to the end node of the segment holding the current distance, whether the
            // cursor is inside it or on its start node.
            mProgress = mPoints.getDistance(index + 1);

            return null;
        }

        @Override
        public Void previous(){
            if(mProgress == 0){
                throw new NoSuchElementException("Iterator is positioned at the start of the path.");
            }

            final int index = mPoints.getIndex(mProgress);
            assert index >= 0;
            final float indexDistance = mPoints.getDistance(index);
            // Sitting exactly on a node steps back to the node before it; inside a segment it
            // snaps to that segment's start node. With nodes at 0, 10, 20: from 15 it goes to 10,
            // then from 10 to 0.
            if(mProgress == indexDistance){
                mProgress = mPoints.getDistance(index - 1);
            }else{
                mProgress = indexDistance;
            }

            return null;
        }

        @Override
        public void remove(){
            throw new UnsupportedOperationException("Heeeeeeeeeeell  no.");
        }

        @Override
        public String toString(){
            return String.format("AppendablePath2.Iter{Position: %f, Length: %f}", mProgress, BasicPath2.this.getLength());
        }
    }
}
