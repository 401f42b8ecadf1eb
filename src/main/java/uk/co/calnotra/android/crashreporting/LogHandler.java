package uk.co.calnotra.android.crashreporting;

import org.json.JSONObject;

/**
 * <p>
 * An interface via which the logs can be handled, i.e. uploaded to an HTTP endpoint, displayed to a user, etc.
 * </p>
 */
public interface LogHandler
{
	/**
	 * The same log object is passed to every handler in turn; leave it unchanged.
	 */
	public void handleLog(JSONObject log);
}
