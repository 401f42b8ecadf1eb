package uk.calnotra.android.airtraffic.game.levels;

import java.util.Collection;
import java.util.Set;

import uk.calnotra.android.Pair;
import uk.calnotra.android.airtraffic.game.LandingZone;
import uk.calnotra.android.airtraffic.game.vehicle.VehicleFactory;
import uk.calnotra.android.gametools.game.Updatable;
import uk.calnotra.android.gametools.graphics._2d.CanvasDrawable;
import uk.calnotra.android.gametools.graphics._2d.Layer;

/**
 * Defines the configuration of a level in the AirTraffic game: its drawables, layers,
 * landing zones, vehicle factory and dimensions.
 */
public interface LevelConfiguration extends Level {

	/**
	 * Gets the object that can be drawn for the given {@link CanvasDrawable}
	 * key.
	 * 
	 * @param key
	 * 		The key of the {@link CanvasDrawable} to get.
	 * 
	 * @return
	 * 		A non-null {@link CanvasDrawable} object if one is keyed against the
	 * 		given key, and otherwise undefined (may be null)
	 */
	public CanvasDrawable getCanvasDrawableForKey(String key);

	/**
	 * Sorted collection of layers to use when drawing the AirTraffic 
	 * game.
	 * 
	 * @return
	 * 		A read-only reference to {@link Collection} containing all
	 * 		Layers paired with their name. Elements in the collection are
	 * 		sorted on same basis as a layer.
	 */
	public Collection<Pair<String,Layer>> getLayers();
	
	/**
	 * In the JSON loader, malformed helipads and unknown zone types are skipped, so this can hold
	 * fewer zones than the file lists.
	 */
	public Set<LandingZone> getLandingZones();
	
	public Updatable getUpdateable();

	/**
	 * Gets the width of the surface this level is to be drawn upon.
	 * 
	 * @return
	 * 		A non-negative integer representing the number of pixels this
	 * 		level was designed for.
	 */
	public int getWidth();
	
	/**
	 * Gets the height of the surface this level is to be drawn upon.
	 * 
	 * @return
	 * 		A non-negative integer representing the number of pixels this
	 * 		level was designed for.
	 */
	public int getHeight();
	
	/**
	 * The JSON loader supplies a RandomVehicleFactory built from the level's vehicle entries and
	 * the surface width and height.
	 */
	public VehicleFactory getVehicleFactory();
	
}
