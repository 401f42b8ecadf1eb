/*
 * One asset filesystem serves both the level's JSON file and the texture images. The manager is
 * first given keys and paths, and reads pixels only when a key is asked to be loaded, then unloads
 * keys left out of a new loaded set or all at once. The last test counts open streams through a
 * filesystem that overrides openRead.
 */
package uk.calnotra.android.gametools.textures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.RectF;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.calnotra.android.gametools.filesystem.AssetManagerFilesystem;
import uk.calnotra.android.gametools.filesystem.Filesystems;

/** Textures of the app's level1, loaded from its assets at half size; rectangles fitted and filled. */
@RunWith(RobolectricTestRunner.class)
public class TexturesTest {

    @Test
    public void bitmapManagerLoadsScaledTexturesOfALevelAndDropsThem() throws Exception {
        AssetManagerFilesystem assets = new AssetManagerFilesystem(RuntimeEnvironment.getApplication().getAssets());
        // The level's textures object becomes a map of keys to paths under /textures/; first takes
        // that map from the returned pair.
        Map<String, String> textures = BitmapManager.loadJsonTextureDefinition(Filesystems.readAsJsonStream(
                assets.openRead("/levels/level1.level")).getJSONObject("textures"), "/textures/").first();
        assertEquals("/textures/common/runway.png", textures.get("level1:runway"));
        BitmapManager manager = new BitmapManager(assets, 0.5f, new BitmapFactory.Options());
        for (Map.Entry<String, String> texture : textures.entrySet()) {
            manager.addReference(texture.getKey(), texture.getValue());
        }
        manager.ensureLoaded("level1:plane");
        // The manager's 0.5 scale halves the 32-pixel plane to 16.
        assertEquals(16, manager.getBitmap("level1:plane").getWidth()); // 32x32
        // Making runway the only loaded key unloads plane.
        manager.setLoadedKeys(Collections.singleton("level1:runway"));
        assertFalse(manager.isLoaded("level1:plane"));
        assertEquals(70, manager.getBitmap("level1:runway").getWidth()); // 140x28
        // The 140 by 28 runway comes out at 70 by 14.
        assertEquals(14, manager.getBitmap("level1:runway").getHeight());
        manager.dropLoadedBitmaps();
        assertTrue(manager.getLoadedKeys().isEmpty());
        assertFalse(manager.isLoaded("level1:runway"));
    }

    @Test
    public void scalersFitInsideAndFillOverKeepingTheAspectCentred() {
        RectF rect = new RectF();
        // Aspect 4 is wider than the bound's 100 by 50, so the width fills at 100 and the height
        // is 25, centred from 12.5 to 37.5; aspect 1 fills the height instead, a 50-wide rect from
        // 25 to 75.
        Scalers.fitRectMaintainingAspect(new RectF(0, 0, 100, 50), 4f, rect);
        assertEquals(new RectF(0, 12.5f, 100, 37.5f), rect);
        Scalers.fitRectMaintainingAspect(new RectF(0, 0, 100, 50), 1f, rect);
        assertEquals(new RectF(25, 0, 75, 50), rect);
        // Filling a 100 by 100 bound at aspect 2 keeps the height and spills the 200 width 50 past
        // each side; at 0.5 the 200 height spills the same way above and below.
        Scalers.fillRectMaintainingAspect(new RectF(0, 0, 100, 100), 2f, rect);
        assertEquals(new RectF(-50, 0, 150, 100), rect);
        Scalers.fillRectMaintainingAspect(new RectF(0, 0, 100, 100), 0.5f, rect);
        assertEquals(new RectF(0, -50, 100, 150), rect);
    }

    @Test
    public void loadingClosesTheFile() throws Exception {
        // A one-slot array lets the anonymous classes below change the count.
        final int[] open = {0};
        AssetManagerFilesystem assets = new AssetManagerFilesystem(RuntimeEnvironment.getApplication().getAssets()) {
            @Override
            public InputStream openRead(String file) throws IOException {
                open[0]++;
                return new FilterInputStream(super.openRead(file)) {
                    @Override
                    public void close() throws IOException {
                        open[0]--;
                        super.close();
                    }
                };
            }
        };
        new BitmapReference(assets, "/textures/common/runway.png", 1f, null).load(false);
        // Each open adds one and each close takes one away, so zero means every stream the load
        // opened was closed.
        assertEquals(0, open[0]);
    }
}
