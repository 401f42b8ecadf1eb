package uk.calnotra.android.gametools.input;

import android.view.MotionEvent;

/**
 * Base interface for Android's touch screen.
 * 
 */
public interface Touchscreen
{
    /**
     * Adds a touch listener to the source of input motion events (i.e. movements across the touch screen)
     * 
     * @param touchListener
     *     The touch listener to add to the source of input touch events.
     * @return Whether the touch listener was added to this touchscreen. 'False' value indicates that either it is already added or an internal implementation detail
     *         of adding touch helper prevented it.
     */
    boolean addMotionEventListener(OnTouchListener touchListener);

    /**
     * Removes a touch listener from the source of input events.
     * 
     * @param touchListener
     *     The touch listener to remove.
     * @return Whether the touch listener was removed from this touchscreen. 'False' value indicates that either it is was not previously added or an internal
     *         implementation detail of adding touch helper prevented it.
     */
    boolean removeMotionEventListener(OnTouchListener touchListener);

    /**
     * Receives each motion event from a Touchscreen.
     */
    public interface OnTouchListener
    {
        /**
         * WorkerThreadTouchscreen recycles the event once all listeners return, so a listener must
         * not keep it.
         */
        void onTouchEvent(MotionEvent me);
    }
}
