/*
 * Runs one loaded level. The constructor builds the layers, the vehicle manager, the path factory
 * and the input manager from a LevelConfiguration. While Playing, update advances the level
 * animation and the vehicles; after GameOver, only an explosion timer advances. Listeners on the
 * vehicle manager add to the score on each landing and switch to GameOver on the first collision,
 * keeping the two vehicles involved. draw moves the origin to the level centre, draws the layers
 * and the score, and in game over the colliding vehicles, the game-over image and the explosion.
 * State and score round-trip through JSON.
 */
package uk.calnotra.android.airtraffic.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.calnotra.android.Pair;
import uk.calnotra.android.airtraffic.AirTrafficControlApplication;
import uk.calnotra.android.airtraffic.data.Highscore;
import uk.calnotra.android.airtraffic.game.levels.LevelConfiguration;
import uk.calnotra.android.airtraffic.game.vehicle.Vehicle;
import uk.calnotra.android.airtraffic.game.vehicle.VehicleManager;
import uk.calnotra.android.airtraffic.game.vehicle.VehiclePathFactory;
import uk.calnotra.android.gametools.game.JSONable;
import uk.calnotra.android.gametools.game.Updatable;
import uk.calnotra.android.gametools.graphics._2d.BasicLayer;
import uk.calnotra.android.gametools.graphics._2d.BasicLayerGroup;
import uk.calnotra.android.gametools.graphics._2d.CanvasDrawable;
import uk.calnotra.android.gametools.graphics._2d.Layer;
import uk.calnotra.android.gametools.graphics._2d.LayerGroup;
import uk.calnotra.android.gametools.graphics._2d.SimpleAnimatedSprite;
import uk.calnotra.android.gametools.input.Touchscreen;

/**
 * A level component instance holds all information that is loaded when a level
 * is loaded.
 */
public class LevelComponent implements CanvasDrawable, Updatable, JSONable
{
	private static final String TAG = LevelComponent.class.getSimpleName();
	/**
	 * Handed to the VehicleManager constructor as its first argument.
	 */
	private static final float MAX_GRAB_DISTANCE = 100f;

	// These are the names of layers that are drawn with the cloud paint
	private static final String CLOUD_LAYER_NAME_1 = "clouds-top";
	private static final String CLOUD_LAYER_NAME_2 = "clouds-bottom";

	/**
	 * Keys carry the class name as a prefix, because the same JSONObject is then passed on to the
	 * VehicleManager to fill.
	 */
	public static final String JSON_KEY_LANDED_COUNT = TAG+"#landed";
	public static final String K_STATE = TAG+"#state";

	private static enum State
	{
		Playing, GameOver,
	}

	private static final Paint SCORE_TEXT;
	private static final Paint SCORE_SHADOW;

	private final VehicleManager mVehicleManager;
	private final List<LandingZone> mLandingZones;

	private int mLandedCount;
	private String mScoreString;
	private State mState;

	// Fields for the game over and demo over modes
	private Drawable mGameoverImage;
	private Drawable mDemoOverImage;
	private SimpleAnimatedSprite mExplosion;
	private float mExplosionTimer = 0.f;
	private Pair<Vehicle, Vehicle> mGameOverVehicles = null;

	private final LevelConfiguration mLevelConfig;
	private final LayerGroup mLayers;
	private final Updatable mConfigurationAnimationUpdater;
	private final LevelConfiguration mConfig;

	/**
	 * These paints are shared by every instance; each constructor sets their typeface again.
	 */
	static
	{
		SCORE_TEXT = new Paint(Paint.ANTI_ALIAS_FLAG);
		SCORE_TEXT.setColor(Color.WHITE);
		SCORE_TEXT.setSubpixelText(true);
		SCORE_TEXT.setTextSize(24f);

		SCORE_SHADOW = new Paint(Paint.ANTI_ALIAS_FLAG);
		SCORE_SHADOW.setColor(Color.BLACK);
		SCORE_SHADOW.setSubpixelText(true);
		SCORE_SHADOW.setTextSize(24f);
	}

	@Override
	public JSONObject addToJSON(final JSONObject obj) throws JSONException
	{
		// The state is saved as its enum ordinal, so reordering State would change what older
		// saves mean.
		obj.put(K_STATE, mState.ordinal());
		// A finished game saves only its state; initWithJSON checks for this and restores nothing.
		if(mState == State.GameOver)
		{
			return obj;
		}

		obj.put(JSON_KEY_LANDED_COUNT, mLandedCount);

		return mVehicleManager.addToJSON(obj);
	}

	public LevelComponent(final LevelConfiguration config, final Touchscreen touchscreen)
	{
		SCORE_TEXT.setTypeface(AirTrafficControlApplication.getGeekAByteFont());
		SCORE_SHADOW.setTypeface(AirTrafficControlApplication.getGeekAByteFont());

		if(config == null)
		{
			throw new NullPointerException("The configuration was null.");
		}

		if(touchscreen == null)
		{
			throw new NullPointerException("touchscreen was null");
		}

		mLevelConfig = config;
		final Collection<Pair<String, Layer>> layers = config.getLayers();
		mLayers = new BasicLayerGroup(layers);

		mVehicleManager = new VehicleManager(MAX_GRAB_DISTANCE, config.getVehicleFactory(), config.getWidth(), config.getHeight(), config, mLayers.get("plane-alerts"));
		final VehiclePathFactory vehiclePathFactory = new VehiclePathFactory(config.getLandingZones());

		// Listen for touches and update the planes accordingly
		final InputManager inputmanager = new InputManager(mVehicleManager, vehiclePathFactory, config.getWidth() * 0.5f, config.getHeight() * 0.5f);
		touchscreen.addMotionEventListener(inputmanager);

		mVehicleManager.registerVehicleEventListener(new ScoreIncrementer());
		mVehicleManager.registerVehicleEventListener(new GameOverListener());

		// Add the plane manager as the only planes drawable
		final List<CanvasDrawable> planes = ((BasicLayer)mLayers.get("planes")).drawables();
		planes.clear();
		planes.add(mVehicleManager);

		mConfigurationAnimationUpdater = config.getUpdateable();
		mLandingZones = new ArrayList<LandingZone>(config.getLandingZones());

		// Setting the score here also builds mScoreString before the first draw, giving "0
		// vehicles landed".
		setScore(0);
		mState = State.Playing;
		mConfig = config;

		// Save the explosion sprite and make sure it's the right type
		final CanvasDrawable potentialExplosion = config.getCanvasDrawableForKey("explosion");
		// The explosion is optional. A drawable of the wrong type is logged and mExplosion stays
		// null, so draw skips the explosion.
		if(potentialExplosion != null)
		{
			if(potentialExplosion instanceof SimpleAnimatedSprite)
			{
				mExplosion = (SimpleAnimatedSprite)potentialExplosion;
			}
			else
			{
				Log.e(TAG, "Explosion drawable is of class: " + potentialExplosion.getClass().getSimpleName());
			}
		}
	}

	public void setGameoverImage(final Drawable gameover)
	{
		mGameoverImage = gameover;
	}

	private void incrementScore()
	{
		setScore(mLandedCount+1);
	}

	private void setScore(final int value)
	{
		mLandedCount = value;
		// Singular text only for exactly one: 1 gives "1 vehicle landed", while 0 or 3 use
		// "vehicles".
		mScoreString = mLandedCount == 1 ? "1 vehicle landed" : String.format("%d vehicles landed", mLandedCount);
	}

	@Override
	public void update(final float delta)
	{
		if(mState == State.Playing)
		{
			// In game over the vehicles and level animation freeze, and only the explosion time
			// moves on.
			mConfigurationAnimationUpdater.update(delta);
			mVehicleManager.update(delta);
		}
		else if(mState == State.GameOver) // Game Over
		{
			mExplosionTimer += delta;
		}
	}

	public boolean isGameOver()
	{
		return mState == State.GameOver;
	}

	public Highscore getGameScore()
	{
		final Highscore result;
		// A score is produced only once the game is over; while playing this returns null.
		if(!isGameOver())
		{
			result = null;
		}
		else
		{
			result = new Highscore();
			result.level = mLevelConfig.getLevelName();
			result.score = mLandedCount;
			result.submitted = false;
		}

		return result;
	}

	@Override
	public void draw(final Canvas canvas, final Paint paint)
	{
		final float levelWidth = mConfig.getWidth();
		final float levelHeight = mConfig.getHeight();
		final float totalAnimationScale = levelHeight / LevelManager.BASE_ASSET_HEIGHT;

		// The translate comes before save, so it is still in force after restore. The score text
		// therefore subtracts half the level size to reach the top-left corner: x 12 minus 400 is
		// 12 pixels in on an 800-wide level.
		canvas.translate(0.5f*levelWidth, 0.5f*levelHeight);
		canvas.save();

		for(Map.Entry<String, Layer> layer : mLayers.entrySet())
		{
			// The two cloud layers are drawn with the shared cloud paint instead of the caller's
			// paint.
			if(CLOUD_LAYER_NAME_1.equals(layer.getKey()) || CLOUD_LAYER_NAME_2.equals(layer.getKey()))
			{
				// Use the cloud paint when drawing
				layer.getValue().draw(canvas, ControlGame.getCloudPaint());
			}
			else
			{
				layer.getValue().draw(canvas, paint);
			}
		}

		canvas.restore();

		canvas.drawText(mScoreString, 12.0f - levelWidth/2.0f, 22.0f - levelHeight/2.0f, SCORE_SHADOW);
		// The shadow is drawn first, 2 pixels right and down, so the white text sits on top of it.
		canvas.drawText(mScoreString, 10.0f - levelWidth/2.0f, 20.0f - levelHeight/2.0f, SCORE_TEXT);

		if(mState == State.GameOver)
		{
			if(mGameOverVehicles != null)
			{
				mGameOverVehicles.first().draw(canvas, paint);
				mGameOverVehicles.second().draw(canvas, paint);
			}

			final Drawable gameOverImg = mGameoverImage;
			if(gameOverImg != null)
			{
				// Halving the intrinsic size centres the image on the origin, which is the level
				// centre.
				final int width = gameOverImg.getIntrinsicWidth()/2;
				final int height = gameOverImg.getIntrinsicHeight()/2;
				gameOverImg.setBounds(-width, -height, width, height);
				gameOverImg.draw(canvas);
			}

			if(mExplosion != null && mGameOverVehicles != null)
			{
				canvas.save();

				// The explosion is placed at the midpoint of the two colliding vehicles, and
				// mExplosionTimer picks its frame.
				final float x = (mGameOverVehicles.first().getPosition().getX() + mGameOverVehicles.second().getPosition().getX())/2.0f;
				final float y = (mGameOverVehicles.first().getPosition().getY() + mGameOverVehicles.second().getPosition().getY())/2.0f;
				canvas.translate(x, y);
				mExplosion.draw(canvas, paint, mExplosionTimer);

				canvas.restore();
			}
		}
	}

	@Override
	public JSONObject initWithJSON(final JSONObject obj) throws JSONException
	{
		// A game saved after game over restores nothing, so Play starts a fresh game.
		if(obj.getInt(K_STATE) == State.GameOver.ordinal())
		{
			return obj;
		}
		// The vehicles are restored from the same object that addToJSON filled, then the score
		// string is rebuilt from the saved count.
		mVehicleManager.initWithJSON(obj);
		setScore(obj.getInt(JSON_KEY_LANDED_COUNT));

		return obj;
	}

	public void setDemoOverImage(final Drawable drawable)
	{
		mDemoOverImage = drawable;
	}

	private class ScoreIncrementer extends VehicleManager.BaseVehicleEventsListener
	{
		public ScoreIncrementer()
		{
		}

		@Override
		public void onVehicleLanded()
		{
			// Each landed-vehicle event adds exactly one to the score.
			incrementScore();
		}
	}

	private class GameOverListener extends VehicleManager.BaseVehicleEventsListener
	{
		public GameOverListener()
		{
		}

		@Override
		public void onVehicleCollision(final Vehicle collider1, final Vehicle collider2)
		{
			// Only the first collision is recorded; any later collisions leave the saved pair
			// unchanged.
			if(mState != State.GameOver)
			{
				mState = State.GameOver;
				mGameOverVehicles = Pair.make(collider1, collider2);
			}
		}
	}
}
