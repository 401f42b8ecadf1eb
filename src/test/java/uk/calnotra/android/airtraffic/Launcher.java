package uk.calnotra.android.airtraffic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import servers.StandIns;
import uk.calnotra.android.airtraffic.game.ControlGame;
import uk.calnotra.android.airtraffic.game.ControlGameActivity;
import uk.calnotra.android.airtraffic.game.GamePlay;
import uk.calnotra.android.airtraffic.game.LevelComponent;

/**
 * Does the host's part: starts the stand-in servers, boots the application and its launcher
 * screen in Robolectric, prints the text the screen shows and writes a picture of it to
 * target/start-menu.png. With the argument "lite" it starts the lite build's application; with
 * "game" it clicks Play and shows the game screen (target/game-screen.png) once planes fly.
 */
public class Launcher {

    public static void main(String[] args) {
        StandIns.start();
        boolean lite = args.length > 0 && args[0].equals("lite");
        boolean game = args.length > 0 && args[0].equals("game");
        Result result = JUnitCore.runClasses(lite ? Lite.class : game ? Game.class : Full.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon thread behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public static class Full {
        @Test
        public void start() throws IOException {
            StartMenuActivity menu = Robolectric.setupActivity(StartMenuActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            System.out.println("Application: " + menu.getApplication().getClass().getName());
            System.out.println("Screen: " + menu.getClass().getName());
            if (next != null) {
                System.out.println("Started on top: " + next.getComponent().getClassName());
            }
            View root = menu.getWindow().getDecorView();
            printText(root);
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/start-menu.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/start-menu.png");
        }

        private static void printText(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printText(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    @Config(application = FlightFrenzyLiteApplication.class)
    public static class Lite extends Full {
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public static class Game {
        /**
         * Plays the current level for 15 s from the menu's Play button (see GamePlay). The surface
         * gives no canvas here, so the frame is drawn by the game's own LevelComponent.
         */
        @Test
        public void start() throws Exception {
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
            ActivityController<ControlGameActivity> play = GamePlay.play();
            ControlGame game = GamePlay.park(play);
            for (int i = 0; i < 300; i++) {
                game.update(0.05f);
            }
            JSONObject state = play.get().addToJSON(new JSONObject());
            System.out.println("Screen: " + play.get().getClass().getName());
            System.out.println("  level " + state.getString(ControlGameActivity.BUNDLE_KEY_LEVEL_NAME)
                    + ", landed " + state.getInt(LevelComponent.JSON_KEY_LANDED_COUNT));
            JSONArray planes = state.getJSONArray("vehicles");
            for (int i = 0; i < planes.length(); i++) {
                JSONObject plane = planes.getJSONObject(i);
                System.out.printf("  plane at (%.0f, %.0f)%n", plane.getDouble("Vehicle#x"), plane.getDouble("Vehicle#y"));
            }
            Bitmap picture = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
            LevelComponent level = ReflectionHelpers.getField(game, "mGameLevel");
            level.draw(new Canvas(picture), new Paint());
            try (FileOutputStream out = new FileOutputStream("target/game-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/game-screen.png");
            play.pause();
        }
    }
}
