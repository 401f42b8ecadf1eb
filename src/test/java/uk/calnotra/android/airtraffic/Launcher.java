package uk.calnotra.android.airtraffic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import servers.StandIns;

/**
 * Does the host's part: starts the stand-in servers, boots the application and its launcher
 * screen in Robolectric, prints the text the screen shows and writes a picture of it to
 * target/start-menu.png. With the argument "lite" it starts the lite build's application.
 */
public class Launcher {

    public static void main(String[] args) {
        StandIns.start();
        boolean lite = args.length > 0 && args[0].equals("lite");
        Result result = JUnitCore.runClasses(lite ? Lite.class : Full.class);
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
}
