package uk.calnotra.android.gametools.input;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Touch events arrive on the UI thread through getInput and are queued. They are handed to
 * listeners on whichever thread calls update.
 */
public class WorkerThreadTouchscreen implements EventPumpingTouchscreen
{
    /**
     * The object that receives Android motion events and passes them on to objects reliant on input to do their thing. Instantiated on the construction of the
     * input source so that clients can call {@link #getInput()} without hitting {@link NullPointerException}s; as the contract of that method is "returns a
     * non-null return value".
     */
    private final TouchInputSource mSource = new TouchInputSource();

    /**
     * The touch listeners.
     */
    private List<OnTouchListener> mTouchListeners = new ArrayList<Touchscreen.OnTouchListener>();

    /**
     * Instantiates a new 'WorkerThreadTouchscreen'.
     */
    public WorkerThreadTouchscreen()
    {

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * uk.calnotra.android.gametools.input.Touchscreen#addMotionEventListener(uk.calnotra.android.gametools.input.Touchscreen.OnTouchListener
     * )
     */
    @Override
    public boolean addMotionEventListener(OnTouchListener touchListener)
    {
        return (mTouchListeners.contains(touchListener)) ? false : mTouchListeners.add(touchListener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * uk.calnotra.android.gametools.input.Touchscreen#removeMotionEventListener(uk.calnotra.android.gametools.input.Touchscreen.OnTouchListener
     * )
     */
    @Override
    public boolean removeMotionEventListener(OnTouchListener touchListener)
    {
        return mTouchListeners.remove(touchListener);
    }

    @Override
    public void update(final float deltaSeconds)
    {
        // Swaps the buffers. Events arriving after this go into the other list until the next
        // update.
        final List<MotionEvent> events = mSource.obtainBuffer();

        final int size = events.size();

        // Notify each motion event listener
        for (int i = 0; i < size; ++i)
        {
            final MotionEvent event = events.get(i);

            // The listener list has no locking, so add and remove listeners only on the thread
            // that calls update.
            for (int j = 0, listenerCount = mTouchListeners.size(); j < listenerCount; ++j)
            {
                final OnTouchListener listener = mTouchListeners.get(j);

                listener.onTouchEvent(event);
            }

            // Recycle the motion event after notification
            event.recycle();
        }

        // The list must be empty when it becomes the front buffer again. Otherwise the next
        // obtainBuffer throws IllegalStateException.
        events.clear();

        assert events != null;
        assert events.isEmpty();
    }

    public View.OnTouchListener getInput()
    {
        assert mSource != null;

        return mSource;
    }

    /**
     * The source of input from the android windowing system.
     * 
     * It is double buffered. Whenever {@link #obtainBuffer()} is called, the active buffer is swapped for the other, pending buffer which is returned to the
     * client for reading. If the pending buffer is not empty, this indicates a thread synchronization bug that would lead to lost input from that pending buffer.
     * So if the pending buffer is not empty, an {@link IllegalStateException} is thrown.
     * 
     */
    private static class TouchInputSource implements View.OnTouchListener
    {
        /**
         * A single permit makes this a mutex over adding to the front list and swapping the lists.
         */
        private final Semaphore mFrontLock = new Semaphore(1);

        private volatile List<MotionEvent> mBack = new ArrayList<MotionEvent>();

        private volatile List<MotionEvent> mFront = new ArrayList<MotionEvent>();

        /**
         * Instantiates a new 'TouchInputSource'.
         */
        public TouchInputSource()
        {
            // Do nothing momentarily
        }

        /**
         * Stores a copy of the motion event for later processing.
         * 
         * @see android.view.MotionEvent#obtain(android.view.MotionEvent)
         */
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // The copy is recycled by the game loop once it has finished with the event.

            boolean result = false;

            try
            {
                mFrontLock.acquireUninterruptibly();

                // The framework may reuse the passed event after onTouch returns, so a copy is
                // queued instead.
                mFront.add(MotionEvent.obtain(event));

                // Consumed, so a view with this listener receives the rest of the gesture too.
                result = true;
            }
            finally
            {
                mFrontLock.release();
            }

            return result;
        }

        public List<MotionEvent> obtainBuffer()
        {
            try
            {
                mFrontLock.acquireUninterruptibly();

                // The previous batch must have been drained by update before the swap, or its
                // events would be lost.
                if (!mBack.isEmpty())
                {
                    throw new IllegalStateException("the back buffer is not empty before swapping buffers.");
                }

                // Swap the back and front buffers.

                {
                    final List<MotionEvent> tmp = mFront;
                    mFront = mBack;
                    mBack = tmp;
                }

                // The list is read after the lock is released. onTouch only adds to the front
                // list, so each thread works on a different list until the next swap.
                return mBack;
            }
            finally
            {
                mFrontLock.release();
            }
        }
    }
}
