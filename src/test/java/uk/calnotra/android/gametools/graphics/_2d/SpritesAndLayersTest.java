/*
 * Draws sprites, a two-frame animation and a layer group onto one shared canvas, then reads
 * Robolectric's shadow canvas back through drawn as a list of strings, either whole with each
 * matrix or cut down to the bitmap's description.
 */
package uk.calnotra.android.gametools.graphics._2d;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.calnotra.android.Pair;
import uk.calnotra.android.gametools.graphics._2d.SimpleAnimatedSprite.Frame;

/** What sprites, animations and layers draw, read back from the canvas's record of its draws. */
@RunWith(RobolectricTestRunner.class)
public class SpritesAndLayersTest {

    /**
     * These are how the shadow canvas describes the 64 by 32 and 10 by 10 bitmaps below, so each
     * drawn sprite is known by its size.
     */
    private static final String WIDE = "Bitmap (64 x 32)", SMALL = "Bitmap (10 x 10)";

    private final Bitmap wide = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
    private final Bitmap small = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    /**
     * JUnit builds a new instance for each test, so each test starts with a canvas that has
     * recorded no draws.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));

    @Test
    public void spriteTurnsAndScalesAboutItsCentreThenMovesToItsAlignment() {
        new Sprite(wide, Alignment.Center, (float) Math.PI / 2, 2f, 1f).draw(canvas, null);
        // The 2 by 1 scale and the quarter-turn both pivot on (32, 16), the centre of the 64 by 32
        // bitmap; the final translate by minus that centre puts the centre on the drawing point.
        assertEquals(asList(WIDE + " transformed by Matrix[pre=[], set={scale=2.0 1.0 32.0 16.0}, "
                + "post=[rotate 90.0 32.0 16.0, translate -32.0 -16.0]]"), drawn(false));
    }

    @Test
    public void animatedSpriteDrawsTheFrameOfItsTimeAndLoops() {
        // One loop lasts 150 ms: the wide frame for the first 100 ms, the small one for the next
        // 50.
        SimpleAnimatedSprite animation = new SimpleAnimatedSprite(asList(
                new Frame(new Sprite(wide), 100, 0, 0, 0, 1, 1, 255),
                new Frame(new Sprite(small), 50, 0, 0, 0, 1, 1, 255)), null);
        animation.draw(canvas, null);
        // At 120 ms the time is past the first frame's 100 ms and inside the second, so the small
        // bitmap is drawn next.
        animation.update(0.12f);
        animation.draw(canvas, null);
        animation.update(0.04f); // 160 ms: 10 ms into the second loop
        animation.draw(canvas, null);
        assertEquals(asList(WIDE, SMALL, WIDE), drawn(true));
    }

    @Test
    public void layerGroupDrawsLowerOrdersFirst() {
        BasicLayer bottom = new BasicLayer(1), top = new BasicLayer(2);
        bottom.drawables().add(new Sprite(wide));
        top.drawables().add(new Sprite(small));
        // The list order differs from the draw order: bottom, listed last with order 1, is
        // expected first, top with order 2 second, and the repeater over bottom, made with 3,
        // last, drawing the wide sprite again.
        new BasicLayerGroup(asList(Pair.make("again", Layers.repeaterLayer(bottom, 3)),
                Pair.<String, Layer>make("top", top), Pair.<String, Layer>make("bottom", bottom))).draw(canvas, null);
        assertEquals(asList(WIDE, SMALL, WIDE), drawn(true));
    }

    /** The bitmaps drawn on the canvas after its own, with or without their matrices. */
    private List<String> drawn(boolean bitmapsOnly) {
        List<String> drawn = new ArrayList<>();
        for (String line : shadowOf(canvas).getDescription().split("\n")) {
            drawn.add(bitmapsOnly ? line.split(" transformed")[0] : line);
        }
        // Entry 0 describes the canvas's own backing bitmap, so it is dropped.
        return drawn.subList(1, drawn.size());
    }
}
