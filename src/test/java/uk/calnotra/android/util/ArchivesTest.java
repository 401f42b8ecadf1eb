/*
 * Builds a zip in memory, serves it as a raw resource through a wrapped context, and extracts it
 * twice into a temporary folder before checking the files' text. Only getResources is replaced,
 * and in it only openRawResource; every other call goes to the test application.
 */
package uk.calnotra.android.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {

    /**
     * Passed to extractZipTo and checked again in openRawResource, so the extraction must ask for
     * exactly this id.
     */
    private static final int ZIP_RES_ID = 0x7f990001;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void extractsDirectoriesAndFilesAgainIntoTheSameFolder() throws Exception {
        // A name ending in a slash makes a directory entry, given empty content; the other entries
        // are a file inside it and one at the top.
        final byte[] zip = zip("levels/", "", "levels/one.txt", "first", "top.txt", "second");
        File dir = folder.getRoot();

        Archives.extractZipTo(ZIP_RES_ID, dir, contextServing(zip));
        // A second extraction finds levels/ already there and must not fail.
        Archives.extractZipTo(ZIP_RES_ID, dir, contextServing(zip));

        assertEquals("first", read(new File(dir, "levels/one.txt")));
        assertEquals("second", read(new File(dir, "top.txt")));
    }

    /** The app's res/raw holds only sounds, so the zip is served in place of a raw resource. */
    private static Context contextServing(final byte[] zip) {
        final Context base = RuntimeEnvironment.getApplication();
        final Resources res = base.getResources();
        // Built from the application's own assets, metrics and configuration; each call returns a
        // fresh stream over the same bytes, so the second extraction reads the zip from its start.
        final Resources served = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                assertEquals(ZIP_RES_ID, id);
                return new ByteArrayInputStream(zip);
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return served;
            }
        };
    }

    private static byte[] zip(String... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        // Arguments come in name and content pairs, taken two at a time.
        for (int i = 0; i < namesAndContents.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndContents[i]));
            out.write(namesAndContents[i + 1].getBytes("UTF-8"));
            out.closeEntry();
        }
        // Closing writes the zip's central directory, which the bytes need before they are read
        // out.
        out.close();
        return bytes.toByteArray();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
