/*
 * Plays level2 the way a player does, leaves the game, then presses Play again and checks that the
 * same game comes back. It relies on the GamePlay helpers to open the game, park it and drive time
 * frame by frame. The state written to default shared preferences under PREF_KEY_JSON_DATA on stop
 * is compared with what the resumed game reports through addToJSON. A third test checks that a
 * game that has ended is not resumed.
 */
package uk.calnotra.android.airtraffic.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static uk.calnotra.android.airtraffic.game.GamePlay.*;

import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import uk.calnotra.android.airtraffic.AirTrafficControlApplication;
import uk.calnotra.android.airtraffic.game.vehicle.Vehicle;

/** Leaving a game saves it, and Play resumes it where it was. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = MeasurablePath.class)
public class ControlGameResumeTest {

    @Before
    public void setUp() {
        // prepare runs first so the seeded random generator and cleared sound globals apply before
        // any activity starts; with the seed fixed, planes spawn the same way on every run.
        prepare();
        // commit writes synchronously, so level2 is the stored current level before play() clicks
        // the menu's Play button.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL, "level2").commit();
    }

    @Test
    public void leavingSavesTheGameAndPlayResumesIt() throws Exception {
        ActivityController<ControlGameActivity> play = play();
        ControlGame game = park(play);
        drag(play.get(), game, firstPlane(game), -180, -60); // level2's helipad
        // At most 600 frames of 0.05 s, which is 30 seconds of game time, for the first plane to
        // land on the helipad.
        for (int i = 0; i < 600 && landed(game) == 0; i++) {
            game.update(0.05f);
        }
        drag(play.get(), game, firstPlane(game), -180, -60); // the next one, left on its way
        // One more second of flight leaves the second plane partway along its drawn path when the
        // game is saved.
        game.update(1f);
        // Pausing and stopping the activity is what writes the save that is read straight after.
        play.pause().stop();
        JSONObject saved = new JSONObject(PreferenceManager.getDefaultSharedPreferences(play.get())
                .getString(ControlGameActivity.PREF_KEY_JSON_DATA, null));

        ActivityController<ControlGameActivity> again = play();
        ControlGame resumed = park(again);
        // A zero-length frame advances no time, so the positions compared below are the restored
        // ones.
        resumed.update(0f);
        JSONObject state = again.get().addToJSON(new JSONObject());
        assertEquals("level2", state.getString(ControlGameActivity.BUNDLE_KEY_LEVEL_NAME));
        assertEquals(1, state.getInt(LevelComponent.JSON_KEY_LANDED_COUNT));
        // Planes are matched by position rather than by index, so their order in the array does
        // not matter.
        JSONArray before = saved.getJSONArray("vehicles"), after = state.getJSONArray("vehicles");
        assertEquals(before.length(), after.length());
        int onPath = 0;
        for (int i = 0; i < before.length(); i++) {
            JSONObject was = before.getJSONObject(i), is = near(after, was);
            assertNotNull("not back where it was: " + was, is);
            assertEquals(was.getBoolean(Vehicle.JSON_KEY_ON_PATH), is.getBoolean(Vehicle.JSON_KEY_ON_PATH));
            onPath += was.getBoolean(Vehicle.JSON_KEY_ON_PATH) ? 1 : 0;
        }
        // Exactly one plane was on a path when saved: the second one that was dragged.
        assertEquals(1, onPath);
        // Runs until the landed count leaves 1, for at most 30 seconds of game time.
        for (int i = 0; i < 600 && landed(resumed) == 1; i++) {
            resumed.update(0.05f);
        }
        assertEquals(2, landed(resumed)); // the plane on its path flew on and landed
        again.pause();
    }

    @Test
    public void aRestoredPlaneOnALandingPathFliesANewPathOn() throws Exception {
        ActivityController<ControlGameActivity> play = play();
        ControlGame game = park(play);
        drag(play.get(), game, firstPlane(game), -180, -60); // level2's helipad
        game.update(1f);
        play.pause().stop();

        ActivityController<ControlGameActivity> again = play();
        ControlGame resumed = park(again);
        // The finger rests on the plane for five frames, then draws its path to open sky.
        drag(again.get(), resumed, onPath(state(resumed).getJSONArray("vehicles")), 5, 200, -150);
        assertEquals(0, landed(resumed));
        assertNotNull(onPath(state(resumed).getJSONArray("vehicles")));
        again.pause();
    }

    @Test
    public void playAfterAnEndedGameStartsAFreshOne() throws Exception {
        ActivityController<ControlGameActivity> play = play();
        ControlGame game = park(play);
        crash(game);
        // The activity leaves for the highscore screen in real time, so this polls every 50 ms for
        // up to 5 seconds.
        for (int i = 0; i < 100 && !play.get().isFinishing(); i++) {
            Thread.sleep(50); // until it leaves for the highscore screen
        }
        play.pause().stop().destroy();

        ControlGame fresh = park(play());
        // K_STATE of 0 is the running state that crash plays through, so the new game is running.
        assertEquals(0, state(fresh).getInt(LevelComponent.K_STATE));
        assertEquals(0, landed(fresh));
        // firstPlane returns an empty object when no plane arrives, so a non-empty one shows the
        // new game spawns planes.
        assertTrue(firstPlane(fresh).length() > 0);
    }

    /**
     * Returns the first plane within 8 units of the given one on both axes, comparing strictly, or
     * null if there is none.
     */
    private static JSONObject near(JSONArray planes, JSONObject plane) throws Exception {
        for (int i = 0; i < planes.length(); i++) {
            JSONObject p = planes.getJSONObject(i);
            if (Math.abs(p.getDouble(Vehicle.JSON_KEY_X) - plane.getDouble(Vehicle.JSON_KEY_X)) < 8
                    && Math.abs(p.getDouble(Vehicle.JSON_KEY_Y) - plane.getDouble(Vehicle.JSON_KEY_Y)) < 8) {
                return p;
            }
        }
        return null;
    }
}
