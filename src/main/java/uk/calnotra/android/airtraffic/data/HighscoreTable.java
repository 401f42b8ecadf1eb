/*
 * Keeps one process-wide map from level name to LevelScores, persisted as a JSON array string in
 * SharedPreferences and refreshed over HTTP from a remote score server. Local scores are kept in
 * descending order as they are added. Global scores are replaced wholesale by the top-ten list in
 * each server reply. Submitting POSTs a score's JSON and merges the reply, while downloading uses
 * a plain GET. The table starts empty until loadLocalCache runs, and the network methods block the
 * calling thread.
 */
package uk.calnotra.android.airtraffic.data;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.calnotra.android.gametools.game.JSONable;

/**
 * Global and eternal repository for AirTraffic's highscores and their persistence. 
 *
 */
public class HighscoreTable {

	private static final String TAG = HighscoreTable.class.getSimpleName();
	public static final String JSON_KEY_HISCORES = TAG + "#hiscores";

	/**
	 * Created eagerly when the class loads, and obtain always returns this same instance.
	 */
	private static HighscoreTable sInstance = new HighscoreTable();

    private HashMap<String, LevelScores> mHighScoresByLevel = new HashMap<String, LevelScores>();

    private HighscoreTable() {
        // This prevents anyone other than this class creating an instance of the singleton.
    }

    public static HighscoreTable obtain() {
        return sInstance;
    }
	
	/**
	 * Merges cached levels into the current map. A level already present is overwritten by the
	 * cached one. An entry that fails to parse, such as a score lacking level or rank, drops only
	 * that level. An unparsable whole string leaves the map unchanged.
	 */
	public void loadLocalCache(SharedPreferences sp) {
		Log.d(TAG, "Loading local score cache...");
		String jsonstring = sp.getString(JSON_KEY_HISCORES, null);
		if (jsonstring != null) {
			try {
				JSONArray jarray = new JSONArray(jsonstring);
				Log.d(TAG, "Score cache: " + jarray.length()  + " levels' scores.");
				int limit = jarray.length();
				for (int i = 0 ; i < limit ; i++) {
					try {
						JSONObject jobj = jarray.getJSONObject(i);
						String levelName = jobj.getString(LevelScores.JSON_KEY_LEVEL);
						mHighScoresByLevel.put(levelName, new LevelScores(jobj));
					} catch (JSONException e) {
						Log.e(TAG, "Unable to load local score cache object!", e);
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "Unable to load local score cache!", e);
			}
		}
		Log.d(TAG, "Done loading local score cache.");
	}
	
	/**
	 * Writes one JSON element per level. A level that fails to serialize is silently left out, and
	 * commit writes synchronously.
	 */
	public void saveLocalCache(SharedPreferences sp) {
		JSONArray jarray = new JSONArray();
		Iterator<LevelScores> it = mHighScoresByLevel.values().iterator();
		while (it.hasNext()) {
			try {
				jarray.put(it.next().addToJSON(new JSONObject()));
			} catch (JSONException e) {
				// Ignore
			}
		}
		
		sp.edit().putString(JSON_KEY_HISCORES, jarray.toString()).commit();
	}

	/**
	 * Sends a GET when there is no score payload and a POST with the JSON in the form field
	 * "hiscore" otherwise. It returns a parsed response only for status 200 with a readable, valid
	 * JSON body, and null otherwise. The connection manager is shut down in every case.
	 */
	private HighscoreResponse downloadSynchronous(final String level, final String hiscorejson) throws ClientProtocolException, IOException {
		HttpClient httpclient = new DefaultHttpClient();
		String url = "http://www.hiscores.example/atc/hiscore.php?level=" + level;
		Log.d(TAG, url);
		HttpUriRequest request;
		// A payload of two characters or fewer, such as "{}", counts as empty, so the request
		// falls back to GET.
		if (hiscorejson == null || hiscorejson.length() <= 2) {
			request = new HttpGet(url);
		} else {
			Log.d(TAG, "Hiscore json: " + hiscorejson);
			HttpPost post = new HttpPost(url);
			ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
			nvp.add(new BasicNameValuePair("hiscore", hiscorejson));
			post.setEntity(new UrlEncodedFormEntity(nvp));
			request = post;
		}
		Log.i(TAG, "Executing request hiscore...");
		try {
			HttpResponse response = httpclient.execute(request);
			StatusLine status = response.getStatusLine();
			int responseCode = status.getStatusCode();
			Log.i(TAG, "Hiscore response code: " + responseCode);
			if (responseCode == 200) {
				String rawJsonString = getEntityAsString(response.getEntity());
				Log.d(TAG, rawJsonString);
				if (rawJsonString != null) {
					try {
						return new HighscoreResponse(new JSONObject(rawJsonString));
					} catch (JSONException jex) {
						Log.e(TAG, "Error parsing response:" + jex);
					}
				}
			}
		
			return null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Buffers the whole body, then decodes it with the charset named by the entity's
	 * content-encoding header. If that fails, including when the header is absent, it tries UTF-8
	 * and then the platform default. It returns null only if the body cannot be read or every
	 * decoding fails.
	 */
	private String getEntityAsString(final HttpEntity entity) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			entity.writeTo(baos);
		} catch (Exception ex) {
			return null;		//What else can we really do here?
		}
		String contentText = null;
		try {
			contentText = baos.toString(entity.getContentEncoding().getValue());
		} catch (Exception ex) {
			//Fail gracefully for now.
			try {
				contentText = baos.toString("UTF-8");
			} catch (Exception ex2) {
				try {
					contentText = baos.toString();
				} catch (Exception ex3) {
					contentText = null;
				}
			}
		}
		return contentText;
	}
	
	/**
	 * Synchronous version. Downloads the global scores for a level and stores them.
	 */
	public HighscoreResponse downloadGlobalHiscoresSynchronous(final String level) {
		try {
			final HighscoreResponse response = downloadSynchronous(level, null);
			if (response != null) {
				addGlobalHiscores(level, response.topTen);
			}
			return response;
		} catch (Exception ex) {
			return null;
		}
	}
	
	public HighscoreResponse submitGlobalHighscoreSynchronous(final Highscore h) {
		try {
			// The score is recorded locally before the network call, so it stays in memory even if
			// the submit fails. It is not persisted, though, unlike with addAndSaveLocalScore.
			addLocalHighscore(h);
			String jsonString = h.addToJSON(new JSONObject()).toString();
			final HighscoreResponse response = downloadSynchronous(h.level, jsonString);
			if (response != null) {
				addGlobalHiscores(h.level, response.topTen);
			}
			return response;
		} catch (Exception ex) {
			Log.e(TAG, "Submit score: " + ex.toString());
			return null;
		}
	}
	
	public void addAndSaveLocalScore(final Highscore h, final SharedPreferences sp) {
		addLocalHighscore(h);
		saveLocalCache(sp);
	}

	/**
	 * Creates the level's LevelScores on its first local score.
	 */
	private void addLocalHighscore(Highscore h) {
		for (String key : mHighScoresByLevel.keySet()) {
			if (key.equals(h.level)) {
				mHighScoresByLevel.get(key).addLocalHighscore(h);
				return;
			}
		}
		LevelScores ls = new LevelScores(h.level);
		ls.addLocalHighscore(h);
		mHighScoresByLevel.put(h.level, ls);
	}

	/**
	 * Creates the level's entry if it is missing, so downloaded scores for an unseen level are
	 * kept.
	 */
	private void addGlobalHiscores(final String level, final Highscore[] scores) {
		LevelScores ls = getLevelScores(level);
		if (ls != null) {
			ls.addGlobalHighscores(scores);
		}else {
			ls = new LevelScores(level);
			ls.addGlobalHighscores(scores);
			mHighScoresByLevel.put(level, ls);
		}
	}

	/**
	 * Returns null when the level has never been loaded, downloaded or scored locally.
	 */
	private LevelScores getLevelScores(final String level) {
		for (String s : mHighScoresByLevel.keySet()) {
			if (s.equals(level)) {
				Log.d(TAG, "Found scores for level: " + level);
				return mHighScoresByLevel.get(s);
			}
		}
		Log.d(TAG, "No scores found for level: " + level);
		return null;
	}
	
	public int getLocalHighscoreScore(final String level) {
		final LevelScores ls = getLevelScores(level);
		return (ls != null) ? ls.getLocalHighscoreScore() : 0;
	}

	public int getGlobalHighscoreScore(final String level) {
		final LevelScores ls = getLevelScores(level);
		return (ls != null) ? ls.getGlobalHighscoreScore() : 0;
	}
	
	/**
	 * Returns the larger of the two tops, with 0 standing for unknown. For example, a global 1200
	 * against a local 900 gives 1200.
	 */
	public int getHighscore(final String level) {
		final int global = getGlobalHighscoreScore(level);
		final int local = getLocalHighscoreScore(level);
		return (global > local) ? global : local;
	}
	
	/**
	 * Object containing all the scores we know about for a given level.
	 *
	 */
	static public class LevelScores implements JSONable {
		
		public static final String JSON_KEY_LEVEL = "level";
		public static final String JSON_KEY_LOCALS = "locals";
		public static final String JSON_KEY_GLOBALS = "globals";
		
		/**
		 * Global scores, kept in the order the server sent them.
		 */
		public Vector<Highscore> mHighScores = new Vector<Highscore>();
		/**
		 * Local scores, kept in descending score order by addLocalHighscore.
		 */
		public Vector<Highscore> mLocalHighScores = new Vector<Highscore>();
		public String mLevelName = "";
		
		public LevelScores(final String level) {
			Log.d(TAG, "Creating scores for level " + level);
			mLevelName = level; 
		}
		
		public LevelScores(final JSONObject json) throws JSONException {
			initWithJSON(json);
		}
		
		@Override
		public JSONObject addToJSON(JSONObject json) throws JSONException {
			JSONArray locals = new JSONArray();
			int limit = mLocalHighScores.size();
			for (int i = 0 ; i < limit ; i++) {
				locals.put(mLocalHighScores.elementAt(i).addToJSON(new JSONObject()));
			}
			JSONArray globals = new JSONArray();
			limit = mHighScores.size();
			for (int i = 0 ; i < limit ; i++) {
				globals.put(mHighScores.elementAt(i).addToJSON(new JSONObject()));
			}
			json.put(JSON_KEY_LOCALS, locals);
			json.put(JSON_KEY_GLOBALS, globals);
			Log.d(TAG, "Writing level name as: '" + mLevelName + "'");
			json.put(JSON_KEY_LEVEL, mLevelName);
			return json;
		}

		@Override
		public JSONObject initWithJSON(JSONObject json) throws JSONException {
			// Existing lists are cleared before refilling. Any malformed score throws and aborts
			// the whole level.
			mLevelName = json.getString(JSON_KEY_LEVEL);
			JSONArray locals = json.getJSONArray(JSON_KEY_LOCALS);
			if (locals != null) {
				mLocalHighScores.clear();
				Log.d(TAG, "Level '" + mLevelName + "': " + locals.length() +  " local scores.");
				for (int i = 0, localslen = locals.length() ; i < localslen ; i++) {
					mLocalHighScores.add(new Highscore(locals.getJSONObject(i)));
				}
			}
			JSONArray globals = json.getJSONArray(JSON_KEY_GLOBALS);
			if (globals != null) {
				mHighScores.clear();
				Log.d(TAG, "Level '" + mLevelName + "': " + globals.length() +  " global scores.");
				int len = globals.length();
				for (int i = 0 ; i < len ; i++) {
					mHighScores.add(new Highscore(globals.getJSONObject(i)));
				}
			}
			return json;
		}
		
		/**
		 * Inserts before the first strictly lower score, so a tie goes after existing equal
		 * scores. For example, adding 400 to [500,300] gives [500,400,300], while adding 300
		 * appends it at the end. The list has no size cap.
		 */
		public void addLocalHighscore(final Highscore h) {
			for (int i = 0 ; i < mLocalHighScores.size() ; i++) {
				if (mLocalHighScores.elementAt(i).score < h.score) {
					mLocalHighScores.insertElementAt(h, i);
					return;
				}
			}
			mLocalHighScores.add(h);
		}

		/**
		 * Index 0 is the highest score because insertion keeps the list descending.
		 */
		public int getLocalHighscoreScore() {
			if (mLocalHighScores.size() > 0) {
				Highscore h = mLocalHighScores.get(0);
				Log.d(TAG, "Top local score: '" + h.name + "' with " + h.score);
				return  h.score;
			}
			return 0;
		}
		
		/**
		 * A null or empty array leaves the previous global list untouched, so an empty server
		 * reply does not wipe the cache.
		 */
		public void addGlobalHighscores(final Highscore[] scores) {
			if (scores != null && scores.length > 0) {
				mHighScores.clear();
				for (int i = 0 ; i < scores.length ; i++) {
					mHighScores.add(scores[i]);
				}
			}
		}
		
		/**
		 * Returns the first entry as the server ordered it.
		 */
		public int getGlobalHighscoreScore() {
			if (mHighScores.size() > 0) {
				Highscore h  = mHighScores.get(0);
				Log.d(TAG, "Top global score: '" + h.name + "' with " + h.score);
				return h.score;
			}
			return 0;
		}
		
	}
	
	/**
	 * Parsed from a server reply. A missing "top-ten" array is logged and rethrown, so
	 * downloadSynchronous treats the reply as unusable.
	 */
	static public class HighscoreResponse {

		public static final String JSON_KEY_TOPTEN = "top-ten";
		public static final String JSON_KEY_LEVEL = "level";
		
		/*
		 * JSON components. 
		 */
		public static final String JSON_KEY_YOURRANK = "your-rank";
		
		public Highscore[] topTen;
        public String level;
		public int rankOfYourScore;
		
		/**
		 * Stays false when the reply has no "your-rank", since the field then keeps its default of
		 * 0.
		 */
		public boolean hasSeparateRankForYourScore() {
			return rankOfYourScore > 0;
		}
		
		public HighscoreResponse(final JSONObject json) throws JSONException {
			JSONArray jarray;
			try {
				Log.d(TAG, "Parsing jarray.");
				jarray = json.getJSONArray(JSON_KEY_TOPTEN);
				Log.d(TAG, "Parsed jarray.");
			} catch (JSONException e) {
				Log.e(TAG, "JSON array: " + e.toString());
				throw e;
			}
			// Keeps at most ten entries, so a reply listing 15 yields an array of 10.
			topTen = new Highscore[Math.min(jarray.length(), 10)];
			int limit = topTen.length;
			for (int i = 0 ; i < limit ; i++) {
				try {
					topTen[i] = new Highscore(jarray.getJSONObject(i));
					Log.d(TAG, "Highscore: " + topTen[i].name + " - " + topTen[i].score);
				} catch (Exception rex) {
					// An unparsable entry becomes a default Highscore (name "unnamed", score 0)
					// rather than failing the whole reply.
					topTen[i] = new Highscore();
					Log.e(TAG, "JSON object: " + rex.toString());
				}
			}
            level = json.optString(JSON_KEY_LEVEL, "none");
			if (json.has(JSON_KEY_YOURRANK)) {
				rankOfYourScore = json.getInt(JSON_KEY_YOURRANK);
			}
			Log.d(TAG, "Done parsing JSON response.");
		}
		
		
	}
	
}
