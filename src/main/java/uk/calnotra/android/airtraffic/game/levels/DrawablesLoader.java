package uk.calnotra.android.airtraffic.game.levels;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.calnotra.android.Pair;
import uk.calnotra.android.airtraffic.game.levels.JsonLevelConfig.ConfigurationFileException;
import uk.calnotra.android.gametools.game.Updatable;
import uk.calnotra.android.gametools.graphics._2d.Alignment;
import uk.calnotra.android.gametools.graphics._2d.CanvasDrawable;
import uk.calnotra.android.gametools.graphics._2d.SimpleAnimatedSprite;
import uk.calnotra.android.gametools.graphics._2d.SimpleAnimatedSprite.Frame;
import uk.calnotra.android.gametools.graphics._2d.SimpleAnimatedSprite.Interpolation;
import uk.calnotra.android.gametools.graphics._2d.Sprite;
import uk.calnotra.android.gametools.textures.BitmapManager;
import uk.calnotra.android.util.Enums;

/**
 * Responsible for loading {@link CanvasDrawable}s from a {@link JSONArray} and {@link BitmapManager}.
 */
public class DrawablesLoader {

	/**
	 * Source of every bitmap a sprite wraps; a null bitmap for a key aborts loading with an
	 * AssertionError.
	 */
	private final BitmapManager mBitmapManager;
	
	/**
	 * Filled in descriptor order, so a frame can only reference drawables declared earlier in the
	 * array. A repeated name replaces the earlier entry.
	 */
	private final Map<String, CanvasDrawable> mDrawables;
	
	/**
	 * Receives each animation. It is returned wrapped but still writable, because layer loading
	 * later adds moving background objects to it.
	 */
	private final Set<Updatable> mUpdatables;
	
	/**
	 * Applied here only to frame offsets; the scale factors given in the JSON are used as written.
	 */
	private final float mScale;
	
	/**
	 * Creates the {@link DrawablesLoader} using the specified {@link BitmapManager}.
	 *  
	 * @param textures
	 * 		A {@link BitmapManager} that returns all the graphics used by the level we are loading.
	 * 
	 */
	private DrawablesLoader(BitmapManager textures, float scale) {
		if (textures == null) {
			throw new NullPointerException("textures was null");
		}
		
		mBitmapManager = textures;
		mDrawables = new HashMap<String, CanvasDrawable>();
		mUpdatables = new HashSet<Updatable>();
		mScale = scale;
	}
	
	/**
	 * Loads {@link CanvasDrawable}s defined in the given {@link JSONArray} using the given
	 * {@link BitmapManager} to retrieve graphics resources.
	 * 
	 * @param textures
	 * 		Provides graphics resources used in this Level.
	 * 
	 * @param descriptor
	 * 		JSON array definition of {@link CanvasDrawable}s to create.
	 * 
	 * @param scale
	 * 		Scale factor to apply when creating objects. This is the factor we will multiply
	 * 		the height by that we want our objects scaled to. For example a 480px high original image
	 * 		when viewed at 800x480 will have normal resolution (this is the resolution the original image
	 * 		was created for). When using a different canvas size you likely would want to apply the
	 * 		appropriate scaling. If your canvas is 960x720 this scale-factor will be 1.5
	 * 
	 * @param progress
	 * 		ProgressSegment to keep track of progress made as this method executes.
	 * 
	 * @return
	 * 		A Pair of a Map and a Set. The Map contains the CanvasDrawables keyed against their
	 * 		given name in the JSON array. The Set contains all {@link Updatable Updatables} that
	 * 		were loaded.
	 * 
	 * @throws NullPointerException
	 *      If textures was null
	 * 
	 * @throws NullPointerException
	 * 		If descriptor was null.
	 *      
	 * @throws org.json.JSONException
	 *      If an error occurs while reading the JSON data.
	 *      
	 * @throws ConfigurationFileException
	 *      If any of the objects referenced in the JSON data are undefined or any other
	 *      configuration problem occurs.       
	 */
	public static Pair<Map<String, CanvasDrawable>, Set<Updatable>> loadDrawables
		(BitmapManager textures, JSONArray descriptor, float scale,
				ProgressSegment progress)
					throws JSONException, ConfigurationFileException {

		if (textures == null) {
			throw new NullPointerException("textures was null");
		}
		
		if (descriptor == null) {
			throw new NullPointerException("descriptor was null");
		}
		
		final DrawablesLoader loader = new DrawablesLoader(textures, scale);
		
		// One progress item per descriptor entry, reported after that entry is built.
		progress.setItemCount(descriptor.length());
		
		// Entries are processed strictly in order; moving an animation above the drawables its
		// frames use makes loading fail.
		for (int i = 0, s = descriptor.length(); i < s; ++i) {
			final JSONObject drawDesc = descriptor.getJSONObject(i);
			loader.handleDrawableDesc(drawDesc);
			
			progress.reportItemDone();
		}
		
		
		// Return encapsulated data in quasi-immutable pair.
		return Pair.make(
				Collections.unmodifiableMap(loader.drawables()), 
				Collections.synchronizedSet(loader.updatables())
		);
		
	}
	
	/**
	 * Generates a new {@link CanvasDrawable} based on the given type.
	 * 
	 * @param desc
	 * 		A JSONObject from the array passed to loadDrawables(). This is refferd to 
	 * 		as the 'descriptor' in other methods of this class.
	 * 
	 * @throws JSONException
	 * 		In the event that an error occurs reading the JSON data.
	 * 
	 * @throws ConfigurationFileException
	 * 		If the drawable type is unknown or any other configuration problem occurs.
	 */
	private void handleDrawableDesc(JSONObject desc) throws JSONException, ConfigurationFileException {
		// Only "sprite" and "animation" are accepted.
		final String type = desc.getString("type");

		if ("sprite".equals(type)) {
			handleSpriteDesc(desc);
		}
		else if ("animation".equals(type)) {
			handleAnimationDesc(desc);
		}
		else {
			throw new ConfigurationFileException("Unknown drawable type, cannot create object: " + type);
		}
	}

	/**
	 * Creates a {@link SimpleAnimatedSprite} based on the given descriptor and stores it into
	 * the drawables map and the updatables set.
	 * 
	 * @param desc
	 * 		The descriptor object who's type value is 'animation'.
	 * 
	 * @throws JSONException
	 * 		In the event that an error occurs reading the JSON data.
	 * 
	 * @throws ConfigurationFileException
	 * 		If a frame references an undefined drawable, has a non-positive duration,
	 * 		or no frames are defined.
	 */
	private void handleAnimationDesc(JSONObject desc) throws JSONException, ConfigurationFileException {
		final String name = desc.getString("name");

		final String interpolation = desc.optString("tween", null);
		// A missing or unrecognised "tween" falls back to Smoothstep, which is passed as the
		// fallback value.
		final Interpolation interp = Enums.forName(interpolation, Interpolation.Smoothstep, Interpolation.values());
		
		final JSONArray framesDesc = desc.getJSONArray("frames");
		
		final List<Frame> frames = new ArrayList<Frame>();
		
		for (int i = 0, s = framesDesc.length(); i < s; ++i) {
			final JSONObject frameDesc = framesDesc.getJSONObject(i);
			
			// Each frame is resolved immediately against the drawables loaded so far.
			final Frame frame = buildFrame(frameDesc);
			
			frames.add(frame);
		}
		
		if (frames.isEmpty()) {
			throw new ConfigurationFileException("The description contained no frames, need at least 1 frame. JSON: " + desc);
		}
		
		final SimpleAnimatedSprite anim = new SimpleAnimatedSprite(frames, interp);
		// Registered as a drawable too, so later animations can use this one as a frame.
		addDrawable(name, anim);
		
		// Only animations join the updatable set; sprites never do.
		mUpdatables.add(anim);
	}

	/**
	 * Builds one animation frame. Defaults are scale 1x1, offset 0, angle 0 and alpha 255. Offsets
	 * are multiplied by the level scale, e.g. offset [10, -4] at scale 1.5 becomes (15, -6);
	 * "scale" is not.
	 */
	private Frame buildFrame(JSONObject desc) throws JSONException, ConfigurationFileException {
		float xScale = 1, yScale = 1, xOffset = 0, yOffset = 0;
		
		final String drawableKey = desc.getString("drawable");
		final CanvasDrawable drawable = mDrawables.get(drawableKey);
		final long duration = desc.getLong("duration");

		JSONArray scale = desc.optJSONArray("scale");
		if (scale != null) {
			// "scale" and "offset" need at least two numbers when present; extra elements are
			// ignored.
			xScale = (float) scale.getDouble(0);
			yScale = (float) scale.getDouble(1);
		}

		JSONArray offset = desc.optJSONArray("offset");
		if (offset != null) {
			xOffset = (float) offset.getDouble(0);
			xOffset*= mScale;
			
			yOffset = (float) offset.getDouble(1);
			yOffset*= mScale;
		}

		final float angleRad = (float) desc.optDouble("angle", 0.);
		
		final int defaultAlpha = 255;
		final int alpha = desc.optInt("alpha", defaultAlpha);
		
		// These checks run after every field is read, so a malformed field raises a JSONException
		// before either configuration error.
		if (drawable == null) {
			throw new ConfigurationFileException("Undefined drawable referenced in frame: " + drawableKey);
		}
		
		if (duration <= 0) {
			throw new ConfigurationFileException("frame duration was not positive: " + duration);
		}
		
		return new SimpleAnimatedSprite.Frame(drawable, duration, 
				xOffset, yOffset, angleRad, xScale, yScale, alpha);
	}
	
	/**
	 * Creates one Sprite, or a numbered series when a range is given. Alignment falls back to
	 * Center and angle to 0.
	 */
	private void handleSpriteDesc(JSONObject desc) throws JSONException, ConfigurationFileException {

		float scaleX = 1, scaleY = 1;	 
		
		final String name = desc.getString("name");
		final String textureKey = desc.getString("texture");
		
		final String alignentStr = desc.optString("alignment", null);
		final Alignment alignment = Enums.forName(alignentStr, Alignment.Center, Alignment.values());
		final float angle = (float) desc.optDouble("angle", 0.f);
		
		final JSONArray scaleDesc = desc.optJSONArray("scale");
		if (scaleDesc != null) {
			scaleX = (float) scaleDesc.getDouble(0);
			scaleY = (float) scaleDesc.getDouble(1);
		}
		
		// Load range chunks instead if range is specified.
		final int start = desc.optInt("range:start", -1);
		final int end = desc.optInt("range:end", -1);
		// Only start < end counts as a range; equal values, or a negative or missing bound, fall
		// through to a single sprite on the plain texture key.
		if (start >= 0 && end >= 0 && start < end) {
			final StringBuilder nameBuilder = new StringBuilder(name);
			final StringBuilder textureKeyBuilder = new StringBuilder(textureKey);
			// end is inclusive: name "plane", texture "tex", range 1 to 3 gives plane1/tex1,
			// plane2/tex2 and plane3/tex3.
			final int s = end + 1;
			
			for (int j = start; j < s; ++j) {
				final String number = Integer.toString(j);
				
				nameBuilder.append(number);
				textureKeyBuilder.append(number);
				
				final Bitmap texture = mBitmapManager.getBitmap(textureKeyBuilder.toString()); 
				if (texture == null) {
					throw new AssertionError(
								"BitmapManager returned null for key: " + 
								textureKey
					);
				}
				
				final Sprite sprite = new Sprite(texture, alignment, angle, scaleX, scaleY);
				addDrawable(nameBuilder.toString(), sprite);
				
				// Truncate back to the base strings so the next number replaces this one instead
				// of following it.
				nameBuilder.setLength(name.length());
				textureKeyBuilder.setLength(textureKey.length());
			}
		}
		else {
			final Bitmap texture = mBitmapManager.getBitmap(textureKey);
			if (texture == null) {
				throw new AssertionError(
						"BitmapManager returned null for key: " + 
						textureKey
				);
			}
			
			
			final Sprite sprite = new Sprite(texture, alignment, angle, scaleX, scaleY);
			addDrawable(name, sprite);
		}
	}

	private void addDrawable(String name, CanvasDrawable drawable) {
		mDrawables.put(name, drawable);
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, CanvasDrawable> drawables() {
		return mDrawables;
	}
	
	public Set<Updatable> updatables() {
		return mUpdatables;
	}
}
