/*
 * Runs the screens under FlightFrenzyLiteApplication and checks that each purchase route starts an
 * ACTION_VIEW intent for STORE, that a locked level leaves both the current level and the gallery
 * as they were, and that level 1 still starts a game. Started activities are read from the shadow
 * application's queue, so tests whose screen starts a splash clear it first. sLiteVersion is reset
 * after every test.
 */
package uk.calnotra.android.airtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Gallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.calnotra.android.airtraffic.game.ControlGameActivity;
import uk.calnotra.android.airtraffic.hacks.Globals;

/** The lite build: only the first level is open, and the buy buttons open the store page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlightFrenzyLiteApplication.class)
public class LiteBuildTest {
    private static final Uri STORE = Uri.parse("market://details?id=uk.co.elnozo.android.flightfrenzy");

    private final Application app = RuntimeEnvironment.getApplication();

    /** The flag is a static that outlives this test in the sandbox; later tests expect the full build. */
    @After
    public void restoreFullBuild() {
        Globals.sLiteVersion = false;
    }

    @Test
    public void cartOpensStorePage() {
        StartMenuActivity menu = Robolectric.setupActivity(StartMenuActivity.class);
        // Empties the queue so that the next started activity read is the one the click starts.
        shadowOf(app).clearNextStartedActivities(); // the splash screen
        View cart = menu.findViewById(R.id.btn_buy_premium);
        assertEquals(View.VISIBLE, cart.getVisibility());

        cart.performClick();

        assertStorePageOpened();
    }

    @Test
    public void lockedLevelOpensStorePageAndKeepsCurrentLevel() {
        // Pinned to level1 so the later check shows the locked click left it unchanged, whatever
        // earlier tests stored.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL, "level1").commit();
        SelectLevelActivity gallery = Robolectric.setupActivity(SelectLevelActivity.class);
        Gallery levels = gallery.findViewById(R.id.spinner);
        View level2 = levels.getChildAt(1);
        assertEquals(View.VISIBLE, level2.findViewById(R.id.select_level_lock).getVisibility());

        // Position and id are both 1, matching the child clicked.
        levels.performItemClick(level2, 1, 1);

        assertStorePageOpened();
        assertEquals("level1", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL, null));
        // Not finishing: a locked choice leaves the gallery on screen.
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void firstLevelCanBeChosenAndPlayed() {
        SelectLevelActivity gallery = Robolectric.setupActivity(SelectLevelActivity.class);
        Gallery levels = gallery.findViewById(R.id.spinner);
        View level1 = levels.getChildAt(0);
        assertEquals(View.GONE, level1.findViewById(R.id.select_level_lock).getVisibility());

        levels.performItemClick(level1, 0, 0);

        // Choosing an open level closes the gallery and stores its name as the current level.
        assertTrue(gallery.isFinishing());
        assertEquals("level1", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL, null));
        StartMenuActivity menu = Robolectric.setupActivity(StartMenuActivity.class);
        shadowOf(app).clearNextStartedActivities(); // the splash screen
        menu.findViewById(R.id.btn_play).performClick();
        // The play button's intent is built into a real ControlGameActivity, which must not finish
        // itself under the lite build.
        Intent play = shadowOf(app).getNextStartedActivity();
        ControlGameActivity game = Robolectric.buildActivity(ControlGameActivity.class, play).setup().get();
        assertFalse(game.isFinishing());
    }

    @Test
    public void highscoreBuyButtonOpensStorePage() {
        // Hand-written json extra for a level1 score of 120; this screen starts no splash, so the
        // queue is not cleared.
        Intent over = new Intent(app, HighscoreActivity.class)
                .putExtra("json", "{\"name\":\"\",\"level\":\"level1\",\"rank\":0,\"score\":120}");
        HighscoreActivity scores = Robolectric.buildActivity(HighscoreActivity.class, over).setup().get();
        View buy = scores.findViewById(R.id.btn_buy_premium);
        assertEquals(View.VISIBLE, buy.getVisibility());

        buy.performClick();

        assertStorePageOpened();
    }

    private void assertStorePageOpened() {
        // Takes the oldest unread started activity, so an earlier start left in the queue would be
        // read instead.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getData());
    }
}
