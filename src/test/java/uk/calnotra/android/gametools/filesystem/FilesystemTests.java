/*
 * Builds on-disk fixtures and binds each filesystem implementation to the shared checks in
 * TestAbstractFilesystem. fixtures() writes one temporary tree from TestAbstractFilesystem.FILES
 * in three forms: a plain folder, a plain zip, and a zip laid out under assets/ for the Android
 * asset manager. That tree is cached for the whole run, while unifyingFixtures() writes the
 * two-folder tree used by ReadOnlyUnifyingFilesystemTests. Each nested subclass supplies
 * createFilesystem() over one of these forms, so every implementation runs the same tests against
 * the same contents.
 */
package uk.calnotra.android.gametools.filesystem;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

public class FilesystemTests {

    /**
     * Root of the fixture tree; null until the first fixtures() call, then reused by every
     * subclass.
     */
    private static File sFixtures;

    /**
     * Writes the fixture tree once: a directory "assets" holding FILES, and the same tree zipped
     * as "assets.zip" (entries under "assets/" in "assets-apk.zip").
     */
    static synchronized File fixtures() {
        // The method is synchronized and checks the cache first, so the tree is written once.
        // sFixtures is set only after the try-with-resources has closed both archives, so a failed
        // write leaves it null and the next call starts over in a new folder.
        if (sFixtures == null) try {
            File root = Files.createTempDirectory("fs-testing").toFile();
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "assets.zip")));
                    ZipOutputStream apk = new ZipOutputStream(new FileOutputStream(new File(root, "assets-apk.zip")))) {
                Set<String> folders = new HashSet<String>();
                for (String path : TestAbstractFilesystem.FILES) {
                    // Only the two fortunes get the texts the tests compare; every other file
                    // holds its own path and a newline, e.g. "/sample" holds "/sample\n".
                    String text = path.equals("/fortune1") ? TestAbstractFilesystem.FORTUNE_1
                            : path.equals("/fortunes/fortune4") ? TestAbstractFilesystem.FORTUNE_4 : path + "\n";
                    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                    File file = new File(root, "assets" + path);
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), bytes);
                    // Zip entry names drop the leading slash, so "/fortunes/fortune3" is stored as
                    // "fortunes/fortune3".
                    zip.putNextEntry(new ZipEntry(path.substring(1)));
                    zip.write(bytes);
                    // Robolectric's asset manager lists a folder only from its own zip entry.
                    for (int i = path.indexOf('/', 1); i > 0; i = path.indexOf('/', i + 1)) {
                        // For "/fortunes/fortune3", i is 9 and the prefix "/fortunes/" is emitted
                        // as "assets/fortunes/". "/fortunes/fortune4" then finds it in the set and
                        // skips it, since a zip cannot hold a duplicate entry name. "/sample" has
                        // no inner slash, so the loop never runs for it.
                        if (folders.add(path.substring(0, i + 1))) {
                            apk.putNextEntry(new ZipEntry("assets" + path.substring(0, i + 1)));
                        }
                    }
                    apk.putNextEntry(new ZipEntry("assets" + path));
                    apk.write(bytes);
                }
            }
            sFixtures = root;
        } catch (IOException e) {
            // Rethrown unchecked because createFilesystem() declares no checked exceptions.
            throw new UncheckedIOException(e);
        }
        return sFixtures;
    }

    /**
     * Writes the two backers of the unifying filesystem: dir1 and dir2 under the returned folder.
     */
    static File unifyingFixtures() throws IOException {
        // Each call makes a new temporary folder. dir1 and dir2 both hold "file" and
        // "dir-in-both", and the two "dir-in-both" files contain "foo" and "bar", so the read
        // tests can tell which backer answered.
        File root = Files.createTempDirectory("unifying-assets").toFile();
        String[][] files = {{"dir1/foo-dir1/file", "x"}, {"dir1/file", "x"}, {"dir1/file-dir1", "x"},
                {"dir1/dir-in-both/file-in-dir1", "foo\n"}, {"dir2/file-in-dir2", "x"}, {"dir2/file", "x"},
                {"dir2/foo-dir2/file", "x"}, {"dir2/dir-in-both/file-in-dir2", "bar\n"}};
        for (String[] file : files) {
            File f = new File(root, file[0]);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), file[1].getBytes(StandardCharsets.UTF_8));
        }
        return root;
    }

    /**
     * Only this subclass runs under Robolectric, which supplies the AssetManager used here.
     */
    @RunWith(RobolectricTestRunner.class)

    public static final class TestAssetManagerFilesystem extends TestAbstractFilesystem {
        @Override
        protected ReadOnlyFileSystem createFilesystem() {
            AssetManager assets = new AssetManager();
            // Registers the assets-apk.zip archive, whose entries sit under assets/, as the asset
            // source; the one-argument constructor opens files in ACCESS_STREAMING mode.
            assets.addAssetPath(new File(fixtures(), "assets-apk.zip").getPath());
            return new AssetManagerFilesystem(assets);
        }
    }
    public static final class TestDirectoryFilesystem extends TestAbstractFilesystem {
        @Override
        protected ReadOnlyFileSystem createFilesystem() {
            // Reads the unzipped copy directly, so "/fortunes/fortune4" resolves to
            // assets/fortunes/fortune4.
            return new DirectoryFilesystem(new File(fixtures(), "assets"));
        }
    }
    public static final class TestZipFileFilesystem extends TestAbstractFilesystem {
        private ReadOnlyFileSystem zafs;
        @Override
        protected ReadOnlyFileSystem createFilesystem() {
            // Builds the archive filesystem at most once per test instance; if create throws, the
            // error is logged and null is handed back to the test.
            if (zafs == null) {
                try {
                    zafs = ZipArchiveFilesystem.create(new File(fixtures(), "assets.zip"));
                } catch (IOException e) {
                    Log.e("TestZipFileFilesystem", "Could not instanciate ZipArchiveFilesystem.", e);
                    assert zafs == null;
                }
            }
            return zafs;
        }
    }
    public static final class TestSingleBackerUnifyingFilesystem extends TestAbstractFilesystem {
        @Override
        protected ReadOnlyFileSystem createFilesystem() {
            List<ReadOnlyFileSystem> searchPath = new ArrayList<ReadOnlyFileSystem>();
            // With a one-entry search path, every lookup reaches this DirectoryFilesystem, so the
            // union's answers are this folder's answers.
            searchPath.add(new DirectoryFilesystem(new File(fixtures(), "assets")));
            return new ReadOnlyUnifyingFileSystem(searchPath);
        }
    }
}
