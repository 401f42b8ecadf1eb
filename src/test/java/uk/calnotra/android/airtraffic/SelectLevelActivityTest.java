/*
 * Follows one path through the start menu and level gallery: a stored best score for level2,
 * opening the gallery from the menu, selecting level2 to show that score, clicking it to close the
 * gallery, and the menu naming the new level when it comes back. The menu's controller is kept so
 * its lifecycle can be replayed after the gallery finishes.
 */
package uk.calnotra.android.airtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.calnotra.android.airtraffic.data.Highscore;
import uk.calnotra.android.airtraffic.data.HighscoreTable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SelectLevelActivityTest {

    @Test
    public void selectingALevelShowsItsBestScoreAndClickingMakesItTheMenusLevel() {
        Highscore best = new Highscore();
        best.level = "level2";
        best.score = 7;
        // Saved through the shared table and default preferences before any screen reads them.
        HighscoreTable.obtain().addAndSaveLocalScore(best,
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        ActivityController<StartMenuActivity> menu = Robolectric.buildActivity(StartMenuActivity.class).setup();
        TextView levelName = menu.get().findViewById(R.id.level_name);
        // Before any choice the menu shows this level name.
        assertEquals("Green Field", levelName.getText().toString());

        menu.get().findViewById(R.id.btn_select_level).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectLevelActivity.class.getName(), intent.getComponent().getClassName());
        SelectLevelActivity select = Robolectric.buildActivity(SelectLevelActivity.class, intent).setup().get();
        AdapterView<?> gallery = select.findViewById(R.id.spinner);
        // Index 1 is level2, whose stored best of 7 appears once the main looper is idled.
        gallery.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", ((TextView) select.findViewById(R.id.select_level_hiscore_text)).getText().toString());
        gallery.performItemClick(gallery.getSelectedView(), 1, 1);
        assertTrue(select.isFinishing());

        // Coming back through restart and resume makes the menu read the current level again, so
        // the same TextView now names level2.
        menu.pause().stop().restart().start().resume();
        assertEquals("Sand Strip", levelName.getText().toString());
    }
}
