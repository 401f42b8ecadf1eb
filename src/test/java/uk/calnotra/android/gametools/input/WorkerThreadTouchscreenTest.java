/*
 * Checks that events given to the touchscreen's getInput listener are held until update is called,
 * then passed to each motion listener on the thread running update, with the coordinates they had
 * on arrival. The second test sends a whole gesture through a laid-out view.
 */
package uk.calnotra.android.gametools.input;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkerThreadTouchscreenTest {

    @Test
    public void touchesReachListenersOnTheThreadThatPumpsThem() throws Exception {
        WorkerThreadTouchscreen touchscreen = new WorkerThreadTouchscreen();
        final List<String> touches = new ArrayList<>();
        touchscreen.addMotionEventListener(me -> touches.add(Thread.currentThread().getName() + " "
                + me.getAction() + " " + me.getX() + "," + me.getY()));
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);
        touchscreen.getInput().onTouch(null, down);
        touchscreen.getInput().onTouch(null, MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 30, 40, 0));
        down.setLocation(0, 0); // the event Android hands over is its own to reuse
        Thread worker = new Thread(() -> touchscreen.update(0.02f), "worker");
        worker.start();
        // Joining waits for the listener calls to finish and makes the list they filled visible to
        // this thread before the assert.
        worker.join();
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; the down still reads 10,20 though it was
        // moved to 0,0 after being handed over, so the touchscreen keeps its own copy.
        assertEquals("[worker 0 10.0,20.0, worker 1 30.0,40.0]", touches.toString());
    }

    @Test
    public void aViewListeningThroughItGetsTheWholeGesture() {
        WorkerThreadTouchscreen touchscreen = new WorkerThreadTouchscreen();
        final List<Integer> actions = new ArrayList<>();
        touchscreen.addMotionEventListener(me -> actions.add(me.getAction()));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnTouchListener(touchscreen.getInput());
        parent.addView(view);
        int exactly100 = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        parent.measure(exactly100, exactly100);
        // The child fills the 100 by 100 parent, so the touch points from 10 to 30 land inside it.
        parent.layout(0, 0, 100, 100);
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 20, 20, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 30, 30, 0));
        touchscreen.update(0.02f);
        // Android sends the move and up only to a view that consumed the down, and a plain View
        // does not consume it itself, so the 2 and 1 here show getInput returned true for the
        // down.
        assertEquals("[0, 2, 1]", actions.toString());
    }
}
