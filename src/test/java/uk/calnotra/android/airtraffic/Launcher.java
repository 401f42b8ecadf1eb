/*
 * Lets a command line run one Robolectric class through JUnitCore instead of a test runner. main
 * picks the class from the first argument; Lite inherits Full's test and changes only the
 * application through @Config, and Submit reuses Full.show for its output. Failures print their
 * traces, and the exit code is 0 only when the chosen class passed.
 */
package uk.calnotra.android.airtraffic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import servers.StandIns;
import uk.calnotra.android.airtraffic.data.Highscore;
import uk.co.elnozo.android.flightfrenzy.R;

/**
 * Does the host's part: starts the stand-in servers, boots the application and its launcher
 * screen in Robolectric, prints the text the screen shows and writes a picture of it to
 * target/start-menu.png. With the argument "lite" it starts the lite build's application; with
 * "submit" it opens the highscore screen after a game, submits the score and shows the answer.
 */
public class Launcher {

    public static void main(String[] args) {
        // Started before JUnitCore runs, so the servers are up when any screen is built.
        StandIns.start();
        // Real pictures need Robolectric's native graphics, whose library is built for x86_64 Linux.
        if (System.getProperty("os.arch").equals("amd64")) {
            // Set before JUnitCore starts any Robolectric class, so the setting is in place when
            // Robolectric reads it.
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        // Any other first argument, or none, selects Full.
        boolean lite = args.length > 0 && args[0].equals("lite");
        boolean submit = args.length > 0 && args[0].equals("submit");
        Result result = JUnitCore.runClasses(lite ? Lite.class : submit ? Submit.class : Full.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon thread behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * A fixed landscape size and density give the window a known size to draw.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public static class Full {
        @Test
        public void start() throws IOException {
            StartMenuActivity menu = Robolectric.setupActivity(StartMenuActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            // Only peeks: the activity the menu started is named, but it is never created, so the
            // picture shows the menu alone.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            System.out.println("Application: " + menu.getApplication().getClass().getName());
            System.out.println("Screen: " + menu.getClass().getName());
            if (next != null) {
                System.out.println("Started on top: " + next.getComponent().getClassName());
            }
            show(menu, "target/start-menu.png");
        }

        static void show(Activity screen, String file) throws IOException {
            View root = screen.getWindow().getDecorView();
            printText(root);
            // Uses the decor view's laid-out size; if layout has not happened, the width and
            // height are zero, which createBitmap rejects.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // try-with-resources closes the file even if compress throws; PNG is lossless, so the
            // quality of 100 has no effect.
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + file);
        }

        private static void printText(View view) {
            // A view that is not visible is skipped along with all its children, as nothing of it
            // is drawn either.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Buttons and edit fields are TextViews too, so their labels and contents are printed
            // as well.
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

    /**
     * Inherits the runner, qualifiers and test from Full; only the application class changes.
     */
    @Config(application = FlightFrenzyLiteApplication.class)
    public static class Lite extends Full {
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public static class Submit {
        @Test
        public void submit() throws Exception {
            // Gives MediaPlayer media info so that MediaPlayer.create returns a player for the
            // screen's sound rather than null.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
            Highscore score = new Highscore();
            score.level = "level1";
            // The current second modulo 100, so repeated runs usually submit different scores
            // between 0 and 99.
            score.score = (int) (System.currentTimeMillis() / 1000 % 100);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HighscoreActivity.class)
                    .putExtra("json", score.addToJSON(new JSONObject()).toString());
            HighscoreActivity screen = Robolectric.buildActivity(HighscoreActivity.class, intent).setup().get();
            ((EditText) screen.findViewById(R.id.name_edit)).setText("Launcher");
            screen.findViewById(R.id.submitscore_button).performClick();
            ListView list = (ListView) screen.findViewById(R.id.highscores_list);
            // Same wait as for any server reply: up to ten seconds, idling the main looper every
            // 20 ms until the result adapter arrives; on timeout it goes on and pictures whatever
            // is shown.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                    && !(list.getAdapter() instanceof HighscoreActivity.HighscoreListAdapter);) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Submitted " + score.score + " for level1; the server's top ten:");
            Full.show(screen, "target/highscores.png");
        }
    }
}
