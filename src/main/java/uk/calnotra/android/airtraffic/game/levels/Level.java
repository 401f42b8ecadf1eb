package uk.calnotra.android.airtraffic.game.levels;

import android.os.Parcelable;

public interface Level extends Parcelable {

	/**
	 * Every Level is unparcelled through BasicLevel's creator, whichever class wrote it.
	 */
	public static final Parcelable.Creator<Level> CREATOR = 
		BasicLevel.CREATOR;

	/**
	 * Gets a 'unique key' representing the level.
	 * 
	 * @return
	 * 		A non-null, non-empty {@link String} uniquely identifying the
	 * 		{@link Level} belonging to this interface implementation.
	 */
	public String getLevelName();
	
	/**
	 * Gets a friendly-name for the level useful for displaying in the UI.
	 * 
	 * @return
	 * 		A non-null, non-empty {@link String} that can be used to name
	 * 		the level to a user. 
	 */
	public String getFriendlyName();
	
	/**
	 * Gets a pretty description of the current level that is suitable for
	 * display to users.
	 * 
	 * @return
	 * 		A non-null, non-empty {@link String} that can be used to describe
	 * 		to a user what this level entails.
	 */
	public String getDescription();
	
}
