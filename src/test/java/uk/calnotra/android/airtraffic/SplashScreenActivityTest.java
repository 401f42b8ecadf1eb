/*
 * Checks the splash screen the start menu launches. Its view flipper is expected to move on one
 * child every two seconds of main-looper time and the activity to finish after the last child. A
 * single touch-down on its window is expected to finish it at once. startSplash builds the splash
 * from the intent the menu starts, so each test goes through the menu first.
 */
package uk.calnotra.android.airtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.elnozo.android.flightfrenzy.R;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /** The splash the menu starts, as the menu starts it. */
    private static SplashScreenActivity startSplash() {
        StartMenuActivity menu = Robolectric.setupActivity(StartMenuActivity.class);
        return Robolectric.buildActivity(SplashScreenActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    @Test
    public void flipsThroughItsViewsAndThenFinishes() {
        SplashScreenActivity splash = startSplash();
        ViewFlipper flipper = (ViewFlipper) splash.findViewById(R.id.viewFlipper);
        assertEquals(0, flipper.getDisplayedChild());

        // For children 1 and 2, each two-second advance must show the next child while the splash
        // stays open. A third advance past child 2 is expected to finish it.
        for (int child = 1; child < 3; child++) {
            // idleFor moves the paused main looper's clock forward and runs whatever came due, so
            // no real two seconds pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(child, flipper.getDisplayedChild());
            assertFalse(splash.isFinishing());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(splash.isFinishing());
    }

    @Test
    public void aTouchClosesIt() {
        SplashScreenActivity splash = startSplash();
        long now = SystemClock.uptimeMillis();

        // Only an ACTION_DOWN at (10, 10) is sent, with no matching ACTION_UP, so the splash must
        // react to the down event alone.
        splash.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

        assertTrue(splash.isFinishing());
    }
}
