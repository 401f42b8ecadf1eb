/*
 * Menu-facing level description that keeps texture keys and turns them into Drawables on first
 * request through the shared BitmapManager. Each getter loads its bitmap once and caches the
 * Drawable. On a read failure it logs and returns null without caching, so a later call tries
 * again.
 */
package uk.calnotra.android.airtraffic.game.levels;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;

import uk.calnotra.android.gametools.textures.BitmapManager;

public class BasicUiLevelConfiguration extends BasicLevel
		implements UiLevelConfiguration {

	public static final String TAG = 
		BasicUiLevelConfiguration.class.getSimpleName();
	
	private final String mPreviewKey;
	
	private final String mMainMenuBackgroundKey;
	
	private final String mMainMenuForegroundKey;

	private Drawable mPreview = null;

	private Drawable mMainMenuBackground = null;

	private Drawable mMainMenuForeground = null;

	private final BitmapManager mBitmapManager;
	
	/**
	 * Only the preview key is null-checked; the menu background and foreground keys and the bitmap
	 * manager are stored as given.
	 */
	protected BasicUiLevelConfiguration( 
			final String uniqueName, final String friendlyName,
			final String description, final String preview,
			final String mainMenuBackground, final String mainMenuForeground,
			final BitmapManager bitmapManager ) {
		super(uniqueName, friendlyName, description);
		if ( preview == null ) {
			throw new NullPointerException( "preview was null" );
		}
		this.mPreviewKey = preview;
		this.mMainMenuBackgroundKey = mainMenuBackground;
		this.mMainMenuForegroundKey = mainMenuForeground;
		this.mBitmapManager = bitmapManager;
	}

	/**
	 * This is the public way to build an instance, since the constructor is protected, and it
	 * returns the instance typed as the interface.
	 */
	public static UiLevelConfiguration createFromValues( 
			final String uniqueName, final String friendlyName,
			final String description, final String preview,
			final String mainMenuBackground, final String mainMenuForeground,
			final BitmapManager bitmapManager ) {
		return new BasicUiLevelConfiguration( uniqueName, friendlyName, description, 
											  preview, mainMenuBackground, mainMenuForeground, bitmapManager );
	}
	
	public Drawable getPreview() {
		if ( mPreview == null ) {
			try {
				// ensureLoaded runs before getBitmap reads the bitmap for the key. An IOException
				// from that load skips the caching step.
				this.mBitmapManager.ensureLoaded( this.mPreviewKey );
				mPreview = new BitmapDrawable( 
						this.mBitmapManager.getBitmap( this.mPreviewKey ) );
			}
			catch ( final IOException e ) {
				Log.e( TAG, "Could not create texture from key: " + this.mPreviewKey + ": ", e );
				// mPreview is still null here, so the next call retries the load instead of
				// keeping the failure.
				return null;
			}
		}
		return mPreview;
	}

	public Drawable getMainMenuBackground() {
		if ( mMainMenuBackground == null ) {
			try {
				this.mBitmapManager.ensureLoaded( this.mMainMenuBackgroundKey );
				// As with the preview, the Drawable is cached only after the load succeeds.
				mMainMenuBackground = new BitmapDrawable( 
						this.mBitmapManager.getBitmap( this.mMainMenuBackgroundKey ) );
			}
			catch ( final IOException e ) {
				Log.e( TAG, "Could not create texture from key: " + this.mMainMenuBackgroundKey + ": ", e );
				return null;
			}
		}
		return mMainMenuBackground;
	}
	
	public Drawable getMainMenuForeground() {
		if ( mMainMenuForeground == null ) {
			try {
				this.mBitmapManager.ensureLoaded( this.mMainMenuForegroundKey );
				// The foreground follows the same load, cache and null-on-failure steps.
				mMainMenuForeground = new BitmapDrawable( 
						this.mBitmapManager.getBitmap( this.mMainMenuForegroundKey ) );
			}
			catch ( final IOException e ) {
				Log.e( TAG, "Could not create texture from key: " + this.mMainMenuForegroundKey + ": ", e );
				return null;
			}
		}
		return mMainMenuForeground;
	}
}
