package uk.calnotra.android.gametools.path;

import java.util.ArrayList;

/**
 * Notifies listeners whenever a point is added.
 *
 * <p/>
 * Uses a forwarding pattern similar to {@link uk.calnotra.android.gametools.path.filters.SmoothingPointBuffer}.
 * Points added to this instance will be immediately added to the parent {@link PointBuffer}. If the parent is not
 * appendable then its {@link PointBuffer#append(float, float)} will throw an exception.
 **/
public final class ObservablePointBuffer extends ForwardingPointBuffer {
    /**
     * Duplicates are allowed, so a listener registered twice is notified twice. A remove takes out
     * one occurrence.
     */
    private ArrayList<OnPointAddedListener> mListeners = new ArrayList<OnPointAddedListener>();

    /**
     * Creates a new instance with a given {@link PointBuffer} to forward calls to.
     *
     * @param target {@link PointBuffer} to which to forward calls to append and get
     *               points.
     */
    public ObservablePointBuffer(PointBuffer target, OnPointAddedListener listener) {
        super(target);
        // The target is null-checked by super before the listener is checked.
        registerOnPointAddedListener(listener);
    }

    @Override
    public void append(float x, float y) {
        // Read before forwarding, because the target's size grows by the appended point.
        int insertionIndex = mTarget.size();

        super.append(x, y);

        // A decorating target may append more or fewer points than one.
        assert insertionIndex <= mTarget.size();

        // The vector overloads come here too, through ForwardingPointBuffer. Listeners added during
        // a callback are also called for this point, because the loop reads size() on each pass.
        for (int i = 0; i < mListeners.size(); ++i) {
            final OnPointAddedListener listener = mListeners.get(i);
            listener.onPointAdded(this, x, y, insertionIndex);
            // A listener removed during the callback moved the following ones down a place.
            if (i < mListeners.size() && mListeners.get(i) != listener) {
                --i;
            }
        }
    }

    /**
     * Adds a listener to the set of listeners notified when a point is added to this instance.
     *
     * @param listener Listener
     *
     * @return True once the specified listener was added.
     *
     * @throws NullPointerException if listener is null.
     */
    public boolean registerOnPointAddedListener(OnPointAddedListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener was null");
        }

        return mListeners.add(listener);
    }

    /**
     * Removes a listener from the set of listeners notified when a point is added to this instance.
     *
     * @param listener
     *
     * @return True if the specified listener had previously been registered. False if the specified
     *         listener is null or has not previously been added as a listener.
     */
    public boolean removeOnPointAddedListener(OnPointAddedListener listener) {
        return mListeners.remove(listener);
    }

    /** Notifies interested parties of points being added to a {@link ObservablePointBuffer}. */
    public static interface OnPointAddedListener {
        /**
         * Called when a point is added to the specified {@link ObservablePointBuffer}.
         *
         * @param target         Buffer to which point was added.
         * @param x              The X coordinate of the new point.
         * @param y              The Y coordinate of the new point.
         * @param insertionIndex The index at which the point was added.
         */
        public void onPointAdded(PointBuffer target, float x, float y, int insertionIndex);
    }
}
