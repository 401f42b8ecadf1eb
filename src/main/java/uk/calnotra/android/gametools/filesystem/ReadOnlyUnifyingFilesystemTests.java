package uk.calnotra.android.gametools.filesystem;

import android.test.InstrumentationTestCase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReadOnlyUnifyingFilesystemTests extends InstrumentationTestCase {

    /**
     * Expected directories across both fixture backers; "/dir-in-both/" exists in each. One entry
     * ends in '/' to check that a trailing slash is accepted.
     */
    private static final String[] COMBINED_DIRECTORIES = {"/", "/foo-dir1", "/foo-dir2",
            "/dir-in-both/"};
    /**
     * Each file comes from one backer or the other and must be visible through the union.
     */
    private static final String[] COMBINED_FILES = {"/foo-dir1/file", "/file", "/file-dir1",
            "/file-in-dir2", "/foo-dir2/file", "/dir-in-both/file-in-dir1", "/dir-in-both/file-in-dir2"};

    private ReadOnlyFileSystem ufs;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        List<ReadOnlyFileSystem> s = new ArrayList<ReadOnlyFileSystem>();
        // Order matters: dir1 is searched before dir2, so for a path present in both, dir1's entry
        // wins.
        s.add(new DirectoryFilesystem(new File("/sdcard/fs-testing/unifying-assets/dir1")));
        s.add(new DirectoryFilesystem(new File("/sdcard/fs-testing/unifying-assets/dir2")));
        ufs = new ReadOnlyUnifyingFileSystem(s);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        ufs = null;
    }

    public void testFilesAreFound() {
        for (String file : COMBINED_FILES) {
            assertTrue(file, ufs.exists(file));
        }
        for (String file : COMBINED_DIRECTORIES) {
            assertTrue(file, ufs.exists(file));
        }
    }

    public void testDirectoriesAreDirectories() {
        for (String file : COMBINED_DIRECTORIES) {
            assertTrue(file, ufs.isDir(file));
        }
    }

    public void testEnumerateCombinedDir() {
        // The merged listing must contain entries contributed by each backer for the shared
        // directory.
        String[] files = ufs.enumerate("/dir-in-both");
        Set<String> fileSet = new HashSet<String>();
        for (String f : files) {
            fileSet.add(f);
        }
        assertTrue(fileSet.contains("file-in-dir1"));
        assertTrue(fileSet.contains("file-in-dir2"));
    }

    public void testRead1() {
        try {
            String file = Filesystems.readIntoString(ufs
                    .openRead("/dir-in-both/file-in-dir1"));
            // Trimmed so a trailing newline in the fixture file does not affect the comparison.
            file = file.trim();
            assertTrue("foo".equals(file));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void testRead2() {
        try {
            String file = Filesystems.readIntoString(ufs
                    .openRead("/dir-in-both/file-in-dir2"));
            file = file.trim();
            assertTrue("bar".equals(file));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
