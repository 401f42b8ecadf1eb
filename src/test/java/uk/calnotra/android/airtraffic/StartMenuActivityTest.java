/*
 * Exercises the start menu. On creation it is expected to start the splash unless the splash
 * preference is off, and to show the level named by the current-level preference, refreshing the
 * name and its art when the menu comes back. Further tests cover opening the level gallery and
 * settings, falling back to the gallery when a chosen level fails to load, reporting pause then
 * stop to lifecycle callbacks, and releasing the click sound on destroy. setUp sets
 * Globals.sLiteVersion to false so no test inherits whatever an earlier one left in that static.
 * Tests that change preferences write to the default shared preferences before the menu reads
 * them.
 */
package uk.calnotra.android.airtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import uk.calnotra.android.airtraffic.game.levels.UiLevelConfiguration;
import uk.calnotra.android.airtraffic.hacks.Globals;
import uk.co.elnozo.android.flightfrenzy.R;

@RunWith(RobolectricTestRunner.class)
public class StartMenuActivityTest {

    @Before
    public void setUp() {
        Globals.sLiteVersion = false;
    }

    private static String levelName(StartMenuActivity menu) {
        // Reads the shown name of the current level. The tests compare it with 'Green Field' for
        // the default level and 'Sand Strip' for level2.
        return ((TextView) menu.findViewById(R.id.level_name)).getText().toString();
    }

    @Test
    public void startsTheSplashOnTopAndShowsTheFirstLevel() {
        StartMenuActivity menu = Robolectric.setupActivity(StartMenuActivity.class);

        // getNextStartedActivity returns the first intent the menu started, so the splash must
        // come before any other activity start.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Green Field", levelName(menu));
        assertNotNull(((ImageView) menu.findViewById(R.id.imgview_main_menu)).getDrawable());
        assertNotNull(((ImageView) menu.findViewById(R.id.imgview_main_menu_fg)).getDrawable());
    }

    @Test
    public void withTheSplashPreferenceOffNoSplashIsStarted() {
        String key = RuntimeEnvironment.getApplication().getString(R.string.Prefs_EnableSplashscreen_Key);
        // commit() writes synchronously, so the preference is in place before setupActivity runs
        // the menu's onCreate.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, false).commit();

        StartMenuActivity menu = Robolectric.setupActivity(StartMenuActivity.class);

        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void comingBackShowsTheArtAgainAndANewlyChosenLevel() {
        // A controller is kept, rather than using setupActivity, so the same menu instance can be
        // stopped and brought back.
        ActivityController<StartMenuActivity> controller = Robolectric.buildActivity(StartMenuActivity.class).setup();
        StartMenuActivity menu = controller.get();
        // The background view is fetched once. The later checks expect that same view to hold a
        // drawable again after each return.
        ImageView background = (ImageView) menu.findViewById(R.id.imgview_main_menu);

        // A full stop and restart cycle with the preference unchanged must keep the first level.
        controller.pause().stop().restart().start().resume();
        assertEquals("Green Field", levelName(menu));
        assertNotNull(background.getDrawable());

        controller.pause().stop();
        // Written while the menu is stopped, so only the restart path can pick up 'level2' and
        // show 'Sand Strip'.
        PreferenceManager.getDefaultSharedPreferences(menu).edit().putString(AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL, "level2").commit();
        controller.restart().start().resume();
        assertEquals("Sand Strip", levelName(menu));
        assertNotNull(background.getDrawable());
    }

    @Test
    public void stoppingTheMenuReportsAStopAndOnePause() {
        List<String> seen = new ArrayList<String>();
        // Registered on the application before the menu is built, so it sees every lifecycle event
        // of that menu; only pauses and stops are recorded.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) { seen.add("paused"); }
            public void onActivityStopped(Activity a) { seen.add("stopped"); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });

        Robolectric.buildActivity(StartMenuActivity.class).setup().pause().stop();

        // Expects exactly one 'paused' followed by one 'stopped'. A second pause report or a
        // reversed order fails the list comparison.
        assertEquals(Arrays.asList("paused", "stopped"), seen);
    }

    @Test
    public void destroyingTheMenuReleasesItsClickSound() {
        // Gives every data source a 100 ms duration and no preparation delay, so the media player
        // the menu creates can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<StartMenuActivity> controller = Robolectric.buildActivity(StartMenuActivity.class).setup();
        // Read from the private field before destroy, so the same player object can be checked
        // afterwards.
        MediaPlayer click = ReflectionHelpers.getField(controller.get(), "mButtonClickPlayer");

        controller.pause().stop().destroy();

        // END is the state a MediaPlayer reaches after release() has been called on it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());
    }

    @Test
    public void aChosenLevelThatCannotBeLoadedIsForgottenAndTheGalleryOpens() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // 'gone' names no level, so loading it is expected to fail.
        prefs.edit().putString(AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL, "gone").commit();

        StartMenuActivity menu = Robolectric.setupActivity(StartMenuActivity.class);

        // The name view shows the error text with the unknown id. The gallery is started, and the
        // preference is removed so that it reads back as null.
        assertEquals("Error Loading Level: gone", levelName(menu));
        assertEquals(SelectLevelActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertNull(prefs.getString(AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL, null));
    }

    @Test
    public void optionsMenuItemOpensSettings() {
        StartMenuActivity menu = Robolectric.setupActivity(StartMenuActivity.class);

        // Fires the options item with id preferences through the window, as choosing it would,
        // without opening the panel.
        menu.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.preferences, 0);

        assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectLevelButtonOpensTheGalleryWithBothLevels() {
        StartMenuActivity menu = Robolectric.setupActivity(StartMenuActivity.class);

        menu.findViewById(R.id.btn_select_level).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        SelectLevelActivity select = Robolectric.buildActivity(SelectLevelActivity.class, started).setup().get();

        Gallery gallery = (Gallery) select.findViewById(R.id.spinner);
        // Exactly two levels are expected, level1 then level2, identified by their friendly names.
        assertEquals(2, gallery.getCount());
        assertEquals("Green Field", ((UiLevelConfiguration) gallery.getItemAtPosition(0)).getFriendlyName());
        assertEquals("Sand Strip", ((UiLevelConfiguration) gallery.getItemAtPosition(1)).getFriendlyName());
        // Builds the gallery's second item view straight from the adapter and checks that it
        // carries an image.
        assertNotNull(((ImageView) gallery.getAdapter().getView(1, null, gallery)).getDrawable());
    }
}
