/*
 * Checks that the tutorial screen cycles its images. Opened from the start menu, it must show
 * three different images and then the first again. After a stop and a return, it must still move
 * on to a new bitmap. Both tests run the main looper in steps with short real sleeps between them;
 * nextImage polls until the shown drawable changes or 500 steps pass.
 */
package uk.calnotra.android.airtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import uk.co.elnozo.android.flightfrenzy.R;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void tutorialButtonOpensTheTutorialWhichShowsItsImagesInTurn() throws InterruptedException {
        StartMenuActivity menu = Robolectric.setupActivity(StartMenuActivity.class);
        // btn_Settings, with a capital S, is a different id from the btn_settings that opens
        // settings; this is the button expected to open the tutorial.
        menu.findViewById(R.id.btn_Settings).performClick();
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        ImageView image = (ImageView) controller.get().findViewById(R.id.tutorial_image);

        // Collects a pixel of each image the view shows, until the three images have come round again.
        List<Integer> shown = new ArrayList<Integer>();
        // At most 1000 steps of about 10 ms each, stopping as soon as four images have been seen.
        for (int i = 0; i < 1000 && shown.size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (image.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
                // The view's tag remembers the last bitmap recorded, so a bitmap counts only when
                // it differs from that one. The first is counted without the check.
                if (shown.isEmpty() || image.getTag() != bitmap) {
                    image.setTag(bitmap);
                    // The pixel at (5, 5) serves as the image's fingerprint, so the three images
                    // must differ at that pixel.
                    shown.add(bitmap.getPixel(5, 5));
                }
            }
            Thread.sleep(10);
        }
        controller.pause().stop();

        assertEquals(4, shown.size());
        assertNotEquals(shown.get(0), shown.get(1));
        assertNotEquals(shown.get(1), shown.get(2));
        assertNotEquals(shown.get(0), shown.get(2));
        // The fourth image equals the first, so the cycle has three images and wraps around.
        assertEquals(shown.get(0), shown.get(3));
    }

    @Test
    public void comingBackToTheTutorialKeepsTheImagesTurning() throws InterruptedException {
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        ImageView image = (ImageView) controller.get().findViewById(R.id.tutorial_image);
        // Starting from null, this waits until any image is shown.
        Drawable first = nextImage(image, null);
        controller.pause().stop().restart().start().resume();

        // After the return, waits for a drawable other than the one shown at that moment.
        Drawable now = nextImage(image, image.getDrawable());
        controller.pause().stop();

        assertNotEquals(first, now);
        assertTrue(now instanceof BitmapDrawable);
    }

    /** Runs the main looper until the view shows another image than the given one, for at most 5 s. */
    private static Drawable nextImage(ImageView image, Drawable shown) throws InterruptedException {
        // Compares by identity. The loop ends once getDrawable returns a different object, or
        // after 500 steps with the old one still shown.
        for (int i = 0; i < 500 && image.getDrawable() == shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return image.getDrawable();
    }
}
