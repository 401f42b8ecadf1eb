package uk.calnotra.android.gametools.game.loop;

/**
 * A tool for controlling the update frequency of a {@link Game}.
 * 
 *
 */
public interface GameLoop {
	/**
	 * Cause an update, and perhaps a draw too.
	 */
	void onHeartbeat();

	/**
	 * A call to set whether {@link Game#update(float)} should be called on
	 * subsequent heartbeats.
	 * 
	 * @param updating
	 *            whether or not {@link Game#update(float)} should be called as
	 *            part of this heartbeat.
	 */
	void setUpdating(boolean updating);
}
