package uk.calnotra.android.gametools.path;

import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;

/**
 * Passes every call unchanged to mTarget, except that vector appends go through append(float,
 * float), so a subclass that overrides it sees every point. Subclasses override only the calls
 * they change, and they call mTarget directly when a point must not pass through their own
 * overrides again.
 */
public class ForwardingPointBuffer implements PointBuffer {
    /** Target of forwarded calls. */
    protected final PointBuffer mTarget;

    /**
     * Creates a new instance with a given {@link PointBuffer} to forward calls to.
     *
     * @param target {@link PointBuffer} to which to forward calls to append and get
     *               points.
     */
    public ForwardingPointBuffer(PointBuffer target) {
        // A null target is rejected here, so the failure happens at construction and not on the
        // first forwarded call.
        if (target == null) {
            throw new NullPointerException("target was null");
        }

        mTarget = target;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(float x, float y) {
        mTarget.append(x, y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(V2 point) {
        append(point.getX(), point.getY());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(Vector2 point) {
        append(point.x, point.y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getX(int index) {
        return mTarget.getX(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getY(int index) {
        return mTarget.getY(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int size() {
        return mTarget.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        mTarget.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isClearable() {
        return mTarget.isClearable();
    }
}
