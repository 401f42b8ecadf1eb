package uk.calnotra.android.airtraffic.game;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.calnotra.android.airtraffic.StartMenuActivity;
import uk.calnotra.android.airtraffic.game.vehicle.Vehicle;
import uk.calnotra.android.airtraffic.hacks.Globals;

/**
 * Plays a level the way a player does, from the menu's Play button, on an 800x480 screen. Once
 * loaded, the game is parked the way the activity parks it when the player comes back to it
 * (onPause/onResume: a new host that stays paused), so time is driven from here through
 * ControlGame.update; touches go through the activity.
 */
public final class GamePlay {

    private GamePlay() {
    }

    /** What each game starts from: sounds that play, none left from another test, seeded planes. */
    public static void prepare() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Globals.sSoundPlayer = null;
        Globals.sLevelSound = null;
        ControlGame.RND.setSeed(4);
    }

    /** Clicks Play on the menu and starts the activity it asks for, its window not yet focused. */
    public static ActivityController<ControlGameActivity> open() {
        Robolectric.setupActivity(StartMenuActivity.class).findViewById(R.id.btn_play).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the last one
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the splash screen
        return Robolectric.buildActivity(ControlGameActivity.class, intent).setup();
    }

    /** As open, up to a loaded game. */
    public static ActivityController<ControlGameActivity> play() throws InterruptedException {
        ActivityController<ControlGameActivity> play = open();
        play.windowFocusChanged(true);
        for (int i = 0; i < 500 && game(play.get()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // the level loads in an AsyncTask
            Thread.sleep(20);
        }
        assertNotNull(game(play.get()));
        return play;
    }

    public static ControlGame game(ControlGameActivity activity) {
        return ReflectionHelpers.getField(activity, "mGame");
    }

    /** Leaves the game and comes back: the activity's new host stays paused behind its dialog. */
    public static ControlGame park(ActivityController<ControlGameActivity> play) {
        play.pause().resume();
        return game(play.get());
    }

    public static JSONObject state(ControlGame game) throws Exception {
        return game.addToJSON(new JSONObject());
    }

    public static int landed(ControlGame game) throws Exception {
        return state(game).getInt(LevelComponent.JSON_KEY_LANDED_COUNT);
    }

    /** Plays until a plane has flown in from off screen, and returns its state. */
    public static JSONObject firstPlane(ControlGame game) throws Exception {
        JSONArray planes = new JSONArray();
        for (int i = 0; i < 400 && planes.length() == 0; i++) {
            game.update(0.06f);
            planes = state(game).getJSONArray("vehicles");
        }
        return planes.getJSONObject(0);
    }

    /** Plays on until two planes meet and the game is over. */
    public static void crash(ControlGame game) throws Exception {
        for (int i = 0; i < 20000 && state(game).getInt(LevelComponent.K_STATE) == 0; i++) {
            game.update(0.1f); // planes keep coming until two meet
        }
    }

    /** The plane on a path among the saved planes, or null. */
    public static JSONObject onPath(JSONArray planes) throws Exception {
        for (int i = 0; i < planes.length(); i++) {
            if (planes.getJSONObject(i).getBoolean(Vehicle.JSON_KEY_ON_PATH)) {
                return planes.getJSONObject(i);
            }
        }
        return null;
    }

    /** A touch at world coordinates, whose origin is the centre of the screen. */
    public static void touch(ControlGameActivity activity, int action, double x, double y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (float) x + 400, (float) y + 240, 0));
    }

    /** Grabs the plane and drags a straight path from it to (x, y), one frame for each part. */
    public static void drag(ControlGameActivity activity, ControlGame game, JSONObject plane, double x, double y)
            throws Exception {
        drag(activity, game, plane, 1, x, y);
    }

    /** As above, with the finger resting on the plane for the given number of frames first. */
    public static void drag(ControlGameActivity activity, ControlGame game, JSONObject plane, int holdFrames,
            double x, double y) throws Exception {
        double px = plane.getDouble(Vehicle.JSON_KEY_X), py = plane.getDouble(Vehicle.JSON_KEY_Y);
        touch(activity, MotionEvent.ACTION_DOWN, px, py);
        for (int i = 0; i < holdFrames; i++) {
            game.update(0.05f);
        }
        for (int i = 1; i <= 20; i++) {
            touch(activity, MotionEvent.ACTION_MOVE, px + (x - px) * i / 20, py + (y - py) * i / 20);
        }
        game.update(0.05f);
        touch(activity, MotionEvent.ACTION_UP, x, y);
        game.update(0.05f);
    }
}
