/*
 * Checks that UnifyingFileSystem, built over a read-only and a writable directory, sends writes
 * and appends to the writable one and prefers the read-only copy of a file when reading. It also
 * checks that directory listings cover both sides and that a missing directory lists as null.
 */
package uk.calnotra.android.gametools.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class UnifyingFilesystemTest {

    /**
     * try-with-resources closes the stream even when reading fails.
     */
    private static String read(Filesystem fs, String path) throws IOException {
        try (InputStream in = fs.openRead(path)) {
            return Filesystems.readIntoString(in);
        }
    }

    @Test
    public void writesGoToTheWritableSideAndReadsPreferTheReadOnlySide() throws IOException {
        final File readOnly = Files.createTempDirectory("unifying-read").toFile();
        final File writable = Files.createTempDirectory("unifying-write").toFile();
        // The shared file exists only on the read-only side before the test writes anything.
        Files.write(new File(readOnly, "shared").toPath(), "packaged".getBytes(StandardCharsets.UTF_8));
        final Filesystem fs = new UnifyingFileSystem(new DirectoryFilesystem(readOnly),
                new DirectoryFilesystem(writable));

        assertTrue(fs.mkDir("/saves"));
        // This write lands on the writable side, as the file check below shows, yet reading shared
        // still returns the packaged copy.
        try (OutputStream out = fs.openWrite("/shared")) {
            out.write('w');
        }
        try (OutputStream out = fs.openWrite("/saves/slot1")) {
            out.write('a');
        }
        // Appending adds after the 'a' already written, so the file reads "ab".
        try (OutputStream out = fs.openAppend("/saves/slot1")) {
            out.write('b');
        }

        assertEquals("packaged", read(fs, "/shared"));
        assertTrue(new File(writable, "shared").isFile());
        assertEquals("ab", read(fs, "/saves/slot1"));
        // A trailing slash on a directory path is accepted.
        assertTrue(fs.isDir("/saves/"));
        // Compared as sets, so the order of the listing is not checked.
        assertEquals(new HashSet<String>(Arrays.asList("shared", "saves")),
                new HashSet<String>(Arrays.asList(fs.enumerate("/"))));
        // A directory that does not exist lists as null rather than as an empty array.
        assertNull(fs.enumerate("/missing"));
    }
}
