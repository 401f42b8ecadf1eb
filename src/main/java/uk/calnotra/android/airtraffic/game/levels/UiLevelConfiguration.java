package uk.calnotra.android.airtraffic.game.levels;

import android.graphics.drawable.Drawable;

/**
 * Used by the UI level select screen to get a preview image for the level. Also contains extra
 * information that is only used by the UI, like the preview image and background.
 */
public interface UiLevelConfiguration extends Level {
	/**
	 * Returns a preview image for the level, which is displayed before it has been unlocked,
	 * whilst still in the level select screen.
	 * @return Any Drawable to use as the preview.
	 */
	public abstract Drawable getPreview();

	/**
	 * @return Returns a background to display behind the level shape.
	 */
	public abstract Drawable getMainMenuBackground();

	/**
	 * @return Returns a foreground drawable to display in front of this level's
	 * shape (example: Paris graphic in front of a France level shape).
	 */
	public abstract Drawable getMainMenuForeground();
}
