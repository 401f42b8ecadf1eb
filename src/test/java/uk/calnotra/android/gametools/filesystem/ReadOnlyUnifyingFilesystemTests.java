/*
 * Checks that a ReadOnlyUnifyingFileSystem over two directory backers behaves as one tree. Names
 * from either backer exist, shared directories are directories, a shared directory lists both
 * backers' entries, and each file reads from the backer that holds it.
 */
package uk.calnotra.android.gametools.filesystem;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReadOnlyUnifyingFilesystemTests {

    /**
     * Includes "/" and a trailing-slash form; preparePath strips one trailing slash, so
     * "/dir-in-both/" is looked up as "dir-in-both".
     */
    private static final String[] COMBINED_DIRECTORIES = {"/", "/foo-dir1", "/foo-dir2",
            "/dir-in-both/"};
    /**
     * "/file" is in both backers, and exists stops at dir1, the first match.
     */
    private static final String[] COMBINED_FILES = {"/foo-dir1/file", "/file", "/file-dir1",
            "/file-in-dir2", "/foo-dir2/file", "/dir-in-both/file-in-dir1", "/dir-in-both/file-in-dir2"};

    private ReadOnlyFileSystem ufs;

    @Before
    public void setUp() throws Exception {

        List<ReadOnlyFileSystem> s = new ArrayList<ReadOnlyFileSystem>();
        // dir1 is added first, so it wins wherever both backers hold a path.
        s.add(new DirectoryFilesystem(new File(FilesystemTests.unifyingFixtures(), "dir1")));
        s.add(new DirectoryFilesystem(new File(FilesystemTests.unifyingFixtures(), "dir2")));
        ufs = new ReadOnlyUnifyingFileSystem(s);
    }

    @After
    public void tearDown() throws Exception {
        ufs = null;
    }

    @Test
    public void testFilesAreFound() {
        for (String file : COMBINED_FILES) {
            assertTrue(file, ufs.exists(file));
        }
        for (String file : COMBINED_DIRECTORIES) {
            assertTrue(file, ufs.exists(file));
        }
    }

    @Test
    public void testDirectoriesAreDirectories() {
        for (String file : COMBINED_DIRECTORIES) {
            assertTrue(file, ufs.isDir(file));
        }
    }

    @Test
    public void testEnumerateCombinedDir() {
        // Each backer lists one name here, and the union merges them through a set, giving both
        // names.
        String[] files = ufs.enumerate("/dir-in-both");
        Set<String> fileSet = new HashSet<String>();
        for (String f : files) {
            fileSet.add(f);
        }
        assertTrue(fileSet.contains("file-in-dir1"));
        assertTrue(fileSet.contains("file-in-dir2"));
    }

    @Test
    public void testRead1() {
        try {
            // Only dir1 has this file, so openRead's first exists check succeeds there; its text
            // "foo\n" is trimmed to "foo".
            String file = Filesystems.readIntoString(ufs
                    .openRead("/dir-in-both/file-in-dir1"));
            file = file.trim();
            assertTrue("foo".equals(file));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void testRead2() {
        try {
            // dir1 lacks this name, so the search falls through to dir2, which holds "bar\n".
            String file = Filesystems.readIntoString(ufs
                    .openRead("/dir-in-both/file-in-dir2"));
            file = file.trim();
            assertTrue("bar".equals(file));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
