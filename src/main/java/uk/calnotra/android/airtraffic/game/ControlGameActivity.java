/*
 * Hosts one level of the game. onCreate works out which level to play and whether a saved snapshot
 * applies. The first focus with a non-zero surface size starts a Loader that reads the level
 * configuration and music in the background. onConfigLoaded then builds the ControlGame and a game
 * host and runs it. The Menu key and the pause dialog switch the host between paused and running.
 * onPause stops the host and stores the game's last snapshot in shared preferences, which the next
 * onCreate reads once and removes. When the level ends, a delayed thread opens the high score
 * screen and finishes this activity.
 */
package uk.calnotra.android.airtraffic.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.co.calnotra.android.crashreporting.CrashLogging;
import uk.co.calnotra.android.crashreporting.elements.LogElements;
import uk.co.calnotra.android.crashreporting.handlers.FileLogHandler;
import uk.calnotra.android.airtraffic.AirTrafficControlApplication;
import uk.calnotra.android.airtraffic.HighscoreActivity;
import uk.calnotra.android.airtraffic.data.Highscore;
import uk.calnotra.android.airtraffic.game.levels.JsonLevelConfig;
import uk.calnotra.android.airtraffic.game.levels.LevelConfiguration;
import uk.calnotra.android.airtraffic.hacks.Globals;
import uk.calnotra.android.airtraffic.settings.Settings;
import uk.calnotra.android.gametools.GameActivity;
import uk.calnotra.android.gametools.game.BasicGameHost;
import uk.calnotra.android.gametools.game.GameHost;
import uk.calnotra.android.gametools.game.loop.BasicGameLoop;
import uk.calnotra.android.gametools.input.Key;
import uk.calnotra.android.gametools.input.Keyboard;

public class ControlGameActivity extends GameActivity {

    /** Tag for logging. */
    public static final String TAG = ControlGameActivity.class.getSimpleName();

    /**
     * Key for the level name inside a JSON snapshot. onCreate compares it with the level chosen
     * elsewhere.
     */
    public static final String BUNDLE_KEY_LEVEL_NAME = "level-name";

    /**
     * Shared-preferences key under which onPause stores the serialized snapshot.
     */
    public static final String PREF_KEY_JSON_DATA = ControlGameActivity.class
            .getName() + "#JSONData";

    private static final int DIALOG_PAUSED = 1;

    /**
     * Bundle key for the level name across activity recreation.
     */
    private static final String KEY_LEVEL = ControlGameActivity.class.getName()
            + ".Level";

    private ControlGame mGame;

    private GameHost mGameHost;

    private String mLevelName = null;

    private ProgressBar mLoadProgressBar;

    private Loader mLoader;
    private View mLoadingViewRoot;

    /**
     * The snapshot read from preferences. It is kept only if it belongs to the level being played,
     * and startGame applies it.
     */
    private JSONObject mJSONStateData = null;

    public ControlGameActivity() {
        super(R.id.gamesurface);
    }

    /**
     * On key-up, the Menu key toggles the host between Paused and Running. In any other host state,
     * or before the level has loaded, the key is ignored.
     */
    private class MenuBtnListener implements Keyboard.KeyListener {

        @Override
        public void onKeyDown(Key key) {
            if (key == Key.Menu) {
                Log.i(TAG, "menuKeyDown");
            }
        }

        @Override
        public void onKeyUp(Key key) {
            if (key == Key.Menu && mGameHost != null) {
                Log.i(TAG, "menuKeyUp");

                switch (mGameHost.getState()) {
                case Paused:
                    resumeGame();
                    break;
                case Running:
                    pauseGame();
                    break;
                default:
                    // do nothing
                    break;
                }

            }
        }

    }

    /**
     * The saved instance bundle, kept for startGame. It stays null on a fresh start.
     */
    private Bundle mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on every creation so that one game-over per activity can open the high score
        // screen.
        HACK_canquit = true;
        
        if(!CrashLogging.isApplied()){
        	CrashLogging
    			.configure()
    			.withElement(LogElements.stackTrace())
    			.withElement(LogElements.platform())
    			.withElement(LogElements.date())
    			.withElement(LogElements.externalStorage())
    			.withElement(LogElements.packageInfo(this))
    			.withHandler(new FileLogHandler("crash-logs/control-game", "control-game", 2))
    			.apply();
        }
        
        getKeyboard().addKeyListener(new MenuBtnListener());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.test_game_layout);

        mLoadProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mLoadingViewRoot = findViewById(R.id.loading_view);
        mLoadProgressBar.setProgress(5);
        mLoadProgressBar.setMax(100);

        if (mLoadProgressBar == null) {
            throw new RuntimeException(
                            "no ProgressBar with the id progress_bar was found.");
        } else if (mLoadingViewRoot == null) {
            throw new RuntimeException("no View with the id loading_view was found.");
        }
        
        mJSONStateData = null;
        // The stored snapshot is read and then removed straight away, so it is applied at most
        // once. Strings of three characters or fewer, such as "{}", are treated as no snapshot.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if(sp != null){
        	String rawjson = sp.getString(PREF_KEY_JSON_DATA, null);
        	if(rawjson != null && rawjson.length() > 3){
        		try {
					mJSONStateData = new JSONObject(rawjson);
				} catch (JSONException e) {
					//TODO indicate something wrong?
				}
        	}
        	
        	//TODO do this reset on the switch from paused to off (i.e. not on Main Menu click)
        	sp.edit().remove(PREF_KEY_JSON_DATA).commit();
        }

        mLevelName = null;
        String JSONLevelName = null, prefsLevelName;
    	if(mJSONStateData != null){
    		try {
				JSONLevelName = mJSONStateData.getString(BUNDLE_KEY_LEVEL_NAME);
				Log.d(TAG, "Got level name " + JSONLevelName + " from JSON.");
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
        // A recreated activity takes the level from its bundle. A fresh start takes it from the
        // current-level preference.
        if (savedInstanceState != null) {
            prefsLevelName = savedInstanceState.getString(KEY_LEVEL);
            Log.d(TAG, "Got level name " + prefsLevelName + " from savedInstanceState.");
            mState = savedInstanceState;
        }else{
        	prefsLevelName = PreferenceManager.getDefaultSharedPreferences(this).getString(
        			AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL, "");
        	Log.d(TAG, "Got level name " + prefsLevelName + " from shared prefs.");
        }
        // A non-empty bundle or preference name wins over the snapshot's name, and the snapshot is
        // dropped unless both names match. Example: preference "A" with snapshot level "B" plays A
        // with no snapshot. An empty preference falls back to the snapshot's level.
        if(prefsLevelName != null && !prefsLevelName.equals("")){
        	if(JSONLevelName == null || !JSONLevelName.equals(prefsLevelName)){
        		//no point in use the saved json, we are using JSON for a different level
        		mJSONStateData = null;
        	}
        	mLevelName = prefsLevelName;
        }else{
        	mLevelName = JSONLevelName;
        }
        
        // With no level from any source, nothing can be loaded, so the user is told and the
        // activity closes.
        if(mLevelName == null || "".equals(mLevelName)){
        	//TODO do something about this error!!
        	Toast.makeText(this, "No level has been set, select one in the 'Select Level' menu.", 
        			Toast.LENGTH_LONG).show();
        	this.finish();
        }

    }
    

    @Override
    protected void onResume() {
        super.onResume();

        // On a return while a game exists, the game is kept but a new host is made. It stays
        // paused behind the pause dialog until the user resumes.
        if (mGame != null) {
            mGameHost = new BasicGameHost(mGame, new BasicGameLoop(mGame));
            mGameHost.onPause();
            showDialog(DIALOG_PAUSED);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_LEVEL, mLevelName);
    }


	/**
	 * Called from onPostExecute on the UI thread. It builds the game, then unpauses the host. When
	 * the window has lost focus meanwhile, no game is built, and the next focus loads the level again.
	 */
	private void onConfigLoaded(LevelConfiguration config) {
		startGame(config, mState);
		if (mGameHost == null) {
			mLoader = null;
			return;
		}
		mGameHost.onResume();
	}

    private class Loader extends AsyncTask<Void, Void, LevelConfiguration> implements
            AirTrafficControlApplication.ProgressListener {
        private final String mLevel;
        private final AirTrafficControlApplication mApp;

        /**
         * Volatile because the level manager writes these through the listener while
         * doInBackground is running, and onProgressUpdate(Void...) reads them on the UI thread.
         */
        private volatile int mLastProgress;
        private volatile int mLastProgressMax;
		private final int mWidth;
		private final int mHeight;

        public Loader(AirTrafficControlApplication app, String level, int width, int height) {
            Log.d(TAG, "Async loading " + level);
            mLevel = level;
            mApp = app;
            mLastProgress = 2;
            mLastProgressMax = 100;
            mLoadProgressBar.setProgress(mLastProgress);
            mLoadProgressBar.setMax(mLastProgressMax);
            
            this.mWidth = width;
            this.mHeight = height;
        }

        @Override
        protected LevelConfiguration doInBackground(Void... params) {
            try {
                // This Loader is passed as the progress listener, so loading steps move the
                // progress bar.
                LevelConfiguration cfg = mApp.getLevelManager(
                                ControlGameActivity.this).getLevelConfiguration(
                                mLevel, this);
                
                
                // The sound player is created only once and is shared by later loads.
                if(Globals.sSoundPlayer == null){
                	Globals.sSoundPlayer = AirTrafficControlApplication.createMeASoundPlayerKthx(mApp);
                }
                
                // Picks the music for the first Levels entry whose name equals the configuration's
                // level name, or DEFAULT if none matches.
                Globals.Levels levelLookup = Globals.Levels.DEFAULT;
        		for (Globals.Levels e : Globals.Levels.values()) {
			        String name = e.getName();
			        if (name.equals(cfg.getLevelName())) {
			        	levelLookup = e;
			        	break;
			        }
        		}
                
            	// Any earlier player is released before it is replaced, so only one level player
            	// is held at a time.
            	if(Globals.sLevelSound != null){
            		Globals.sLevelSound.release();
            	}
            	Globals.sLevelSound = MediaPlayer.create(getApplicationContext(), levelLookup.getMusicResId());
                
                return cfg;
            } catch (JsonLevelConfig.ConfigurationFileException e) {
               // A configuration error is not recovered. It propagates as an unchecked exception
               // from the background task.
               throw new RuntimeException("Could not load level: " + mLevel, e);
            }
        }

        @Override
        public void onProgressUpdate(int progress, int maxProgress) {

            Log.i(TAG, "onProgressUpdate: " + mLastProgress + " / "
                            + mLastProgressMax);
            mLastProgress = progress;
            mLastProgressMax = maxProgress;

            // Only the stored numbers are handed to the UI thread. The progress bar itself is
            // updated in onProgressUpdate(Void...).
            this.publishProgress();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "Progress: " + mLastProgress + " / "
                            + mLastProgressMax);
            mLoadProgressBar.setMax(mLastProgressMax);
            mLoadProgressBar.setProgress(mLastProgress);
        }

        @Override
        protected void onPostExecute(LevelConfiguration result) {
            // A cancelled or empty load closes the activity instead of starting a game.
            if (result == null || isCancelled()) {
                ControlGameActivity.this.finish();
                return;
            }

            onConfigLoaded(result);
        }
    }

    

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loading waits until focus arrives with a real surface size. A zero width or height is
        // ignored, and a later focus change can retry.
        if (hasFocus) {
            SurfaceView sfv = this.getSurfaceView();
            int width = sfv.getWidth();
            int height = sfv.getHeight();
            
            if(width > 0 && height > 0){
                onGameSizeKnown(width, height);
            }else{
            	Log.w(TAG, "Size of the game's surfaceview was reported w/ at least one zero value. " +
            			"We cannot load based on this, ignoring. " +
            			"width: " + width + " height: " + height);
            }
        }
    }

    private void onGameSizeKnown(int width, int height) {
        // A loader is created only while none is set, so later focus changes never reload a level
        // that is loading or loaded.
        if (mLoader == null) {
        	Log.i("fjksldjfa", String.format("Size Known: %d, %d", width, height));

            AirTrafficControlApplication app = (AirTrafficControlApplication) this
                            .getApplication();
            this.mLoader = new Loader(app, this.mLevelName, width, height);

            this.mLoader.execute(new Void[0]);
        }
    }

    private void startGame(LevelConfiguration config, Bundle state) {

        // Each activity builds at most one game. A second call is a programming error.
        if (this.mGame != null) {
            throw new IllegalStateException("The game has already been started!");
        }

        // Without focus, nothing is built and mGameHost stays null. onConfigLoaded then clears the
        // loader so that the next focus loads again.
        if (this.hasWindowFocus()) {
            mLoadingViewRoot.setVisibility(View.GONE);
            this.mGame = new ControlGame(this, config, getSurfaceView().getHolder(),
                            getTouchscreen());
            
            if(mJSONStateData != null){
            	try {
					// A snapshot that fails to parse into the level is ignored, and the level
					// starts fresh.
					mGame.initWithJSON(this.mJSONStateData);
				} catch (JSONException e) {
					//do something?
				}
            }
            
            this.mGameHost = new BasicGameHost(this.mGame, new BasicGameLoop(
                            this.mGame));

            // The host starts paused. onConfigLoaded resumes it once startGame returns.
            this.mGameHost.onPause();
        }
    }

	/**
	 * Builds the snapshot that ControlGame.end stores: the level name plus the game's own state.
	 * It needs mGame to be set.
	 */
	public JSONObject addToJSON(JSONObject json) throws JSONException{
		
		json.put(BUNDLE_KEY_LEVEL_NAME, mLevelName);
		
		mGame.addToJSON(json);
		
		return json;
	}
	
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
        Settings settings = Settings.obtainFrom(this);

        // Each start picks the vibrator from the current setting. Disabled vibration gets a no-op
        // vibrator instead of null.
        if (settings.isVibrationEnabled()) {
            Globals.sVibrator = Vibrators.getVibrator(this);
        } else {
            Globals.sVibrator = Vibrators.getNoopVibrator();
        }
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	
        Log.i(TAG, "onPause() called... Running stop...");

        // The host is stopped first. Then the snapshot taken by the game's end() is written if it
        // exists and is longer than three characters.
        if (this.mGameHost != null) {
            this.mGameHost.onStop();
        }
        
        
        if(mGame != null){
        	JSONObject gameState = mGame.getState();
        	if(gameState == null){
        		Log.i(TAG, "game didn't provide any state to save");
        	}else{
            	String json = gameState.toString();
            	
            	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        		if(json != null && json.length() > 3){
        			sp.edit().putString(PREF_KEY_JSON_DATA, json).commit();
        		}
        	}
        }
        
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A load cancelled before it ends is started again by the next focus.
        if (mLoader != null && this.mLoader.cancel(false)) {
            mLoader = null;
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
        // The level music is released only when the activity is really finishing, not on a
        // configuration change.
        if (this.isFinishing()) {
        	if(Globals.sLevelSound != null){
        		Globals.sLevelSound.stop();
        		Globals.sLevelSound.release();
        		Globals.sLevelSound = null;
        	}
        	mGame = null;
        	mGameHost = null;
        	mLoader = null;
        }
    }

    private boolean HACK_canquit = true;
    
    public void onGameOver(final Highscore highscore) {
    	
    	// The flag lets only the first game-over call act, because ControlGame posts one on every
    	// update after the level ends.
    	if (HACK_canquit) {
    		
    		HACK_canquit = false;
    		final Activity activity = this;
    		
    		// A separate thread waits three seconds so the UI thread is not blocked. Then it opens
    		// the high score screen with the score as JSON under "json" and closes this activity.
    		Thread delay = new Thread(new Runnable() {
    			public void run() {
    					try {
							Thread.sleep(3000);
						} catch (Exception e) {
							// Nothing
						}
	    				Intent i = new Intent(activity, HighscoreActivity.class);
						JSONObject o = new JSONObject();
						try {
							i.putExtra("json", highscore.addToJSON(o).toString());
						} catch (JSONException e) {
							throw new RuntimeException(e);
						}
						startActivity(i);
						finish();
    				}
    			}, "Gameover delay thread");
    		delay.start();
    	}
		
    }


    /**
     * Called only while the host is running. It pauses the loop and shows the pause dialog.
     */
    private void pauseGame() {
        this.mGameHost.onPause();
        this.showDialog(DIALOG_PAUSED);
    }

    /**
     * Resumes the loop and dismisses the pause dialog. The dialog's cancel and Menu handlers call
     * this too.
     */
    private void resumeGame() {
        this.mGameHost.onResume();
        this.dismissDialog(DIALOG_PAUSED);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d;
        switch (id) {
        case DIALOG_PAUSED:
            d = new Dialog(this);
            // Touching outside the dialog, or cancelling it, resumes the game through the cancel
            // listener.
            d.setCanceledOnTouchOutside(true);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.game_paused_dialog);
            d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    resumeGame();
                    
                }
            });
            d.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean handled = false;
					
					// Only Menu key-up is consumed, matching the key-up toggle used by
					// MenuBtnListener. Other keys go to the dialog's default handling.
					if(keyCode == KeyEvent.KEYCODE_MENU){
						//unpause the game by menu
						if(event.getAction() == KeyEvent.ACTION_UP){
							resumeGame();
							handled = true;
						}
                    }
					
					return handled;
				}
            });
            
            break;
        default:
            d = super.onCreateDialog(id);
        }

        return d;
    }

}
