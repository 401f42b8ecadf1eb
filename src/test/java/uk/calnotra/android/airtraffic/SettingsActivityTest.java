/*
 * Drives the settings screen as the start menu opens it and checks that tapping three preference
 * rows flips the values a Settings object reads. setUp clears the static sInstance before each
 * test, so Settings.obtainFrom builds a new one from the settings activity. tap finds a
 * preference's row by scanning the list adapter and clicks that row. The test expects all three
 * options to read true at first and false after one tap each, read through the same Settings
 * object.
 */
package uk.calnotra.android.airtraffic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.Preference;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import uk.calnotra.android.airtraffic.settings.Settings;
import uk.co.elnozo.android.flightfrenzy.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        // Settings keeps the first context it is given; a context of an earlier test reads that test's preferences.
        ReflectionHelpers.setStaticField(Settings.class, "sInstance", null);
    }

    /** Clicks the preference with the given key in the settings list, as a user taps its row. */
    @SuppressWarnings("deprecation")
    private static void tap(SettingsActivity settings, int keyId) {
        ListView list = settings.getListView();
        Preference preference = settings.findPreference(settings.getString(keyId));
        int position = 0;
        // Compares by identity against the Preference object that findPreference returned. The
        // loop has no bound, so the key must name a preference shown in the list.
        while (list.getAdapter().getItem(position) != preference) {
            position++;
        }
        // The item id comes from the same adapter, so the click carries the id the list would
        // report for that row.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    @Test
    public void settingsButtonOpensSettingsWhosePreferencesChangeWhatSettingsReads() {
        StartMenuActivity menu = Robolectric.setupActivity(StartMenuActivity.class);
        menu.findViewById(R.id.btn_settings).performClick();
        // Builds the settings activity with the intent the menu's button started as its intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Obtained once, before the taps. The later asserts read through this same object, so it
        // must reflect changes made after it was built.
        Settings read = Settings.obtainFrom(settings);
        assertTrue(read.isHighQualityGfxEnabled());
        assertTrue(read.isMusicEnabled());
        assertTrue(read.isVibrationEnabled());

        tap(settings, R.string.Prefs_Graphics_Highquality_Key);
        tap(settings, R.string.Prefs_Sound_Music_Enabled_Key);
        tap(settings, R.string.Prefs_Gameplay_Vibration_Enabled_Key);

        assertFalse(read.isHighQualityGfxEnabled());
        assertFalse(read.isMusicEnabled());
        assertFalse(read.isVibrationEnabled());
    }
}
