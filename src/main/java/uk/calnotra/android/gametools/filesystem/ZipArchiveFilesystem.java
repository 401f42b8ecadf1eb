package uk.calnotra.android.gametools.filesystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * ZipArchiveFilesystem provides access to the contents of a zip archive using the
 * {@link ReadOnlyFileSystem} interface. The zip file is read using {@link ZipFile} and absolute
 * root based paths are used inside the file system to allow use of platform independent paths.
 * Paths presented to the file system are case sensitive.
 * 
 * @see ZipFile
 * 
 */
public final class ZipArchiveFilesystem implements ReadOnlyFileSystem {

  /**
   * openRead() streams each entry straight from this archive, so it must stay open while streams
   * are in use.
   */
  private final ZipFile mZipFile;
  /**
   * Maps absolute paths such as "/dir/file.txt", with no trailing slash, to entries. The root is
   * "/".
   */
  private final Map<String,Entry> mCache;

  /**
   * Creates a new instance.
   * 
   * @param zipFile the zip file to use
   * @param cache the cache to use
   */
  private ZipArchiveFilesystem(final ZipFile zipFile, final Map<String,Entry> cache) {
    if (zipFile == null) {
      throw new NullPointerException("zipFile was null");
    }
    if (cache == null) {
      throw new NullPointerException("cache was null");
    }
    mZipFile = zipFile;
    // Wrapped read-only so lookups cannot change the tree after create() has filled it.
    mCache = Collections.unmodifiableMap(cache);
  }

  /**
   * Removes a single trailing forward slash from a path. If the path is only the root specifier,
   * then the path is returned as-is.
   * 
   * @param path the path
   * @return the given path with a single trailing forward slash removed
   */
  private static String snipTrailingSlash(final String path) {
    // Only one slash is removed: "/a/b/" becomes "/a/b", "/a//" becomes "/a/", and "/" stays as it
    // is so the root key still matches. A null path throws NullPointerException.
    if (path.endsWith("/") && !path.equals("/")) {
      return path.substring(0, path.length() - 1);
    }
    return path;
  }

  /*
   * @see uk.calnotra.android.gametools.filesystem.ReadOnlyFileSystem#enumerate(java.lang.String)
   */
  @Override
  public String[] enumerate(final String dir) {
    final String s = ZipArchiveFilesystem.snipTrailingSlash(dir);
    final Entry e = mCache.get(s);
    // Returns null, not an empty array, for a missing path or a file. An empty directory gives a
    // zero-length array.
    if (e != null && !e.mIsFile) {
      final String[] entries = new String[e.mChildren.size()];
      final List<Entry> children = e.mChildren;
      for (int i = 0, j = children.size(); i < j; i++) {
        // Names are single path components, in sorted order, since Entry sorts its children.
        entries[i] = children.get(i).mName;
      }
      return entries;
    }
    return null;
  }

  /*
   * @see uk.calnotra.android.gametools.filesystem.ReadOnlyFileSystem#exists(java.lang.String)
   */
  @Override
  public boolean exists(final String path) {
    final String s = ZipArchiveFilesystem.snipTrailingSlash(path);
    // Lookups are exact and case sensitive. Zip names are stored with a leading slash added, so
    // "dir/a" without one is never found.
    return mCache.containsKey(s);
  }

  /*
   * @see uk.calnotra.android.gametools.filesystem.ReadOnlyFileSystem#isDir(java.lang.String)
   */
  @Override
  public boolean isDir(final String path) {
    final String s = ZipArchiveFilesystem.snipTrailingSlash(path);
    final Entry e = mCache.get(s);
    return e != null && !e.mIsFile;
  }

  /*
   * @see uk.calnotra.android.gametools.filesystem.ReadOnlyFileSystem#openRead(java.lang.String)
   */
  @Override
  public InputStream openRead(final String path) throws IOException {
    final String s = ZipArchiveFilesystem.snipTrailingSlash(path);
    final Entry e = mCache.get(s);
    // A directory has no data of its own: the root has no ZipEntry, and others may hold a file's.
    if (e == null || !e.mIsFile) {
      throw new FileNotFoundException("No such file: " + s);
    }
    return mZipFile.getInputStream(e.mEntry);
  }

  /**
   * Creates and populates a new instance of {@link ZipArchiveFilesystem}.
   * 
   * @param zipFile the file to open the zip from
   * @return a populated file system
   * @throws ZipException if the operation fails (see {@link ZipFile#ZipFile(java.io.File)}
   * @throws IOException if the operation fails (see {@link ZipFile#ZipFile(java.io.File)}
   */
  public static ZipArchiveFilesystem create(final File zipFile) throws ZipException, IOException {
    final ZipFile zf = new ZipFile(zipFile);

    // The root has no ZipEntry of its own. It only gathers the top-level entries.
    final MutableEntry root = new MutableEntry("/", false, null, new ArrayList<MutableEntry>());
    final Enumeration<? extends ZipEntry> entries = zf.entries();
    while (entries.hasMoreElements()) {
      final ZipEntry entry = entries.nextElement();

      MutableEntry me = null;
      MutableEntry parent = root;
      // String.split drops trailing empty strings, so "dir/" gives ["dir"] and "dir/a.txt" gives
      // ["dir", "a.txt"].
      final String[] components = entry.getName().split("/");
      for (int i = 0; i < components.length; i++) {
        // Only the last component of a non-directory entry becomes a file. Every other component
        // becomes a directory.
        if (i == components.length - 1 && !entry.isDirectory()) {
          parent.mChildren.add(new MutableEntry(components[i], true, entry, null));
        } else {
          me = null;
          final List<MutableEntry> siblings = parent.mChildren;
          // Reuses an existing directory with the same name, so entries listed in any order share
          // one node.
          for (int j = 0, k = siblings.size(); j < k; j++) {
            final MutableEntry sibling = siblings.get(j);
            if (sibling.mName.equals(components[i])) {
              me = sibling;
            }
          }
          if (me == null) {
            // A directory first seen through a deeper path keeps the ZipEntry that first named it.
            me = new MutableEntry(components[i], false, entry, new ArrayList<MutableEntry>());
            parent.mChildren.add(me);
          }
          parent = me;
        }
      }
    }

    // Convert the mutable tree model to an immutable tree model...
    final Entry zipTree = new Entry(root);

    // Create a lookup Map for the entries in the zip file
    final Map<String,Entry> cache = new HashMap<String,Entry>();
    // The root is added directly, because populateMap with an empty parent would give it the key
    // "//".
    cache.put("/", zipTree);
    for (int i = 0, j = zipTree.mChildren.size(); i < j; i++) {
      // An empty parent path gives children keys like "/dir", and deeper ones like "/dir/a.txt".
      ZipArchiveFilesystem.populateMap(cache, zipTree.mChildren.get(i), "");
    }

    return new ZipArchiveFilesystem(zf, cache);
  }

  /**
   * Adds the tree, and for directories every descendant, under its absolute path. Recursion depth
   * follows the deepest path in the archive.
   */
  private static final void populateMap(final Map<String,Entry> map, final Entry tree,
          final String parentPath) {
    final String path = parentPath + "/" + tree.mName;
    map.put(path, tree);
    
    if(!tree.mIsFile) {
      for (int i = 0, j = tree.mChildren.size(); i < j; i++) {
        populateMap(map, tree.mChildren.get(i), path);
      }
    }
  }

  /**
   * Entry represents a immutable instance of {@link MutableEntry} and is the key type used to
   * represent the tree of entries read from the zip file.
   * 
   * @see MutableEntry
   */
  private static final class Entry implements Comparable<Entry> {

    public final boolean mIsFile;
    public final String mName;
    public final ZipEntry mEntry;
    public final List<Entry> mChildren;

    /**
     * Creates a new immutable instance of {@link Entry} from the given {@link MutableEntry}.
     * 
     * @param mutable the mutable entry to use for construction
     */
    public Entry(final MutableEntry mutable) {
      mName = mutable.mName;
      mIsFile = mutable.mIsFile;
      mEntry = mutable.mEntry;
      // Recursively copies the whole subtree.
      if (!mIsFile) {
        final ArrayList<Entry> children = new ArrayList<Entry>();
        for (int i = 0, j = mutable.mChildren.size(); i < j; i++) {
          children.add(new Entry(mutable.mChildren.get(i)));
        }
        // String order is case sensitive, so "B" sorts before "a".
        Collections.sort(children);
        children.trimToSize();
        mChildren = Collections.unmodifiableList(children);
      } else {
        // Files get the shared empty immutable list rather than null.
        mChildren = Collections.emptyList();
      }
    }

    /*
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(final Entry another) {
      // Orders by name only, so two children with the same name compare equal.
      return this.mName.compareTo(another.mName);
    }

    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
      final StringBuilder b = new StringBuilder();
      b.append("{name: ").append(mName).append(", children: (");
      for (int i = 0; i < mChildren.size(); i++) {
        b.append(mChildren.get(i).mName);
        if (i != mChildren.size() - 1) {
          b.append(", ");
        }
      }
      b.append(")}");
      return b.toString();
    }

  }

  /**
   * MutableEntry is a structure used to build up the immutable tree of entries to read from the
   * zip file.
   * 
   * @see Entry
   */
  private static final class MutableEntry {

    public boolean mIsFile;
    public String mName;
    public ZipEntry mEntry;
    public List<MutableEntry> mChildren;

    /**
     * Creates a new instance.
     * 
     * @param name the name of the entry
     * @param isFile if the entry is a file
     * @param entry the zip entry this entry was created from
     * @param children the child entries, or null for a file
     */
    public MutableEntry(final String name, final boolean isFile, final ZipEntry entry,
            final List<MutableEntry> children) {
      mName = name;
      mIsFile = isFile;
      mEntry = entry;
      mChildren = children;
    }

  }

}
