package uk.calnotra.android.gametools.game;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONable is the interface for implementing classes that can write themselves to a {@link JSONObject}.
 * 
 */
public interface JSONable {
  
  /**
   * Interface fields are implicitly public static final, so every implementation shares this key.
   */
  String KEY_OWNER = "__owner__";

  JSONObject addToJSON(final JSONObject json) throws JSONException;
  
  JSONObject initWithJSON(final JSONObject json) throws JSONException;
  
}
