package uk.calnotra.android.gametools.filesystem;

import java.io.IOException;
import java.io.InputStream;

/**
 * Filesystem that cannot be written to.
 *
 * <p>
 * Unless otherwise noted, the path seperator
 * is '/'.
 */
public interface ReadOnlyFileSystem {

    /**
     * Get a list of strings of the items in a directory.
     * 
     * @param dir The directory to enumerate.  Must start with the path seperator
     *        '/'.
     * 
     * @return A list of strings representing the items in <code>dir</code>.
     * Directories and regular files are not distinquishable from each other
     * by the strings alone.
     * 
     * @see #exists(String)
     * @see #isDir(String)
     */
    public String[] enumerate(String dir);
    
    /**
     * Checks the existance of a file/directory/etc. at the path specified by
     * <code>path</code>.
     * 
     * @param path The pathname to check.
     * 
     * @return true if the specified pathname exists in the filesystem.
     */
    public boolean exists(String path);
    
    /**
     * Determines whether the pathname <code>file</code> represents a
     * directory.
     * 
     * @param file The pathname to check.
     * 
     * @return true if the pathname <code>file</code> represents a directory.
     */
    public boolean isDir(String file);
    
    /**
     * Open the given filename for reading.
     * 
     * @param file The name of the file to open
     * 
     * @return An {@link InputStream} that reads from the file.
     * 
     * @throws IOException If <code>file</code> cannot be opened.
     * 
     * @see Filesystem
     */
    public InputStream openRead(String file) throws IOException;
    
}
