/*
 * Holds a loaded level's play state. The constructor checks its inputs and copies the layers,
 * landing zones and updatables into sets, and the getters hand them back for the game to render
 * and step. All updates go through one composite Updatable, so a caller ticks every level object
 * with a single call per frame.
 */
package uk.calnotra.android.airtraffic.game.levels;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.calnotra.android.Pair;
import uk.calnotra.android.airtraffic.game.LandingZone;
import uk.calnotra.android.airtraffic.game.vehicle.VehicleFactory;
import uk.calnotra.android.gametools.game.Updatable;
import uk.calnotra.android.gametools.graphics._2d.CanvasDrawable;
import uk.calnotra.android.gametools.graphics._2d.Layer;

public final class BasicConfiguration extends BasicLevel implements LevelConfiguration {

	private final Collection<Pair<String, Layer>> mLayers;
	private final Updatable mUpdatables;
	private final Set<LandingZone> mLandingZones;
	private final VehicleFactory mVehicleFactory;
	private final int mWidth;
	private final int mHeight;
	private final Map<String, CanvasDrawable> mDrawables;

	public BasicConfiguration( 	final String uniqueName, 
								final String friendlyName,
	                			final String description,
	                			final Map<String, CanvasDrawable> drawables,
                           		final List<Pair<String, Layer>> layers, 
								final Collection<Updatable> updatables,
                           		final Collection<LandingZone> landingZones,
                           		final VehicleFactory vehicleFactory, 
								final int width, final int height) {
		// BasicLevel checks the three names first, so a null name fails before the layer and size
		// checks.
		super( uniqueName, friendlyName, description );
		if ( layers == null ) {
			throw new NullPointerException( "layers was null" );
		}
		if ( updatables == null ) {
			throw new NullPointerException( "updatables was null" );
		}
		if ( landingZones == null ) {
			throw new NullPointerException( "landingZones was null" );
		}
		if ( vehicleFactory == null ) {
			throw new NullPointerException( "vehicleFactory was null" );
		}
		if ( width <= 0 ) {
			throw new IllegalArgumentException( "width was <= 0: " + width );
		}
		if ( height <= 0 ) {
			throw new IllegalArgumentException( "height was <= 0: " + height );
		}
		// The layers pass through a HashSet, so entries that are equal collapse into one and
		// iteration follows hashing, not the order of the given list. The wrapper makes the
		// returned collection read-only.
		mLayers = Collections.unmodifiableSet( new HashSet<Pair<String, Layer>>( layers ) );
		// The set drops duplicate updatables, so none is stepped twice in one tick.
		mUpdatables = new UpdatableImpl( new HashSet<Updatable>(updatables) );
		mLandingZones = Collections.unmodifiableSet( new HashSet<LandingZone>( landingZones ) );
		mVehicleFactory = vehicleFactory;
		mWidth = width;
		mHeight = height;
		// The drawables map is kept as passed, with no null check, so later changes to it show
		// through getCanvasDrawableForKey.
		mDrawables = drawables;
	}

	public Collection<Pair<String, Layer>> getLayers() {
		return mLayers;
	}

	public Updatable getUpdateable() {
		return mUpdatables;
	}

	public Set<LandingZone> getLandingZones() {
		return mLandingZones;
	}

	public VehicleFactory getVehicleFactory() {
		return mVehicleFactory;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getWidth() {
		return mWidth;
	}
	
	public CanvasDrawable getCanvasDrawableForKey( final String key ) {
		return mDrawables.get( key );
	}
	
	private static class UpdatableImpl implements Updatable {

		final Updatable mUpdatables[];
		
		public UpdatableImpl( final Set<Updatable> updatables ){
			// The set is copied into an array once, so each update walks a plain array in the
			// set's iteration order. With three updatables, update(0.5f) calls each of them once
			// with 0.5f.
			mUpdatables = updatables.toArray( new Updatable[updatables.size()] );
		}

		public void update( final float delta ) {
			
			final int limit = mUpdatables.length;
			for ( int i = 0; i < limit; ++i ){
				mUpdatables[i].update( delta );
			}
			
		}
		
	}
}
