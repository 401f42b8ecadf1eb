/*
 * Holds one image file's path and decodes it on demand into a Bitmap, scaled by a fixed factor,
 * which stays strongly referenced until unload recycles it. load reads the file through the
 * ReadOnlyFileSystem, decodes it with the given options and, when the scale is not 1, builds a
 * filtered scaled copy and recycles the original. getBitmap hands the bitmap out only while the
 * loaded flag is set. Equality and hashing use the file, filesystem, options and scale, never the
 * load state.
 */
package uk.calnotra.android.gametools.textures;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

import uk.calnotra.android.gametools.filesystem.ReadOnlyFileSystem;

final class BitmapReference {
	private static final String TAG = BitmapReference.class.getSimpleName();
	private final ReadOnlyFileSystem mFileSystem;
	private final String mFile;
	/**
	 * load and unload set mIsLoaded and mHardReference together; getBitmap checks the flag while
	 * isLoaded checks the reference.
	 */
	private boolean mIsLoaded;
	private Bitmap mHardReference;
	private final float mScale;
	private final BitmapFactory.Options mOptions;

	public BitmapReference(final ReadOnlyFileSystem fileSystem, final String file, final float scale,
						   final BitmapFactory.Options options) {
		if(file == null) {
			throw new NullPointerException("file was null");
		}
		
		if(fileSystem == null) {
			throw new NullPointerException("filesystem was null");
		}
		
		// Scale must be positive; exactly 1 keeps the decoded bitmap without copying it.
		if(scale <= 0f) {
			throw new IllegalArgumentException("scale was <= 0: " + scale);
		}
		
		mFileSystem = fileSystem;
		mFile = file;
		mIsLoaded = false;
		mScale = scale;
		mOptions = options;
	}
	
	public Bitmap getBitmap() throws BitmapManager.BitmapNotLoadedException {
		if(!mIsLoaded) {
			throw new BitmapManager.BitmapNotLoadedException(mFile);
		}
		
		assert mHardReference != null;
		
		return mHardReference;
	}
	
	public boolean isLoaded() {
		return mHardReference != null;
	}
	
	public void load(boolean ignoreCache) throws IOException {
		// Without ignoreCache, an existing decoded bitmap is reused and only the flag is set.
		if(ignoreCache || mHardReference == null) {
			final InputStream is = mFileSystem.openRead(mFile);

			final Bitmap srcBmp;
			try {
				srcBmp = BitmapFactory.decodeStream(is, null, mOptions);
			} finally {
				// The stream is closed even when decoding throws.
				is.close();
			}

			// decodeStream returns null for data it cannot decode. This throws before any field
			// changes, so the reference stays unloaded.
			if (srcBmp == null) {
				throw new RuntimeException("Failed to decode bitmap in file: " + mFile);
			}

			if (mScale == 1f) {
				mHardReference = srcBmp;
			} else {
				final Matrix m = new Matrix();
				// Example: scale 0.5 on a 200x100 image gives 100x50; the true argument below
				// enables filtering.
				m.postScale(mScale, mScale);

				mHardReference = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(),
						srcBmp.getHeight(), m, true);

				// Only the scaled copy is kept, so the full-size original is recycled at once.
				srcBmp.recycle();
			}

			mIsLoaded = true;

			assert mHardReference != null;
		} else {
			mIsLoaded = true;
		}
	}
	
	public void unload() {
		mIsLoaded = false;
		
		// Recycling frees the pixels, so any Bitmap handed out earlier by getBitmap can no longer
		// be drawn.
		if(mHardReference != null) {
			mHardReference.recycle();
			mHardReference = null;
		}
	}

	public String getFilePath() {
		return mFile;
	}
	
	@Override
	public String toString() {
		return String.format("BitmapReference{file: %s, fileSystem: %s}", mFile, mFileSystem);
	}

	/**
	 * Uses the same four fields as equals, so equal references hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mFile == null) ? 0 : mFile.hashCode());
		result = prime * result + ((mFileSystem == null) ? 0 : mFileSystem.hashCode());
		result = prime * result + ((mOptions == null) ? 0 : mOptions.hashCode());
		result = prime * result + Float.floatToIntBits(mScale);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof BitmapReference))
			return false;
		BitmapReference other = (BitmapReference) obj;
		if (mFile == null) {
			if (other.mFile != null)
				return false;
		} else if (!mFile.equals(other.mFile))
			return false;
		if (mFileSystem == null) {
			if (other.mFileSystem != null)
				return false;
		} else if (!mFileSystem.equals(other.mFileSystem))
			return false;
		if (mOptions == null) {
			if (other.mOptions != null)
				return false;
		} else if (!mOptions.equals(other.mOptions))
			return false;
		if (Float.floatToIntBits(mScale) != Float.floatToIntBits(other.mScale))
			return false;
		return true;
	}
}
