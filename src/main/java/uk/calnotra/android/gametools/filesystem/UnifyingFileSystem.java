package uk.calnotra.android.gametools.filesystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Combine two {@link Filesystem}s, a writable {@link Filesystem}
 * and a read-only filesystem.
 * 
 * This is designed to combine two distinct sets of files, one
 * that represents a distributable set of files that are stored
 * in a zip file or some such, and another that represents a
 * private set of files, such as saved game files or temporary
 * scratch files.
 * 
 * Reads favor the read-only {@link Filesystem}.
 * 
 * Writes from this combined {@link Filesystem} will only ever
 * be directed to the writable {@link Filesystem}.
 * 
 * <code>enumerate()</code>s will list all the files from
 * both {@link Filesystem}s.
 * 
 */
public class UnifyingFileSystem implements Filesystem {
    
    private final ReadOnlyFileSystem readFilesystem;
    private final Filesystem writeFilesystem;
    
    /**
     * Constructor.
     * 
     * @param readFileSystem The read-only {@link Filesystem} to use as the source
     *        of all reads.
     * 
     * @param writeFilesystem The {@link Filesystem} to direct all writes to.
     * 
     * @throws NullPointerException If either <code>readFilesystem</code>
     * or <code>writeFilesystem</code> are <code>null</code>.
     */
    public UnifyingFileSystem(ReadOnlyFileSystem readFileSystem,
            Filesystem writeFilesystem) {
        if (readFileSystem == null) {
            throw new NullPointerException("readFileSystem was null");
        }
        if (writeFilesystem == null) {
            throw new NullPointerException("writeFilesystem was null");
        }
        this.readFilesystem = readFileSystem;
        this.writeFilesystem = writeFilesystem;
    }

    /**
     * @see Filesystem#mkDir(String)
     */
    @Override
    public boolean mkDir(String directoryName) {
        // Writes and directory creation go only to the writable side, and the read-only side is
        // never modified. A path also present on the read-only side is still read from there after
        // being written.
        return writeFilesystem.mkDir(directoryName);
    }

    /**
     * @see Filesystem
     */
    @Override
    public OutputStream openAppend(String file) throws FileNotFoundException {
        return writeFilesystem.openAppend(file);
    }

    /**
     * @see Filesystem
     */
    @Override
    public OutputStream openWrite(String file) throws FileNotFoundException {
        return writeFilesystem.openWrite(file);
    }

    /**
     * Note: a name present in both filesystems appears only once
     * in the result.
     * 
     * @see Filesystem#enumerate(String)
     */
    @Override
    public String[] enumerate(String dir) {
        // Both sides are always queried. The result is null only when neither knows dir, so an
        // empty directory on one side still yields an empty array.
        String[] writeEnumeration = writeFilesystem.enumerate(dir);
        String[] readEnumeration = readFilesystem.enumerate(dir);
        if (writeEnumeration == null && readEnumeration == null) {
            return null;
        } else {
            Set<String> mergedEnumeration = new HashSet<String>();
            if (writeEnumeration != null) {
                Collections.addAll(mergedEnumeration, writeEnumeration);
            }
            if (readEnumeration != null) {
                Collections.addAll(mergedEnumeration, readEnumeration);
            }
            return mergedEnumeration.toArray(new String[mergedEnumeration.size()]);
        }
    }

    @Override
    public boolean exists(String path) {
        // The read-only side is checked first and short-circuits.
        return readFilesystem.exists(path) || writeFilesystem.exists(path);
    }

    @Override
    public boolean isDir(String file) {
        // Whichever side holds the path decides; the read-only side wins when both do, matching
        // openRead.
        return readFilesystem.exists(file)
                ? readFilesystem.isDir(file)
                : writeFilesystem.isDir(file);
    }

    @Override
    public InputStream openRead(String file) throws IOException {
        // A path present only on the writable side is read from there. A path absent from both has
        // its failure reported by the writable side's openRead.
        return readFilesystem.exists(file)
                ? readFilesystem.openRead(file)
                : writeFilesystem.openRead(file);
    }
}
