package uk.calnotra.android.gametools.filesystem;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Basic interface of a filesystem, supporting reading and writing.
 * 
 * Note: generally uses a '/' as it's path seperator, but behaviour is 
 * undefined for using the path seperator character as part of
 * a single file or directory name.  That is: directory, surrounded by
 * forwards slashes, or filename not beginning nor ending with forward
 * slashes.
 * 
 */
public interface Filesystem extends ReadOnlyFileSystem {
    
    /**
     * Separator for every path in this API. Paths must start with it, and one trailing occurrence
     * is dropped, so "/saves/slot1/" names "saves/slot1" beneath the backend's root.
     */
    public static final char PATH_SEPERATOR = '/';

    /**
     * Create a directory with the pathname specified by <code>directoryName</code>.
     * 
     * @param directoryName The name of the directory to create.
     * 
     * @return true if the directory was created.
     */
    public boolean mkDir(String directoryName);
    
    /**
     * Open the given filename for appending.
     * 
     * @param file The name of the file to open 
     * 
     * @return An {@link OutputStream} that appends to the file.
     * 
     * @throws FileNotFoundException If <code>file</code> cannot be opened for appending.
     * 
     * @see Filesystem
     */
    public OutputStream openAppend(String file) throws FileNotFoundException;
    
    /**
     * Open the given filename for writing.  If that path exist, the file will be
     * clobbered and rewritten.  If it does not exist, it will be created.
     * 
     * @param file The name of the file to open
     * 
     * @return An {@link OutputStream} that writes to the file.
     * 
     * @throws FileNotFoundException If <code>file</code> is not writable.
     * 
     * @see Filesystem
     */
    public OutputStream openWrite(String file) throws FileNotFoundException;
}
