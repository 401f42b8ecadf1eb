/*
 * Runs one level as a Game. Each update advances the clock, the touchscreen and the
 * LevelComponent, and each draw paints the level onto a canvas borrowed from the surface. begin
 * starts the level music. end pauses it and takes a JSON snapshot through the activity, which the
 * activity reads afterwards with getState. The paints are built from the high-quality graphics
 * setting, and the cloud paint is kept in a static field that getCloudPaint returns.
 */
package uk.calnotra.android.airtraffic.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.calnotra.android.airtraffic.game.levels.LevelConfiguration;
import uk.calnotra.android.airtraffic.hacks.Globals;
import uk.calnotra.android.airtraffic.settings.Settings;
import uk.calnotra.android.gametools.game.BasicCanvasProvider;
import uk.calnotra.android.gametools.game.CanvasProvider;
import uk.calnotra.android.gametools.game.Game;
import uk.calnotra.android.gametools.game.JSONable;
import uk.calnotra.android.gametools.input.EventPumpingTouchscreen;

public final class ControlGame implements Game, JSONable {

	public static final Random RND = new Random();
	
	private static final float CLOUD_OPACITY = 0.7f;
	
	private static final String TAG = ControlGame.class.getSimpleName();

	private final CanvasProvider mCanvasProvider;
	
	private final Paint mBitmapPaint;

	/**
	 * Static, so each new ControlGame replaces it, and getCloudPaint returns the one built by the
	 * latest constructor.
	 */
	private static Paint sCloudPaint;

	private EventPumpingTouchscreen mTouchscreen;
	
	private boolean mIsFirstRun = true;
	private LevelComponent mGameLevel;
	private long mGameDurationMs;
	private final Settings mSettings;
	
	private final ControlGameActivity mGameActivity;

	/**
	 * Holds the snapshot from the latest end(), or null before the first end() or after a failed
	 * one.
	 */
	private JSONObject mSavedState;


	
	public ControlGame(ControlGameActivity activity, LevelConfiguration config, SurfaceHolder surfaceHolder, EventPumpingTouchscreen touchscreen){
		if(surfaceHolder == null){
			throw new NullPointerException("surfaceHolder was null");
		}
		
		if(touchscreen == null){
			throw new NullPointerException("touchscreen was null");
		}
		
		mCanvasProvider = new BasicCanvasProvider(surfaceHolder);
		mTouchscreen = touchscreen;
		
		mDebugTextPaint.setColor(Color.GREEN);
		mDebugTextPaint.setTextSize(10.0f);
		
		mGameLevel = new LevelComponent(config, mTouchscreen);
		mGameLevel.setGameoverImage(activity.getResources().getDrawable(R.drawable.game_over));
		mGameLevel.setDemoOverImage(activity.getResources().getDrawable(R.drawable.demo_over_ul));
		mGameActivity = activity;
		
				
		
		boolean isHighQuality = Settings.obtainFrom(activity).isHighQualityGfxEnabled();
		
		Log.i(TAG, "Graphics quality high: " + isHighQuality);
		
		mBitmapPaint = buildDefaultPaint(isHighQuality);
		sCloudPaint = buildCloudPaint(isHighQuality);
		mSettings = Settings.obtainFrom(activity);
		
	}
	
	public static Paint getCloudPaint(){
		return sCloudPaint;
	}


	private static Paint buildCloudPaint(boolean highQuality) {
		Paint paint = new Paint();
		
		if(highQuality){
			// High quality makes clouds partly see-through: 255 × 0.7 rounds to 179. Low quality
			// draws them opaque.
			paint.setAlpha(Math.round(255f * CLOUD_OPACITY));
		}else{
			paint.setAlpha(255);
		}
		
		return paint;
	}


	private static Paint buildDefaultPaint(boolean isHighQuality) {
		Paint paint = new Paint();
		
		if(isHighQuality){
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setFilterBitmap(true);
		}else{
			paint.setAntiAlias(false);
			paint.setDither(false);
			paint.setFilterBitmap(false);
		}
		
		return paint;
	}


	private Paint mDebugTextPaint = new Paint();
	
	@Override
	public void begin() {
		if (mIsFirstRun){
			mIsFirstRun = false;
		}
		// The music only starts when the loader has created a player and music is enabled in
		// settings. Looping keeps it playing for the whole level.
		if(Globals.sLevelSound != null){
			if(mSettings.isMusicEnabled()){
				Globals.sLevelSound.setLooping(true);
				Globals.sLevelSound.start();
			}
		}
	}

	private float mTestAngle = 0.0f;

	@Override
	public void update(float delta) {
		// Whole milliseconds are added per step. Example: a delta of 0.016 s adds 16 ms.
		mGameDurationMs += Math.round(delta * 1000.0f);
		
		// Touch input is advanced before the level within each step, so the level update runs
		// after this step's input has been pumped.
		mTouchscreen.update(delta);
		
		mGameLevel.update(delta);
		
		// This check runs on every update while the level is over, so onGameOver may be posted
		// many times. The activity's HACK_canquit flag lets only the first post act.
		if(mGameLevel.isGameOver()){
			mGameActivity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					mGameActivity.onGameOver(mGameLevel.getGameScore());
				}
				
			});
		}
		
		mTestAngle += 0.5 * delta;
		
	}
		
	@Override
	public void draw(float interpolation) {

		try{
			// The canvas is returned in finally even if drawing throws. When no canvas is
			// available, the frame is skipped.
			Canvas canvas = mCanvasProvider.borrowCanvas();
			try{
				
				mGameLevel.draw(canvas, mBitmapPaint);
				
			}finally{
				mCanvasProvider.returnCanvas(canvas);
			}
		}catch(CanvasProvider.CanavasNotAvailableException e){
			//if the canvas is not available, just ignore it
		}
	}

	@Override
	public void end() {
		if(Globals.sLevelSound != null){
			Globals.sLevelSound.pause();
		}

		
		// The snapshot replaces mSavedState and carries the activity's level name. If the level
		// fails to write JSON, the state becomes null and the activity then saves nothing.
		JSONObject state = new JSONObject();
		try {
			mGameActivity.addToJSON(state);
			mSavedState= state;
		} catch (JSONException e) {
			
			mSavedState = null;
		}
		
	}

	
	public JSONObject getState(){
		return mSavedState;
	}

	
	/** {@inheritDoc}
	 * @throws JSONException 
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	@Override
	public JSONObject addToJSON(JSONObject json) throws JSONException {
		// Delegates entirely to the level. The activity adds the level name beside it.
		return mGameLevel.addToJSON(json);
	}
	
	/** {@inheritDoc}
	 * @throws JSONException */
	@SuppressWarnings("deprecation")
	@Deprecated
	@Override
	public JSONObject initWithJSON(JSONObject json) throws JSONException {
		// Returns the input object unchanged, not anything produced by the level.
		mGameLevel.initWithJSON(json);
		return json;
	}

}
