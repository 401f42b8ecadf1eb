package uk.calnotra.android.gametools.filesystem;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link ReadOnlyFileSystem} backed by Android's
 * {@link AssetManager}.
 * 
 * This basically ties the Filesystem API to Android's 
 * {@link AssetManager}.
 *
 */
public class AssetManagerFilesystem implements ReadOnlyFileSystem {

    private final AssetManager mAssetManager;
    private final int mAccessMode;
    
    public static final String TAG = AssetManagerFilesystem.class.getSimpleName();

    /**
     * Constructor.
     * 
     * @param assetManager The {@link AssetManager} that this
     *        {@link Filesystem} should be backed by.
     * 
     * @param accessMode The access mode for opening files.
     * 
     * @throws NullPointerException If <code>assetManager</code> is
     *         <code>null</code>.
     * 
     * @throws IllegalArgumentException If <code>accessMode</code> is not a valid
     *         value.
     */
    public AssetManagerFilesystem(AssetManager assetManager, int accessMode) {
        // Checked up front so a null manager fails at construction rather than on first access.
        if (assetManager == null) {
            throw new NullPointerException("assetManager was null");
        }
        int m = accessMode;
        // Only the four AssetManager access modes are accepted; any other value is rejected and
        // reported in hex.
        if (m != AssetManager.ACCESS_RANDOM
                && m != AssetManager.ACCESS_UNKNOWN
                && m != AssetManager.ACCESS_STREAMING
                && m != AssetManager.ACCESS_BUFFER) {
            throw new IllegalArgumentException("Unknown accessMode: 0x"
                    + Integer.toHexString(m));
        }
        mAssetManager = assetManager;
        mAccessMode = m;
    }

    /**
     * Constructor.  Uses {@link AssetManager#ACCESS_STREAMING}.
     * 
     * @param assetManager The {@link AssetManager} that this
     *        {@link Filesystem} should be backed by.
     * 
     * @throws NullPointerException If <code>assetManager</code> is
     *         <code>null</code>.
     */
    public AssetManagerFilesystem(AssetManager assetManager) {
        this(assetManager, AssetManager.ACCESS_STREAMING);
    }
    
    /*
     * from docs for android.content.res.AssetManager.list():
     * "@param path The full path to the assets directory to be listed."
     * 
     * OK. So I take that to mean that these are all valid:
     * - a top-level android asset (like "sounds", etc.)
     *   a path to a subdirectory withing an asset (like "sounds/foo", etc.)
     * 
     * it is unclear, but it seems that these should fail:
     * - anything deeper (like "sounds/foo/foo.m3u")
     * - trailing slashes should not make a difference (like "sounds/foo/").
     */
    /**
     * Corresponds to {@link ReadOnlyFileSystem#enumerate(String)}.
     * 
     * @see android.content.res.AssetManager#list(String)
     */
    @Override
    public String[] enumerate(String dir) {
        // Missing paths and regular files return null rather than whatever list() gives, so
        // callers can tell "not a directory" from an empty directory.
        if (!isDir(dir)) {
            return null;
        }
        // For example "/sounds/foo/" becomes "sounds/foo", and "/" becomes the asset root "".
        String s = Filesystems.preparePath(dir);
        try {
            return mAssetManager.list(s);
        } catch (IOException e) {
            Log.e(TAG, "Caught IOException while listing : " + s
                    + " ... returning empty array.", e);
            return null;
        }
    }

    @Override
    public boolean exists(String path) {
        // Root needs this case because preparePath turns "/" into "", and the split below would
        // then search the root listing for an empty name and report false.
        if ("/".equals(path)) {
            // root is always there
            return true;
        }
        // prepare path
        String s = Filesystems.preparePath(path);
        // find the last slash
        int i = s.lastIndexOf("/");
        // the name to check for...
        String name;
        // files to search
        String[] fileList;
        try {
            if (i >= 0) {
                name = s.substring(i + 1);
                String dir = s.substring(0, i);
                fileList = mAssetManager.list(dir);
            } else {
                name = s;
                fileList = mAssetManager.list("");
            }
        } catch (IOException e) {
            Log.e(TAG, "caught IOException while listing: " + s, e);
            return false;
        }
        // search for the name
        for (int j = 0; j < fileList.length ; j++) {
            if (fileList[j].equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDir(String file) {
        // exists must run first because open() on a missing path also throws
        // FileNotFoundException, which would otherwise be read as a directory.
        if (!exists(file)) {
            return false;
        } else {
            String s = Filesystems.preparePath(file);
            // an existing path that cannot be opened as a file is a directory
            try {
                // This is only a probe, so streaming mode is used regardless of mAccessMode and
                // the stream is closed at once. A successful open means a regular file.
                mAssetManager.open(s, AssetManager.ACCESS_STREAMING).close();
                return false;
            } catch (IOException e) {
                // Only FileNotFoundException marks a directory; any other IOException yields
                // false.
                return e instanceof FileNotFoundException;
            }
        }
        
    }

    @Override
    public InputStream openRead(String file) throws IOException {
        String s = Filesystems.preparePath(file);
        // Uses the access mode fixed at construction.
        return mAssetManager.open(s, mAccessMode);
    }
}
