package uk.calnotra.android.gametools.filesystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Combines several {@link ReadOnlyFileSystem}s.
 * 
 * Provides the illution of a single filesystem that is the summation of all the
 * {@link ReadOnlyFileSystem}s in the filesystem search path as supplied by
 * <code>searchPath</code>.
 * 
 * Search order starts from the beginning of <code>searchPath</code> and proceeds
 * toward the end of <code>searchPath</code>.
 * 
 */
public final class ReadOnlyUnifyingFileSystem implements ReadOnlyFileSystem {
    
    private final List<ReadOnlyFileSystem> searchPath;

    /**
     * Constructor.
     * 
     * @param searchPath
     *            A {@link List} of {@link ReadOnlyFileSystem}s that this
     *            {@link ReadOnlyFileSystem} will search, when given a pathname.
     * 
     * @throws NullPointerException If <code>searchPath</code> is <code>null</code>.
     * 
     * @throws IllegalArgumentException
     *             If <code>searchPath</code> is empty.
     */
    public ReadOnlyUnifyingFileSystem(List<ReadOnlyFileSystem> searchPath) {
        if (searchPath == null) {
            throw new NullPointerException("the searchPath was null.");
        } else if (searchPath.isEmpty()) {
            throw new IllegalArgumentException("the searchPath was empty");
        }
        // Copying before wrapping keeps later changes to the caller's list from reaching this
        // instance. Wrapping alone would give a live view of it.
        this.searchPath = Collections.unmodifiableList(new ArrayList<ReadOnlyFileSystem>(searchPath));
    }

    @Override
    public String[] enumerate(String dir) {
        // Created lazily, so null is returned only when no backer knows dir. An empty directory in
        // any backer still yields an empty array.
        Set<String> mergedEnumeration = null;
        boolean resultsFound = false;
        // enumerate in sequential order of paths.
        for (int i = 0, len = searchPath.size(); i < len; i++) {
            String[] e = searchPath.get(i).enumerate(dir);
            if (e != null) {
                if (mergedEnumeration == null) {
                    mergedEnumeration = new HashSet<String>();
                }
                // A name found in several backers is listed once. Result order is unspecified
                // because of the HashSet.
                Collections.addAll(mergedEnumeration, e);
                resultsFound = true;
            }
        }
        if (!resultsFound) {
            return null;
        }
        return mergedEnumeration.toArray(new String[mergedEnumeration.size()]);
    }

    @Override
    public boolean exists(String path) {
        // True as soon as any backer, in search order, has the path.
        for (int i = 0, len = searchPath.size(); i < len; i++) {
            if (searchPath.get(i).exists(path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDir(String file) {
        // The first backer holding the path decides. A file in an earlier backer shadows a
        // directory of the same name in a later one.
        for (int i = 0, len = searchPath.size(); i < len; i++) {
            ReadOnlyFileSystem fs = searchPath.get(i);
            if (fs.exists(file)) {
                return fs.isDir(file);
            }
        }
        return false;
    }

    /**
     * @see ReadOnlyFileSystem#openRead(String)
     * 
     * @throws FileNotFoundException If <code>file</code> is a directory.
     */
    @Override
    public InputStream openRead(String file) throws IOException {
        // Same first-match rule as isDir. A directory in the earliest holder stops the search
        // instead of falling through to later backers.
        for (int i = 0, len = searchPath.size(); i < len; i++) {
            ReadOnlyFileSystem fs = searchPath.get(i);
            if (fs.exists(file)) {
                if (fs.isDir(file)) {
                    throw new FileNotFoundException("The specified file was a directory, cannot open a directory for reading: " + file);
                } else {
                    return fs.openRead(file);
                }
            }
        }
        throw new FileNotFoundException("No such file: " + file);
    }
    
    /**
     * @return A {@link List} of all the {@link ReadOnlyFileSystem}s that
     * make up the search path of this union {@link ReadOnlyUnifyingFileSystem}.
     */
    public List<ReadOnlyFileSystem> getSearchPath() {
        // Already unmodifiable, so the search path cannot be changed through this list.
        return this.searchPath;
    }
}
