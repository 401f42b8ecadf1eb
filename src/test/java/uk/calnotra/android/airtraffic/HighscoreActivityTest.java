/*
 * Runs HighscoreActivity under Robolectric against the servers StandIns.start launches, checking
 * the order of submitted scores, the local best shown in the level gallery, and that a score left
 * unsubmitted is stored once even when the screen stops twice. The open helper builds the screen
 * from a Highscore serialised into the "json" extra; submit fills the fields, clicks submit and
 * polls until the list holds a HighscoreListAdapter. Scores persist in default shared preferences
 * and in the table HighscoreTable.obtain returns, so tests use a level name unique to the run or
 * reset the stored table first.
 */
package uk.calnotra.android.airtraffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import servers.StandIns;
import uk.co.elnozo.android.flightfrenzy.R;
import uk.calnotra.android.airtraffic.data.Highscore;
import uk.calnotra.android.airtraffic.data.HighscoreTable;

@RunWith(RobolectricTestRunner.class)
public class HighscoreActivityTest {

    private Application app;

    /**
     * Started once for the class, before any screen is built.
     */
    @BeforeClass
    public static void startServers() {
        StandIns.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The screen's click sound: MediaPlayer.create gives null without media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void twoSubmittedScoresComeBackBestFirst() throws Exception {
        // The stand-in keeps its scores as long as it runs: a level of this run only.
        String level = "issue6-" + System.nanoTime();
        // Ann's lower score goes in first, so Bob's 340 at the top shows the list is ordered by
        // score, not by submission.
        submit(level, "Ann", "first", 120);
        ListView list = submit(level, "Bob", "second", 340);

        // Exactly two rows: the level name is new to this run, so nothing else is stored for it.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bob 340 second", row(list, 0));
        assertEquals("Ann 120 first", row(list, 1));
    }

    @Test
    public void scoreLeftUnsubmittedIsTheLevelsBestInTheGallery() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The table outlives a test: empty level2's scores, then open the gallery on level2.
        prefs.edit().putString(HighscoreTable.JSON_KEY_HISCORES,
                "[{\"level\":\"level2\",\"locals\":[],\"globals\":[]}]").commit();
        // Reloads the table from the preference just written, so the in-memory copy also starts
        // with no level2 scores.
        HighscoreTable.obtain().loadLocalCache(prefs);
        prefs.edit().putString(AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL, "level2").commit();

        // Leaving without submitting is what stores 4321 locally; the screen is destroyed before
        // the gallery opens.
        open("level2", 4321).pause().stop().destroy();

        SelectLevelActivity gallery = Robolectric.setupActivity(SelectLevelActivity.class);
        // Idling runs the posted main-thread work before the score text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4321", ((TextView) gallery.findViewById(R.id.select_level_hiscore_text)).getText().toString());
    }

    @Test
    public void scoreLeftTwiceUnsubmittedIsKeptLocallyOnce() throws Exception {
        String level = "issue23-" + System.nanoTime();

        // Stop, come back, stop again: the leave path runs twice, yet the count below must be one.
        open(level, 55).pause().stop().restart().start().resume().pause().stop();

        // Reads the stored JSON directly: an array of level entries, each with a locals array.
        JSONArray table = new JSONArray(PreferenceManager.getDefaultSharedPreferences(app).getString(HighscoreTable.JSON_KEY_HISCORES, "[]"));
        int kept = 0;
        // Sums locals over every entry for this level, so a duplicate level entry would also raise
        // the count.
        for (int i = 0; i < table.length(); i++) {
            if (table.getJSONObject(i).getString("level").equals(level)) {
                kept += table.getJSONObject(i).getJSONArray("locals").length();
            }
        }
        assertEquals(1, kept);
    }

    /**
     * setup runs create, start and resume, so the screen is live when returned.
     */
    private ActivityController<HighscoreActivity> open(String level, int score) throws Exception {
        Highscore h = new Highscore();
        h.level = level;
        h.score = score;
        Intent intent = new Intent(app, HighscoreActivity.class)
                .putExtra("json", h.addToJSON(new JSONObject()).toString());
        return Robolectric.buildActivity(HighscoreActivity.class, intent).setup();
    }

    private ListView submit(String level, String name, String message, int score) throws Exception {
        HighscoreActivity screen = open(level, score).get();
        ((EditText) screen.findViewById(R.id.name_edit)).setText(name);
        ((EditText) screen.findViewById(R.id.message_edit)).setText(message);
        screen.findViewById(R.id.submitscore_button).performClick();

        ListView list = (ListView) screen.findViewById(R.id.highscores_list);
        // Waits up to ten seconds for the reply, sleeping 20 ms at a time; idling between sleeps
        // lets main-thread callbacks swap the adapter in. On timeout the list is returned as it
        // is.
        long deadline = System.currentTimeMillis() + 10000;
        while (!(list.getAdapter() instanceof HighscoreActivity.HighscoreListAdapter)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /**
     * Builds the row view through the adapter rather than reading laid-out children, then joins
     * name, score and message with spaces.
     */
    private static String row(ListView list, int index) {
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(index, null, list);
        return text(row, R.id.hiscoreitem_name) + " " + text(row, R.id.hiscoreitem_score) + " "
                + text(row, R.id.hiscoreitem_message);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
