/*
 * Holds one player's score entry (name, message, level, rank, score, submitted flag) and converts
 * it to and from a flat JSON object through the JSONable methods. Every constructor except the
 * empty one, and initWithJSON, ends by calling validate, so stored names and messages are
 * normalized.
 */
package uk.calnotra.android.airtraffic.data;

import org.json.JSONException;
import org.json.JSONObject;

import uk.calnotra.android.gametools.game.JSONable;

public class Highscore implements JSONable {
	
	@SuppressWarnings("unused")
	private static final String TAG = Highscore.class.getSimpleName();

	public static final String JSON_KEY_NAME = "name";
    public static final String JSON_KEY_MESSAGE = "message";
    public static final String JSON_KEY_LEVEL = "level";
    public static final String JSON_KEY_RANK = "rank";
    public static final String JSON_KEY_SCORE = "score";
	public static final String JSON_KEY_SUBMITTED = "submitted";
	
	public String name = "unnamed";
	public String message = " ";
	public String level = "";
    public int rank = 0;
	public int score = 0;
	public boolean submitted = true;
	public JSONObject validationData = null;

	public Highscore() {
		// Nothing to do here
	}
	
	public Highscore(String name, int score) {
		this.name = name;
		this.score = score;
		validate();
	}
	
	public Highscore(String name, int rank, int score, JSONObject validationData) {
		this.name = name;
        this.rank = rank;
		this.score = score;
		this.validationData = validationData;
		validate();
	}
	
	/**
	 * Rejects a null object with a JSONException rather than letting initWithJSON fail on it.
	 */
	public Highscore(JSONObject json) throws JSONException {
		if (json != null) {
			initWithJSON(json);
		} else {
			throw new JSONException("JSONObject was null");
		}
	}
	
	@Override
	public JSONObject addToJSON(JSONObject json) throws JSONException {
		json.put(JSON_KEY_NAME, name);
        json.put(JSON_KEY_MESSAGE, message);
        json.put(JSON_KEY_LEVEL, level);
        json.put(JSON_KEY_RANK, rank);
		json.put(JSON_KEY_SCORE, score);
		json.put(JSON_KEY_SUBMITTED, submitted);
		return json;
	}

	@Override
	public JSONObject initWithJSON(JSONObject json) throws JSONException {
		name = json.getString(JSON_KEY_NAME);
        // Message and submitted are optional in the JSON and default to "-" and true, while a
        // missing name, level, rank or score throws.
        message = json.optString(JSON_KEY_MESSAGE, "-");
        level = json.getString(JSON_KEY_LEVEL);
        rank = json.getInt(JSON_KEY_RANK);
		score = json.getInt(JSON_KEY_SCORE);
		submitted = json.optBoolean(JSON_KEY_SUBMITTED, true);
		validate();
		return json;
	}
	
	/**
	 * A blank or all-space name becomes "noname". A name longer than 20 characters is cut to 17
	 * plus "...", so a 25-character name ends up exactly 20 long. A blank message becomes "-".
	 */
	private void validate() {
		if (name == null || name.trim().length() == 0) {
			name = "noname";
		}
		if (name.length() > 20) {
			name = name.substring(0, 17) + "...";
		}
        if (message == null || message.trim().length() == 0) {
            message = "-";
        }
	}
}
