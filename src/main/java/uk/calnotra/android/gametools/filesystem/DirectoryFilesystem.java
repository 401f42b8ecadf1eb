package uk.calnotra.android.gametools.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A {@link Filesystem} backed by a real filesystem, within a
 * specified directory.
 *
 */
public final class DirectoryFilesystem implements Filesystem {

    /**
     * Root of this filesystem. Every path is resolved beneath it after preparePath strips the
     * leading slash.
     */
    private final File mDirectory;
    
    /**
     * Constructor.
     * 
     * @param directory The {@link File} directory that is the
     *        root of the filesystem.
     * 
     * @throws NullPointerException If <code>directory</code> is
     *        <code>null</code>.
     */
    public DirectoryFilesystem(File directory) {
        if (directory == null) {
            throw new NullPointerException("directory was null");
        }
        mDirectory = directory;
    }

    @Override
    public boolean mkDir(String directoryName) {
        String s = Filesystems.preparePath(directoryName);
        // Creates only the last component, so parents must already exist. False also covers an
        // already existing directory.
        return new File(mDirectory, s).mkdir();
    }

    @Override
    public OutputStream openAppend(String file) throws FileNotFoundException {
        String s = Filesystems.preparePath(file);
        // The file is created if absent, and writes go to its end.
        return new FileOutputStream(new File(mDirectory, s), true);
    }

    @Override
    public OutputStream openWrite(String file) throws FileNotFoundException {
        String s = Filesystems.preparePath(file);
        return new FileOutputStream(new File(mDirectory, s), false);
    }

    @Override
    public String[] enumerate(String dir) {
        String s = Filesystems.preparePath(dir);
        // File.list returns null when the path is not a directory or cannot be read. That null is
        // the "not found" result enumerate callers expect.
        return new File(mDirectory, s).list();
    }

    @Override
    public boolean exists(String path) {
        String s = Filesystems.preparePath(path);
        return new File(mDirectory, s).exists();
    }

    @Override
    public boolean isDir(String file) {
        String s = Filesystems.preparePath(file);
        return new File(mDirectory, s).isDirectory();
    }

    @Override
    public InputStream openRead(String file) throws IOException {
        String s = Filesystems.preparePath(file);
        // A missing file or a directory makes FileInputStream throw FileNotFoundException.
        return new FileInputStream(new File(mDirectory, s));
    }
}
