/*
 * Maps string keys to BitmapReference objects that decode images from a ReadOnlyFileSystem, and
 * tracks which keys should stay in memory. Keys are registered with addReference. ensureLoaded
 * then loads one key, setLoadedKeys replaces the whole loaded set by unloading keys that left it
 * and loading keys that joined it, and dropLoadedBitmaps unloads them all. getBitmap returns a
 * loaded bitmap or throws if the key is unknown or not loaded. The static
 * loadJsonTextureDefinition turns a JSON texture list, including numbered ranges, into a
 * key-to-path map plus a base size that callers can pass to addReference.
 */
package uk.calnotra.android.gametools.textures;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.calnotra.android.Pair;
import uk.calnotra.android.gametools.filesystem.ReadOnlyFileSystem;

/**
 * Contains all the references to bitmaps.
 */
public final class BitmapManager {
	private static final String TAG = BitmapManager.class.getSimpleName();
	private final Map<String, BitmapReference> mReferences;
	/**
	 * mLoadedSet holds the keys loaded through ensureLoaded or setLoadedKeys; the view is what
	 * getLoadedKeys returns.
	 */
	private final Set<String> mLoadedSet, mUnmodifiableLoadedSetView;
	private final ReadOnlyFileSystem mFileSystem;
	private final float mScale;
	private final BitmapFactory.Options mOptions;
	/**
	 * Live read-only view of mReferences' keys, so it reflects every later addReference.
	 */
	private Set<String> mKeys;
	
	public static final class UndefinedKeyException extends GeneralBitmapManagerException {
		protected UndefinedKeyException(String key) {
			super("Attempted to retrieve bitmap using undefined key: " + key);
		}
	}
	
	public static class GeneralBitmapManagerException extends RuntimeException {
		private GeneralBitmapManagerException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		private GeneralBitmapManagerException(String detailMessage) {
			super(detailMessage);
		}
		private GeneralBitmapManagerException(Throwable throwable) {
			super(throwable);
		}
		private GeneralBitmapManagerException() {
		}	
	}
	
	public static final class BitmapNotLoadedException extends GeneralBitmapManagerException {
		protected BitmapNotLoadedException(String path) {
			super(String.format("The specified bitmap is not in the loaded set. Path: %s", path));
		}
	}
	
	/**
	 * A scale of 0 passes this check, but then every addReference throws, because BitmapReference
	 * requires a positive scale.
	 */
	public BitmapManager(final ReadOnlyFileSystem filesystem, final float scale, final BitmapFactory.Options options) {
		if(scale < 0f) {
			throw new IllegalArgumentException("scale was < 0: " + scale);
		}
		
		if(filesystem == null) {
			throw new NullPointerException("filesystem was null");
		}
		
		// Options may be null, in which case BitmapFactory decodes with its defaults.
		mOptions = options;
		mScale = scale;
		mReferences = new HashMap<String, BitmapReference>();
		mLoadedSet = new HashSet<String>();
		mUnmodifiableLoadedSetView = Collections.unmodifiableSet(mLoadedSet);
		mKeys = Collections.unmodifiableSet(mReferences.keySet());
		mFileSystem = filesystem;
	}
	
	/**
	 * A duplicate key is only logged; the put below then replaces the earlier reference.
	 */
	public void addReference(final String key, final String bitmapFile) {
		if(mReferences.containsKey(key)) {
			Log.e(TAG, String.format("Duplicate texture key '%s' added to: %s", key, toString()));
		}
		
		mReferences.put(key, new BitmapReference(mFileSystem, bitmapFile, mScale, mOptions));
	}
	
	/**
	 * load(false) does not decode again if the bitmap is already decoded; either way the key is
	 * recorded as loaded.
	 */
	public void ensureLoaded(final String refName) throws IOException {
		final BitmapReference ref = mReferences.get(refName);
		
		if(ref == null) {
			throw new IllegalArgumentException("Texture name not found: " + refName);
		}
		
		ref.load(false);
		
		mLoadedSet.add(refName);
	}
	
	public boolean exists(final String refName) {
		return mReferences.get(refName) != null;
	}
	
	/**
	 * An unknown key throws rather than returning false.
	 */
	public boolean isLoaded(final String refName) {
		final BitmapReference ref = mReferences.get(refName);
		
		if(ref == null) {
			throw new IllegalArgumentException("No texture is known by the name: " + refName);
		}
		
		return ref.isLoaded();
	}
	
	/**
	 * Passing an empty set unloads every key in mLoadedSet and loads nothing.
	 */
	public void dropLoadedBitmaps() {
		final Set<String> emptySet = Collections.<String>emptySet();
		
		try {
			setLoadedKeys(emptySet);
		} catch (IOException e) {
			// Nothing can be loaded at this point, so it should be impossible to throw
			// an IOException
			throw new AssertionError("should never happen");
		}
	}
	
	/**
	 * Example: loaded {a, b}, argument {b, c, x}, where x was never added. x is logged and
	 * dropped, a is unloaded, c is loaded, b is left alone, and mLoadedSet becomes {b, c}.
	 */
	public void setLoadedKeys(final Set<String> loadedSet) throws IOException {
		if(loadedSet == null) {
			throw new NullPointerException("loadedSet was null");
		}
		
		// Works on a copy, so unknown keys can be removed without touching the caller's set.
		final Set<String> knownLoaded = new HashSet<String>(loadedSet);
		
		for(final Iterator<String> it = knownLoaded.iterator(); it.hasNext();) {
			final String key = it.next();
			if(!mReferences.containsKey(key)) {
				Log.e(TAG, "key in loadedSet is not a known texture key: " + key);
				it.remove();
			}
		}
		
		// Keys that were loaded before but are not wanted now.
		final Set<String> dereferenced = new HashSet<String>(mLoadedSet);
		dereferenced.removeAll(knownLoaded);
		
		// Unloading runs before any loading, so dropped bitmaps are recycled before new ones are
		// decoded.
		for(final String key : dereferenced) {
			assert mReferences.containsKey(key);
			
			final BitmapReference ref = mReferences.get(key);
			assert ref != null;
			
			ref.unload();
		}
		
		for(final String key : knownLoaded) {
			final BitmapReference ref = mReferences.get(key);
			
			assert ref != null : "reference cannot be null here";
			
			if(!ref.isLoaded()) {
				ref.load(false);
			}
		}
		
		// Requests a collection after the recycling and decoding above.
		System.gc();
		
		// Reached only if every load succeeded; an IOException leaves mLoadedSet unchanged even
		// though some bitmaps may already have been unloaded or loaded.
		mLoadedSet.clear();
		mLoadedSet.addAll(knownLoaded);
	}
	
	/**
	 * Read-only live view that reflects later loads and drops.
	 */
	public Set<String> getLoadedKeys() {
		return mUnmodifiableLoadedSetView;
	}

	/**
	 *
	 * @return An unmodifiable set of all keys known to the BitmapManager. Includes loaded/unloaded
	 * bitmap references.
	 */
	public Set<String> getKeys() {
		return mKeys;
	}

	public Bitmap getBitmap(String key) throws UndefinedKeyException, BitmapNotLoadedException {
		final BitmapReference ref = mReferences.get(key);
		
		if(ref == null) {
			throw new UndefinedKeyException(key);
		}
		
		return ref.getBitmap();
	}
	
	/**
	 * Example: baseSize 480 and an entry named walk with path img/walk, range 1 to 3 and ext .png,
	 * with prefix tex/, gives walk1 mapped to tex/img/walk1.png up to walk3. The TreeMap keeps
	 * keys sorted.
	 */
	public static Pair<Map<String, String>, Float> loadJsonTextureDefinition(
			final JSONObject textureDefinition,
			final String textureReferencePathPrefix) throws JSONException
	{
		if(textureDefinition == null) {
			throw new NullPointerException("textureDefinition was null");
		}
		
		final Map<String, String> textures = new TreeMap<String, String>();
		// baseSize is read as a double and narrowed to float.
		final float baseHeight = (float)textureDefinition.getDouble("baseSize");
		final JSONArray bitmaps = textureDefinition.getJSONArray("bitmaps");
		final int limit = bitmaps.length();
		
		for(int i = 0; i < limit; ++i) {
			final JSONObject def = bitmaps.getJSONObject(i);
			final String name = def.getString("name");
			
			final String path;
			// With a null prefix each path is used exactly as written.
			if(textureReferencePathPrefix == null) {
				path = def.getString("path");
			} else {
				path = textureReferencePathPrefix + def.getString("path");
			}
			
			// All three range keys must be present; an entry with only some of them becomes a
			// single plain texture.
			if(def.has("range:start") && def.has("range:end") && def.has("range:ext")) {
				
				final int start = def.getInt("range:start");
				final int end = def.getInt("range:end");
				final String extention = def.getString("range:ext");
				
				// The range is inclusive and must hold at least two numbers; equal start and end
				// also throw.
				if(end <= start) {
					throw new RuntimeException(String.format("Illegal Range defined in texture block: " +
							"|%s|, end(%d) was <= start(%d).", def, end, start));
				}

				for(int range = start; range <= end; ++range) {
					final String thisName = name + range;
					final String thisPath = path + range + extention;

					// A name produced twice, by ranges or plain entries, keeps the path from the
					// later entry.
					textures.put(thisName, thisPath);
				}

			} else {
				textures.put(name, path);
			}
		}
		
		return Pair.make(textures, baseHeight);
	}
}
