package uk.calnotra.android.airtraffic.game.levels;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.calnotra.android.Pair;
import uk.calnotra.android.airtraffic.game.CircularLandingZone;
import uk.calnotra.android.airtraffic.game.DirectionalLandingZone;
import uk.calnotra.android.airtraffic.game.LandingZone;
import uk.calnotra.android.airtraffic.game.LevelManager;
import uk.calnotra.android.airtraffic.game.levels.RandomVehicleFactory.VehicleDescriptor;
import uk.calnotra.android.gametools.game.Updatable;
import uk.calnotra.android.gametools.graphics._2d.BasicLayer;
import uk.calnotra.android.gametools.graphics._2d.CanvasDrawable;
import uk.calnotra.android.gametools.graphics._2d.Layer;
import uk.calnotra.android.gametools.graphics._2d.Layers;
import uk.calnotra.android.gametools.maths.Maths;
import uk.calnotra.android.gametools.textures.BitmapManager;

/**
 * Reads level definitions from JSON. Each static loader builds a fresh instance, so the loading
 * state held in the fields never carries over between loads.
 */
public final class JsonLevelConfig {

	private final static String TAG = JsonLevelConfig.class.getSimpleName();
	
	private final BitmapManager mBitmapManager;
	
	/**
	 * Set from DrawablesLoader; layers and vehicles look graphics up here by name.
	 */
	private Map<String, CanvasDrawable> mDrawables;
	
	/**
	 * The synchronized set from DrawablesLoader. loadNormalLayer adds moving background objects to
	 * it, so it has to stay writable.
	 */
	private Collection<Updatable> mUpdatables;
	
	/**
	 * Doubles as a phase flag. It is null during the first layer pass, so loadRepeatingLayer
	 * defers; it becomes non-null once normal layers are indexed by name.
	 */
	private Map<String, Layer> mLoadedLayers;
	
	/**
	 * Repeater definitions deferred during the first pass; the list is created on the first one.
	 */
	private List<JSONObject> mRepeatingLayerDefinitions;
	
	/**
	 * Ratio of surface height to the 480px design height. It must be set before any drawable,
	 * layer, zone or vehicle is read.
	 */
	private float mScale;
	
	private JsonLevelConfig(final BitmapManager bitmapManager) {
		if (bitmapManager == null) {
			throw new NullPointerException("bitmapManager was null");
		}
		
		mBitmapManager = bitmapManager;
	}
	
	/**
	 * Loads and returns the {@link UiLevelConfiguration}whose configuration is defined in the 
	 * given JSON object.
	 * 
	 * @param uniqueName
	 *      The uniqueName of the level to load - used as an ID in all levelsdirectories.
	 * 
	 * @param config
	 *      A {@link JSONObject} which defines this level's UI configuration.
	 * 
	 * @param bitmapManager
	 *      The {@link BitmapManager} which keeps track of the loading/unloading of Bitmaps used
	 *      in this level.
	 * 
	 * @param width
	 *      Width of the drawing-surface the level configuration is being created for.
	 * 
	 * @param height
	 *      Height of the drawing-surface the level configuration is being created for.
	 * 
	 * @return
	 *      A non-null implementation of {@link UiLevelConfiguration} with all data from
	 *      the config {@link JSONObject} loaded into it.
	 *      
	 * @throws NullPointerException
	 *      If uniqueName, config or bitmapManager are null.
	 *      
	 * @throws ConfigurationFileException
	 * 		If required data could not be read from the JSON object.
	 *      
	 */
	public final static UiLevelConfiguration loadUiConfig(String uniqueName, JSONObject config, 
			BitmapManager bitmapManager, int width, int height) throws ConfigurationFileException {
		
		// Only the bitmap manager is checked here; the other arguments are checked in
		// _loadUiConfig.
		final JsonLevelConfig levelConfig = new JsonLevelConfig(bitmapManager);
		
		return levelConfig._loadUiConfig(uniqueName, config, width, height);
	}
	
	/**
	 * Loads and returns the {@link LevelConfiguration} whose configuration is defined in the 
	 * given JSON object.
	 * 
	 * @param uniqueName
	 * 		The uniqueName of the level to load - used as an ID in all levels directories.
	 * 
	 * @param config
	 * 		A {@link JSONObject} which defines this level's configuration.
	 * 
	 * @param bitmapManger
	 * 		The {@link BitmapManager} which keeps track of the loading/unloading of Bitmaps
	 * 		used in this level.
	 * 
	 * @param width
	 * 		Width of the drawing-surface the level configuration is being loaded for.
	 * 
	 * @param height
	 * 		Height of the drawing-surface the level configuration is being loaded for.
	 * 
	 * @param progress
	 * 		A progress segment to represent this loading operation
	 * 
	 * @return
	 * 		A non-null implementation of {@link LevelConfiguration} with all data from the 
	 * 		config {@link JSONObject} loaded into it. 
	 * 
	 * @throws NullPointerException
	 * 		If uniqueName, config or bitmapManager are null.
	 * 
	 * @throws ConfigurationFileException
	 * 		If any of the objects referenced in the JSON data are undefined or any other
	 * 		configuration problem occurs.
	 */
	public final static LevelConfiguration loadGameConfig(String uniqueName, JSONObject config, 
			BitmapManager bitmapManger, int width, int height, ProgressSegment progress) 
					throws ConfigurationFileException {
		
		final JsonLevelConfig levelConfig = new JsonLevelConfig(bitmapManger);
		return levelConfig._loadGameConfig(uniqueName, config, width, height, progress);
	}
	
	private final UiLevelConfiguration _loadUiConfig(String uniqueName, JSONObject config, int width, int height) 
			throws ConfigurationFileException {
		if (uniqueName == null) {
			throw new NullPointerException("uniqueName was null");
		}
		
		// An empty name is rejected as well as null, since the name serves as the level's ID.
		if (uniqueName.length() == 0) {
			throw new IllegalArgumentException("uniqueName was empty");
		}
		
		if (config == null) {
			throw new NullPointerException("config was null");
		}
		
		// Variables to store data from the JSON Object
		String friendlyName = null;
		String description = null;
		String preview = null;
		String mainMenuBackground = null;
		String mainMenuForeground = null;
		
		// Read Data from the JSON object.
		try {
			friendlyName = config.getString("name");
			description = config.getString("description");
			// The three UI graphics are kept as texture keys only; no drawable is built for them
			// here. A missing object throws, but an object without "texture" does not.
			preview = getUiDrawableTextureKey(config.getJSONObject("preview"));
			mainMenuBackground = getUiDrawableTextureKey(config.getJSONObject("main-menu-background"));
			mainMenuForeground = getUiDrawableTextureKey(config.getJSONObject("main-menu-foreground"));
		}
		catch (JSONException e) {
			// JSON errors surface as a configuration error, with the original kept as the cause.
			throw new ConfigurationFileException("Could not read required data from JSON object.", e);
		}
		
		// Create a BasicUiLevelConfiguration using static factory method of that class.
		return BasicUiLevelConfiguration.createFromValues(uniqueName, friendlyName, description, preview, 
				mainMenuBackground, mainMenuForeground, mBitmapManager);
	}
	
	private final LevelConfiguration _loadGameConfig(String uniqueName, JSONObject config, int width, int height, ProgressSegment progress) 
			throws ConfigurationFileException {
		// Progress runs 10% here, 40-70% during drawables, then 75, 80, 90 and 95% around layers,
		// landing zones and vehicles.
		progress.reportProgressPercent(10);
		if (uniqueName == null) {
			throw new NullPointerException("uniqueName was null");
		}
		
		if (uniqueName.length() == 0) {
			throw new IllegalArgumentException("uniqueName was empty");
		}
		
		if (config == null) {
			throw new NullPointerException("config was null");
		}
		
		/* Object Variables (Elements of return object) */
		String name;
		String description;
		List <Pair<String,Layer>> layers;
		Collection <LandingZone> landingZones;
		Collection<VehicleDescriptor> vehicles;
		
		// Scales all drawables relative to a screen-height of 480px
		final float max = LevelManager.BASE_ASSET_HEIGHT; 
		// e.g. a 720px-high surface gives 1.5; a 480px one gives 1.
		mScale = height / max; 
		
		try {
			
			/* 
			 * CALL GRAPHIC LOADER FUNCTIONS 
			 */
						
			// Get all bitmap-keys we need to load and load them via Bitmap Manager
			JSONObject textures = config.optJSONObject("textures");
			Pair<?, ?> jsonData = 
				BitmapManager.loadJsonTextureDefinition(textures, null);
			// Only the key set of the first element is used, to tell the bitmap manager which
			// textures this level needs.
			Set<String> requiredKeys = ((Map<String, ?>) jsonData.first()).keySet();
			
			try {
				// Textures must be in memory before DrawablesLoader asks for bitmaps. An
				// IOException becomes an unchecked exception, not a ConfigurationFileException.
				mBitmapManager.setLoadedKeys(requiredKeys);
			} 
			catch (IOException e) {
				throw new RuntimeException("Could not bring all textures into memory", e);
			}
			
			// Load drawables via helper class
			JSONArray graphicsDesc = config.getJSONArray("drawables");
			// Drawables must load before layers and vehicles, which look names up in mDrawables.
			Pair<Map<String, CanvasDrawable>, Set<Updatable>> graphics = 
				DrawablesLoader.loadDrawables(mBitmapManager, graphicsDesc, mScale, progress.getSubsegment(40,70));
			
			
			mDrawables = graphics.first();
			mUpdatables = graphics.second();
			
			/* 
			 * LAYERS ASSIGNMENT AND FUNCTIONS (LAYER LOADER)
			 */
			
			// Get a friendly name for this level to display to the user.
			name = config.getString("name");
			
			// Get a 'friendly' description of this level
			description = config.getString("description");
			
			progress.reportProgressPercent(75);
			layers = buildLayers(config.getJSONArray("layers"));
			
			progress.reportProgressPercent(80);
			landingZones = buildLandingZones(config.getJSONArray("landingZones"));
			
			progress.reportProgressPercent(90);
			vehicles = buildVehicleConfigurations(config.getJSONArray("vehicles"));
			progress.reportProgressPercent(95);
			
		} catch (JSONException e) {
			// Any JSONException in the steps above aborts the whole load.
			throw new ConfigurationFileException("Failed to load all required attributes from the JSON object.", e);
		}
		
		// Build and return LevelConfiguration from variables
		return new BasicConfiguration(uniqueName, name, description, mDrawables, 
				layers, mUpdatables, landingZones, new RandomVehicleFactory(vehicles, width, height), 
				width, height);
	}


	/**
	 * Builds layers in two passes. Normal layers keep their JSON order, and repeaters are appended
	 * after all of them wherever they appear in the array. A repeater can only repeat a normal
	 * layer, because mLoadedLayers is filled from the first pass alone.
	 */
	private List<Pair<String,Layer>> buildLayers(JSONArray layers) 
			throws ConfigurationFileException, JSONException {
		
		assert layers != null;
		
		// Create a new list for Layer objects. 
		final ArrayList<Pair<String, Layer>> layerList = new ArrayList<Pair<String, Layer>>();
		
		// It is possible (as we should be using static Layers) to instantiate all layers 
		// in one pass of the JSON array. However, to make Layer building simpler in the 
		// majority of cases, if a Layer referenciing another Layer (for the purpose
		// of repeating it) is found, then we will continue building the other Layers
		// then go back and build the repeater Layer. To make this easier we will
		// store all JSONObjects we can't immediately build in mRepeatingLayerDefinitions.
		
		/* this value will be set to a non-null map reference once all 'normal' layers have
		 * been loaded. It saves this function needing to do many checks for the existence of
		 * a non-null map when a repeating layer is found.
		 */
		mLoadedLayers = null; 
		
		// Build all 'normal' (non-repeating) layers
		for (int i = 0, s = layers.length(); i < s; ++i) {
			
			// All array objects must be JSONObjects
			JSONObject layerDescriptor = layers.optJSONObject(i);
			// Entries that are not objects abort loading rather than being skipped.
			if (layerDescriptor == null) {
				throw new ConfigurationFileException(
					"No Layer description JSON object available from layers array at index: " + i); 
			}
			
			Pair<String,Layer> layerPair = buildLayer(layerDescriptor);
			if (layerPair == null) {
				// Non-fatal: the layer at this index failed to load or was deferred.
				Log.e(TAG, "Failed to load layer at index: " + i);
			}
			else {
				// Layer has been successfully loaded.
				layerList.add(layerPair);
			}
		}
		
		if (mRepeatingLayerDefinitions != null && !mRepeatingLayerDefinitions.isEmpty()) {
			// Layers sharing a name: the later one replaces the earlier one in this lookup.
			mLoadedLayers = new HashMap<String,Layer>();
			
			for (int i = 0; i < layerList.size(); ++i) {
				Pair<String, Layer> layerPair = layerList.get(i);
				mLoadedLayers.put(layerPair.first(), layerPair.second());
			}
			
			for (int i = 0, s = mRepeatingLayerDefinitions.size(); i < s; ++i) {
				// mLoadedLayers is now non-null, so the repeater is built rather than deferred.
				final Pair<String, Layer> layerPair = loadRepeatingLayer(mRepeatingLayerDefinitions.get(i));
				
				// Repeaters whose target is missing, or that have no name, are dropped here.
				if (layerPair != null && layerPair.second() != null && layerPair.first() != null) {
					layerList.add(layerPair);
				}
			}
		}
		
		layerList.trimToSize();
		return layerList;
	}
	
	private Pair<String, Layer> buildLayer(JSONObject layerObj) 
			throws ConfigurationFileException, JSONException {
		
		// Uses null as the default, so a missing type reaches the error below as "null".
		final String type = layerObj.optString("type", null);
		final Pair<String,Layer> pair;
		if ("layer".equals(type)) {
			
			pair = loadNormalLayer(layerObj);
			
		}
		else if ("layerRepeater".equals(type)) {
			
			pair = loadRepeatingLayer(layerObj);
			
		}
		else {
			throw new ConfigurationFileException("Cannot load layer, unknown layer type: " + type);
		}
		
		return pair;
	}
	
	
	/**
	 * Loads a layer which does not repeat a previous layer. 
	 */
	private Pair<String, Layer> loadNormalLayer(JSONObject layerDefinition) 
			throws JSONException, ConfigurationFileException {
		
		if (!"layer".equals(layerDefinition.optString("type"))) {
			throw new RuntimeException("Illegal layer type passed to loadNormalLayer()");
		}
		
		final String name = layerDefinition.getString("name");
		
		// Create new layer
		int order = layerDefinition.getInt("order");
		final BasicLayer layer = new BasicLayer(order);
		
		// Get CanvasDrawable objects from the Layer element definition
		final List<CanvasDrawable> elements = layer.drawables();
		final JSONArray elementDesc = layerDefinition.getJSONArray("elements");
		for (int j = 0, s2 = elementDesc.length(); j < s2; ++j) {
			JSONObject desc = elementDesc.getJSONObject(j);
			
			final String type = desc.getString("type");
			final String graphicKey = desc.getString("graphicName");
			final JSONObject location = desc.optJSONObject("location");
			
			// Without "location" the shared drawable itself is added, so every such placement is
			// the same object.
			CanvasDrawable graphic = mDrawables.get(graphicKey);
			
			if (graphic == null) {
				throw new ConfigurationFileException("Graphic key not found: " + graphicKey);
			}
			
			if (location != null) {
				// Positions and velocities are in 480px-high design units, e.g. x 100 at scale 1.5
				// becomes 150.
				float x = ((float)location.getDouble("x")) * mScale;
				float y = ((float)location.getDouble("y")) * mScale;
				
				final JSONObject velocity = desc.optJSONObject("velocity");
				
				if (velocity == null) {
					graphic = new BackgroundObject(graphic, x, y);
				}
				else {					
					float dx = (float)velocity.getDouble("x") * mScale;
					float dy = (float)velocity.getDouble("y") * mScale;
					
					// The motion bounds are the 800x480 design area scaled, e.g. 1200x720 at scale
					// 1.5.
					final float width = 800 * mScale;
					final float height = 480 * mScale;
					
					graphic = new BackgroundObject(graphic, x, y, dx, dy, width, height);
					// Only moving objects join the updatable set; static ones stay out.
					mUpdatables.add((BackgroundObject)graphic);
				}
			}
			
			if ("instance".equals(type)) {
				if (graphic == null) {
					throw new ConfigurationFileException("Undefined graphicName: " + graphicKey);
				}
				elements.add(graphic);
			}
			else {
				throw new ConfigurationFileException("unsupported layer element type: " + type);
			}
		}
		return Pair.make(name, (Layer)layer);
	}
	
	private Pair<String, Layer> loadRepeatingLayer(JSONObject layerDefinition) {
		
		final Pair<String, Layer> pair;
		
		// This if statement means we don't do a redundant check every time we iterate.
		
		if (mLoadedLayers == null) {
			// Just store the json for future reference & load it later.
			
			if (mRepeatingLayerDefinitions == null) {
				mRepeatingLayerDefinitions = new ArrayList<JSONObject>();
			}
			
			// Keeps the same definition from being deferred twice.
			if (!mRepeatingLayerDefinitions.contains(layerDefinition)) {
				mRepeatingLayerDefinitions.add(layerDefinition);
			}
			
			// All Layers that are successfully created using this JSONObject will need to be
			// assigned to a final-resting place in the Layers collection later.
			pair = null;
		}
		else {
			// This JSONObject is known to represent a layer repeater object.
			
			final String name = layerDefinition.optString("name", null);
			// order falls back to 0 and name to null; a null name still yields a pair, which
			// buildLayers then drops.
			final String toRepeat = layerDefinition.optString("repeat");
			final int order = layerDefinition.optInt("order", 0);
			
			final Layer repeatLayer = mLoadedLayers.get(toRepeat);
			if (repeatLayer == null) {
				Log.e(TAG, "Target repeat layer for layer '" + name + "' was not found: " + toRepeat);
				pair = null;
			}
			else {
				final Layer repeater = Layers.repeaterLayer(repeatLayer, order);
				pair = Pair.make(name, repeater);
			}
		}
		
		return pair;
	}
	
	/**
	 * Builds one descriptor per vehicle entry. A JSONException in an entry is logged and that
	 * entry skipped; an undefined graphic aborts the load.
	 */
	private Collection<VehicleDescriptor> buildVehicleConfigurations(JSONArray jsonConfigs) 
		throws ConfigurationFileException {
		
		// Add all vehicles to a list
		List<VehicleDescriptor> configurations = new ArrayList<VehicleDescriptor>();
		
		for (int i = 0, s1 = jsonConfigs.length(); i < s1; ++i) {
			try {
				JSONObject config = jsonConfigs.getJSONObject(i);
				
				// Required data
				final String graphic = config.getString("graphic");
				final CanvasDrawable vehicleSprite = mDrawables.get(graphic);
				if (vehicleSprite == null) {
					throw new ConfigurationFileException("Undefined graphic referenced: " + 
							graphic);
				}
				
				// Speed is scaled with the level and clamped to at least 0; probability is clamped
				// but not scaled.
				float speed = Math.max(0.f, 
						((float)config.getDouble("speed")) * mScale);
				
				float probability = Math.max(0.f, 
						(float)config.getDouble("probability"));
				
				// List of Landing Zone tags that this vehicle can land on.
				final JSONArray canLandOn = config.getJSONArray("canLandOn");
				final List<String> landTags = new ArrayList<String>();
				
				final int jLimit = canLandOn.length();
				for (int j = 0; j < jLimit; j++) {
					landTags.add(canLandOn.getString(j));
				}
				
				// Both icons are shared by every vehicle and are looked up again for each entry.
				final CanvasDrawable landingIcon = mDrawables.get("general:landingIcon");
				if (landingIcon == null) {
					throw new RuntimeException("You need to specify a drawable in your level called 'general:landingIcon' " +
							"which will be drawn on a vehicle when it's following a path.");
				}
				
				final CanvasDrawable warningIcon = mDrawables.get("general:warningIcon");
				if (warningIcon == null) {
					throw new RuntimeException("You need to specify a drawable in your level called 'general:warningIcon' " +
							"which will be drawn on a vehicle when it's close to another vehicle.");
				}
				
				// i is the entry's index in the JSON array, so the indices skip over entries
				// dropped above.
				final VehicleDescriptor desc = new VehicleDescriptor(vehicleSprite, landingIcon, warningIcon, 
						speed, probability, landTags, i);
				configurations.add(desc);
			}
			// We lack in the exception catching. Most of our exceptions will be JSONExceptions.
			catch (JSONException je) {
				Log.w(TAG, "Invalid type in vehicles JSONArray - expected a JSONObject.", je);
			}
		}
		
		return configurations;
	}
	
	
	/**
	 * Malformed helipads and unknown zone types are logged and skipped. Runway errors arrive as
	 * ConfigurationFileException, which this catch does not handle, so they abort the load.
	 */
	private Collection<LandingZone> buildLandingZones(JSONArray landingZones) 
			throws JSONException, ConfigurationFileException {
		
		// Add all LandingZones to a list which we return.
		List<LandingZone> zones = new ArrayList<LandingZone>();
		
		for (int i = 0, s1 = landingZones.length(); i < s1; ++i) {
			try {
				JSONObject zone = landingZones.getJSONObject(i);
				
				// Get type of LandingZone
				String type = zone.getString("type");
				
				if ("helipad".equals(type)) {
					LandingZone inst = loadHellipad(zone);
					zones.add(inst);
				}
				else if ("runway".equals(type)) {
					LandingZone inst = loadRunway(zone);
					zones.add(inst);
				}
				else {
					// unknown zone type
					Log.w(TAG, "Error in landingZones definition. Unknown landing zone type: " + type);
				}
			}
			catch (JSONException je) {
				Log.w(TAG, "Could not load landingZone definition:", je);
			}
		}
		
		// Return the list of zones
		return zones;
	}
	
	/**
	 * Loads a Runway LandingZone instance from a given JSON description.
	 * 
	 * @param runway
	 * 		The JSONObject description of a runway.
	 * 
	 * @throws ConfigurationFileException
	 * 		If the runway definition could not be read.
	 */
	private LandingZone loadRunway(JSONObject runway) throws ConfigurationFileException {
		
		// Assign landing-zone values from the JSON Object.
		float x;
		float y;
		float radius;
		float angle;
		float tolerance;
		String idName;
		
		try {
			// X, Y
			JSONObject location = runway.getJSONObject("location");
			// Location and radius are scaled; angles go through Maths.radians and are not scaled.
			x = (float) location.getDouble("x") * mScale;
			y = (float) location.getDouble("y") * mScale;
			
			// Radius
			radius = (float) runway.getDouble("radius") * mScale;
			
			// Angle
			angle = Maths.radians((float) runway.getDouble("angle"));
			
			// Angle Tolerance
			tolerance = Maths.radians((float) runway.getDouble("angleTolerance"));
			
			// Name
			idName = runway.getString("name");
		}
		catch (JSONException e) {
			throw new ConfigurationFileException("Could not read 'runway' definition.", e);
		}
		
		// Create & return the newly-created DirectionalLandingZone
		return new DirectionalLandingZone(x, y, radius, angle, tolerance, idName);
	}
	
	/**
	 * Loads and returns a LandingZone object from a given JSON description.
	 * 
	 * @param helipadDescription
	 * 		The JSONObject description of a landing zone.
	 * 
	 * @return
	 * 		A LandingZone built from the given JSON Object.
	 */
	private LandingZone loadHellipad(JSONObject helipadDescription) 
			throws JSONException {
		
		// Pass in x, y, radius of a landing zone etc.
		JSONObject location = helipadDescription.getJSONObject("location");
		final float x = (float) location.getDouble("x") * mScale;
		final float y = (float) location.getDouble("y") * mScale; 
		final float radius = (float) helipadDescription.getDouble("radius") * mScale;
		final String name = helipadDescription.getString("name");
		// Pass those values to the descriptorial object.
		return new CircularLandingZone(x, y, radius, name);
	}
	
	/**
	 * Returns the "texture" entry without requiring it; other fields of the definition are
	 * ignored.
	 */
	private String getUiDrawableTextureKey(JSONObject uiDrawableDefinition) throws ConfigurationFileException {
		return uiDrawableDefinition.optString("texture");
	}
	
	/**
	 * Checked exception for an invalid or inconsistent level definition; JSON errors are usually
	 * attached as the cause.
	 */
	public final static class ConfigurationFileException extends Exception {

		public ConfigurationFileException() {
			super();
		}

		public ConfigurationFileException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public ConfigurationFileException(String detailMessage) {
			super(detailMessage);
		}

		public ConfigurationFileException(Throwable throwable) {
			super(throwable);
		}
		
	}
}
