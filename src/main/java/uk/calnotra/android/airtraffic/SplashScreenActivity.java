/*
 * Shows the children of a ViewFlipper one after another, each for two seconds, and closes the
 * screen after the last one; a touch anywhere closes it early. onCreate inflates the layout and
 * creates the Handler. onStart posts a ViewChanger to that Handler, and it posts itself again
 * after each flip until it reaches the last child. A screen recreated from saved state finishes
 * straight away instead.
 */
package uk.calnotra.android.airtraffic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import uk.co.elnozo.android.flightfrenzy.R;

public class SplashScreenActivity extends Activity {
    /**
     * How long, in milliseconds, each child stays on screen before the next flip or the final
     * close.
     */
    private static final long VIEW_DISPLAY_TIME = 2000L;

    private final ViewChanger mViewChanger = new ViewChanger();

    private ViewFlipper mViewFlipper;

    private Handler mHandler;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks the touch as consumed.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh launch plays the splash; a recreated instance closes instead of starting
        // the sequence again.
        if (savedInstanceState != null) {
            this.finish();
        }
        else {
            setContentView(R.layout.splash_screen);

            this.mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
            this.mHandler = new Handler();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A chain left from an earlier start is dropped, so only one advances the views.
        this.mHandler.removeCallbacks(this.mViewChanger);
        this.mHandler.postDelayed(this.mViewChanger, VIEW_DISPLAY_TIME);
    }

    private class ViewChanger implements Runnable {
        @Override
        public void run() {
            // Flips while the shown child is not the last one. With 3 children, indexes 0 and 1
            // flip and repost, and at index 2 the screen finishes, so the full run lasts about 6
            // seconds.
            if (mViewFlipper.getDisplayedChild() < mViewFlipper.getChildCount() - 1) {
                mViewFlipper.showNext();
                mHandler.postDelayed(this, VIEW_DISPLAY_TIME);
            }
            else {
                finish();
            }
        }
    }
}
