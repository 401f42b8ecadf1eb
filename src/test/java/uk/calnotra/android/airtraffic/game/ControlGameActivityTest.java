/*
 * Plays level1 in ControlGameActivity on an 800×480 landscape screen, with MeasurablePath
 * shadowing paths. A plane guided by touch to the helipad lands, a collision ends the game and
 * opens the score screen, and the menu key pauses the game behind a dialog. Level loading must
 * also cope with lost window focus and with leaving the screen. Helpers statically imported from
 * GamePlay (prepare, play, open, park, crash, state and others) set up and drive the game, while
 * the tests step ControlGame.update in 0.05 s frames themselves. The private helpers here reach
 * the game host, the sound map in Globals.sSoundPlayer and the vibrator service.
 */
package uk.calnotra.android.airtraffic.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.calnotra.android.airtraffic.game.GamePlay.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import uk.calnotra.android.airtraffic.AirTrafficControlApplication.GameSounds;
import uk.calnotra.android.airtraffic.HighscoreActivity;
import uk.calnotra.android.airtraffic.game.vehicle.Vehicle;
import uk.calnotra.android.airtraffic.hacks.Globals;
import uk.calnotra.android.gametools.game.GameHost;

/** Plays level1 to its end: planes, a path, a landing, a crash, game over, pause and music. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = MeasurablePath.class)
public class ControlGameActivityTest {

    @Before
    public void setUp() {
        prepare();
    }

    @Test
    public void landsAPlaneDrawnToTheHelipad() throws Exception {
        ActivityController<ControlGameActivity> play = play();
        ControlGame game = park(play);
        // Waits up to about 2 s of real time for the level music to start.
        for (int i = 0; i < 100 && shadowOf(Globals.sLevelSound).getState() != ShadowMediaPlayer.State.STARTED; i++) {
            Thread.sleep(20); // the game begins on its host's thread
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(Globals.sLevelSound).getState());
        JSONObject plane = firstPlane(game);
        double x = plane.getDouble(Vehicle.JSON_KEY_X), y = plane.getDouble(Vehicle.JSON_KEY_Y);
        // The touch starts on the first plane's coordinates, taken from the game state.
        touch(play.get(), MotionEvent.ACTION_DOWN, x, y);
        game.update(0.05f);
        // Clears any earlier vibration, so the 50 ms checked below comes from the path reaching
        // the helipad.
        ShadowVibrator.reset();
        for (int i = 1; i <= 20; i++) { // a straight line to level1's helipad at (170, -80)
            // Twenty equal steps: step i is i/20 of the way, so step 20 lands exactly on (170,
            // -80).
            touch(play.get(), MotionEvent.ACTION_MOVE, x + (170 - x) * i / 20, y + (-80 - y) * i / 20);
        }
        game.update(0.05f);
        assertEquals(50, shadowOf(vibrator()).getMilliseconds()); // the path reached the helipad
        touch(play.get(), MotionEvent.ACTION_UP, 170, -80);
        game.update(0.05f);
        assertEquals(0, landed(game)); // the plane has yet to fly there
        // Reads the quads of the vehicle on a path from the state JSON. The last two numbers are
        // the path's final x and y.
        JSONArray path = onPath(state(game).getJSONArray("vehicles")).getJSONObject("movementBehaviour")
                .getJSONObject("path").getJSONArray("quads");
        assertEquals(170, path.getDouble(path.length() - 2), 0.01); // it ends on the helipad's centre
        assertEquals(-80, path.getDouble(path.length() - 1), 0.01);
        // Up to 600 steps of 0.05 s, which is 30 s of game time, for the plane to fly the path and
        // land.
        for (int i = 0; i < 600 && landed(game) == 0; i++) {
            game.update(0.05f);
        }
        assertEquals(1, landed(game));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound(GameSounds.PlaneLanded)).getState());
        play.pause();
    }

    @Test
    public void collisionEndsTheGameAndOpensHighscores() throws Exception {
        ActivityController<ControlGameActivity> play = play();
        ControlGame game = park(play);
        crash(game);
        // The level's state must read 1 after the crash.
        assertEquals(1, state(game).getInt(LevelComponent.K_STATE));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound(GameSounds.PlaneCrash)).getState());
        LevelComponent level = ReflectionHelpers.getField(game, "mGameLevel");
        // Draws the level once onto an 800×480 bitmap so that the game-over image gets its bounds.
        level.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)), new Paint());
        Drawable gameOver = ReflectionHelpers.getField(level, "mGameoverImage");
        int width = gameOver.getIntrinsicWidth() / 2, height = gameOver.getIntrinsicHeight() / 2;
        // Half sizes use integer division, so for a 200×100 image the bounds are (-100, -50, 100,
        // 50).
        assertEquals(new Rect(-width, -height, width, height), gameOver.getBounds()); // drawn centred
        Intent next = null;
        // Polls up to 100 times 50 ms, 5 s of real time, for the score screen to be started.
        for (int i = 0; i < 100 && next == null; i++) { // onGameOver waits 3 s on its own thread
            Thread.sleep(50);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(HighscoreActivity.class.getName(), next.getComponent().getClassName());
        // The score screen gets the result as a JSON string in the 'json' extra: level1 with score
        // 0, since no plane landed.
        JSONObject score = new JSONObject(next.getStringExtra("json"));
        assertEquals("level1", score.getString("level"));
        assertEquals(0, score.getInt("score"));
        assertTrue(play.get().isFinishing());
        play.pause();
    }

    @Test
    public void menuKeyPausesBehindTheDialogAndResumes() throws Exception {
        ActivityController<ControlGameActivity> play = play();
        ControlGameActivity activity = play.get();
        menuKey(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(GameHost.State.Paused, host(activity).getState());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)); // the dialog has the keys
        assertFalse(dialog.isShowing());
        assertEquals(GameHost.State.Running, host(activity).getState());
        menuKey(activity);
        assertEquals(GameHost.State.Paused, host(activity).getState());
        // A down then an up at (-100, -100), outside the dialog's window, must close the dialog
        // and resume the game.
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -100, -100, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -100, -100, 0)); // outside it
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(GameHost.State.Running, host(activity).getState());
        play.pause();
    }

    @Test
    public void menuKeyBeforeTheLevelHasLoadedIsIgnored() {
        // open() leaves the level unloaded, so the menu key must not show a dialog.
        ActivityController<ControlGameActivity> play = open();
        menuKey(play.get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLevelLoadedWhileTheWindowHadLostFocusStartsWhenFocusReturns() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Async tasks are queued instead of run, so the test decides when each level load happens.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<ControlGameActivity> play = open();
        play.windowFocusChanged(true);
        play.windowFocusChanged(false); // the notification shade comes down
        // The first queued load finishes while focus is lost, and no game is expected to start.
        loads.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game(play.get()));
        play.windowFocusChanged(true);
        // With focus back, a second load is queued; running it must bring the game up.
        loads.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(game(play.get()));
        play.pause();
    }

    @Test
    public void leavingWhileTheLevelLoadsLoadsItAgainOnReturn() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<ControlGameActivity> play = open();
        play.windowFocusChanged(true);
        play.pause().stop(); // cancels the load
        play.restart().resume().windowFocusChanged(true);
        // The last queued task is the load started on return; the cancelled one is left unrun.
        loads.remove(loads.size() - 1).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(game(play.get()));
        play.pause();
    }

    private static void menuKey(ControlGameActivity activity) {
        // Both key down and key up are sent, as a real press delivers them.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    }

    private static GameHost host(ControlGameActivity activity) {
        return ReflectionHelpers.getField(activity, "mGameHost");
    }

    private static MediaPlayer sound(GameSounds key) {
        // Players are looked up by GameSounds key in the sound player's private map.
        Map<Object, MediaPlayer> sounds = ReflectionHelpers.getField(Globals.sSoundPlayer, "sounds");
        return sounds.get(key);
    }

    private static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }
}
