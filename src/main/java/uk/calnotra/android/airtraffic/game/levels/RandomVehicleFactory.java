package uk.calnotra.android.airtraffic.game.levels;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.calnotra.android.airtraffic.game.ControlGame;
import uk.calnotra.android.airtraffic.game.vehicle.Vehicle;
import uk.calnotra.android.airtraffic.game.vehicle.VehicleFactory;
import uk.calnotra.android.airtraffic.game.vehicle.VehicleManager;
import uk.calnotra.android.gametools.graphics._2d.CanvasDrawable;

/**
 * A {@link VehicleFactory} that generates vehicles from a random specification of vehicles. In
 * other words, this defines multiple different vehicles, and spawns them with preference to
 * certain types of vehicles over others.
 * <p>
 * Accepts a collection of VehicleDescriptors, which contain all the information needed for both
 * spawning and moving/recycling vehicles.
 */
public final class RandomVehicleFactory implements VehicleFactory {

	/**
	 * A descriptor of a vehicle type. Specifies how the vehicle type looks on screen,
	 * under which circumstances it should spawn, and how fast it moves after spawning.
	 * <p>
	 * Note that all arguments should be set, or the vehicle will actually not render or
	 * act like a normal vehicle.
	 */
    public static class VehicleDescriptor {

    	/** Drawable representing the vehicle */
    	public final CanvasDrawable drawable;
		
    	/** Drawable for displaying location vehicle should land on */
    	public final CanvasDrawable landingIcon;
    	
    	/** Drawable that should be shown when vehicle is close to another */
    	public final CanvasDrawable warningIcon;

    	/** What landing tags can this vehicle land on? Empty list means can land on anything. */
    	public final List<String> canLandOnTags;

    	/** The speed of the vehicle in pixels per second. */
    	public final float speed;

    	/** The spawn probability weight. Doesn't need to be one, though! */
    	public final float probability;

    	/**
    	 * The index of the vehicle in the factory's list of configurations.
    	 */
    	public final int index;

        /**
         * Uses the same fields as equals: tags, drawable, probability and speed. landingIcon,
         * warningIcon and index are ignored, so descriptors differing only in those are equal.
         */
        @Override
        public int hashCode() {
        	final int prime = 31;
        	int result = 1;
        	result = prime
        			* result
        			+ ((canLandOnTags == null) ? 0 : canLandOnTags.hashCode());
        	result = prime * result
        			+ ((drawable == null) ? 0 : drawable.hashCode());
        	result = prime * result + Float.floatToIntBits(probability);
        	return prime * result + Float.floatToIntBits(speed);
        }

	    @Override
        public boolean equals(Object obj) {
        	if (this == obj)
        		return true;
        	if (obj == null)
        		return false;
        	if (!(obj instanceof VehicleDescriptor))
        		return false;
        	VehicleDescriptor other = (VehicleDescriptor) obj;
        	if (canLandOnTags == null) {
        		if (other.canLandOnTags != null)
        			return false;
        	} else if (!canLandOnTags.equals(other.canLandOnTags))
        		return false;
        	if (drawable == null) {
        		if (other.drawable != null)
        			return false;
        	} else if (!drawable.equals(other.drawable))
        		return false;
        	// Floats are compared by bit pattern to stay consistent with hashCode, so NaN equals
        	// NaN while 0.0 and -0.0 differ.
        	if (Float.floatToIntBits(probability) != Float
        			.floatToIntBits(other.probability))
        		return false;
        	return Float.floatToIntBits(speed) == Float.floatToIntBits(other.speed);
        }

		/**
		 * @param drawable Drawable that represents the vehicle.
		 * @param landingIcon Drawable that will be shown on the destination whenever the player
		 * drags a line from one vehicle to another.
		 * @param warningIcon Drawable shown when the vehicle is close to another.
		 * @param probability Spawn probability (only needed when multiple descriptors are
		 * supplied to the VehicleFactory).
		 * @param speed Speed in pixels per second.
		 * @param canLandOnTags List of landing site tags for the landing site that this
		 * vehicle can land on. This is intersected with the player's landing site tags
		 * to find landing sites that this vehicle can actually land on.
		 * @param index Index of the vehicle in the factory's list
		 */
		public VehicleDescriptor(final CanvasDrawable drawable,
				final CanvasDrawable landingIcon,
				final CanvasDrawable warningIcon, final float speed,
				final float probability, final Collection<String> canLandOnTags,
				final int index) {
			this.drawable = drawable;
			this.landingIcon = landingIcon;
			this.warningIcon = warningIcon;
			this.speed = speed;
			this.probability = probability;
			this.index = index;

			// Null becomes an empty list, which means the vehicle can land on anything. Otherwise
			// the tags are copied, so later changes to the caller's collection don't reach the
			// descriptor.
			if (canLandOnTags == null) {
				this.canLandOnTags = Collections.emptyList();
			} else {
				final ArrayList<String> tags = new ArrayList<String>(
						canLandOnTags);
				tags.trimToSize(); // save memory
				this.canLandOnTags = Collections.unmodifiableList(tags);
			}
		}

		@Override
		public String toString() {
			return "VehicleDescriptor [canLandOnTags=" + canLandOnTags
					+ ", drawable=" + drawable + ", probability=" + probability
					+ ", speed=" + speed + "]";
		}

	}

	private static final String TAG = RandomVehicleFactory.class
			.getSimpleName();

	private final int mWidth;

	private final int mHeight;

	/** Vehicle manager that vehicles spawned by this factory will be added to. */
	private VehicleManager mVehicleManager;

    private List<VehicleDescriptor> mVehicleConfigs;

	/**
	 * Creates a new RandomVehicleFactory that spawns the specified vehicles.
	 *
	 * @param vehicleConfigurations Configurations of vehicles to spawn.
	 * Should contain at least one element, or an exception will be thrown.
	 * <p>
	 * Is copied into an internal structure. Changes to the parameter
	 * won't be reflected in the RandomVehicleFactory unless this constructor
	 * is called again.
	 * @param levelWidthPixels Width of the level that this factory's creations
	 * will be used in.
	 * @param levelHeightPixels Height of the level that this factory's creations
	 * will be used in.
	 *
	 * @throws NullPointerException If the configurations argument passed in was null.
	 * @throws IllegalArgumentException If the configurations argument was empty.
	 */
	public RandomVehicleFactory(
			final Collection<VehicleDescriptor> vehicleConfigurations,
			final int levelWidthPixels, final int levelHeightPixels) {
		if (vehicleConfigurations == null) {
			throw new NullPointerException("vehicleConfigurations was null");
		}
		if (vehicleConfigurations.isEmpty()) {
			throw new IllegalArgumentException(
					"vehicleConfigurations was empty - need at least 1 configuration.");
		}

		// Validation runs on this copy, so later changes to the caller's collection can't get past
		// it.
		final ArrayList<VehicleDescriptor> configs = new ArrayList<RandomVehicleFactory.VehicleDescriptor>(
				vehicleConfigurations);
		configs.trimToSize(); // save some bytes
		mVehicleConfigs = Collections.unmodifiableList(configs);

		for (VehicleDescriptor config : mVehicleConfigs) {
			if (config == null) {
				throw new NullPointerException("null pair encountered");
			}
			if (config.drawable == null) {
				throw new NullPointerException("null drawable encountered");
			}
			// A negative weight is only logged and construction goes on; it lowers the total used
			// by getWeightedRandomConfig.
			if (config.probability < 0) {
				Log.e(TAG, "Encountered negative probability in vehicle config: "
						+ config.probability);
			}
		}

		this.mWidth = levelWidthPixels;
		this.mHeight = levelHeightPixels;
	}

	/** SEE {@link VehicleFactory#createVehicle()} */
	@Override
	public Vehicle createVehicle() {
		// mVehicleManager stays null until onBoundToManager, so vehicles created before binding
		// get a null manager.
		final VehicleDescriptor config = getWeightedRandomConfig();
		return new Vehicle(config.drawable, config.speed, config.canLandOnTags,
				config.index, mVehicleManager, mWidth, mHeight,
				config.landingIcon, config.warningIcon);
	}

	/** SEE {@link VehicleFactory#onBoundToManager(VehicleManager)} */
	@Override
	public void onBoundToManager(final VehicleManager mgr) {
		this.mVehicleManager = mgr;
	}

    /** Picks a configuration at random, weighted by the configurations' probabilities. */
    private VehicleDescriptor getWeightedRandomConfig() {
    	assert mVehicleConfigs.size() > 0;

    	// The total weight is recomputed on every spawn.
    	float sum = 0;
		Log.d(TAG, "There are " + mVehicleConfigs.size() + " vehicle configs.");
    	for (int i = 0, l = mVehicleConfigs.size(); i < l; ++i) {
    		sum += mVehicleConfigs.get(i).probability;
    	}
    	// nextFloat is in [0, 1), so f lies in [0, sum). With weights 1 and 3, sum is 4; f = 2.5
    	// skips the first (2.5 > 1, leaving 1.5) and picks the second (1.5 <= 3).
    	float f = ControlGame.RND.nextFloat() * sum;
		Log.d(TAG, "Probability sum: " + sum + "; chosen float: " + f);

		// cfg keeps the last descriptor examined, so if float rounding leaves f above every
		// weight, the last config is returned.
		VehicleDescriptor cfg = null;
        for (int i = 0, l = mVehicleConfigs.size(); i < l; ++i) {
        	cfg = mVehicleConfigs.get(i);
        	final float p = cfg.probability;
        	if (f <= p) {
        		Log.d(TAG, "Chose config " + i);
        		break;
        	} else {
        		f -= p;
        	}
        }
		assert cfg != null;
		return cfg;
    }

	/** SEE {@link VehicleFactory#recreateVehicle(JSONObject)} */
	@Override
	public Vehicle recreateVehicle(final JSONObject json) throws JSONException {
		// The saved index is a position in this factory's list, so restoring needs the
		// configurations in the same order. The asserts only run when assertions are enabled.
		final int i = json.getInt(Vehicle.JSON_KEY_CONFIG);
		assert i >= 0;
		assert i < mVehicleConfigs.size();
		final VehicleDescriptor c = mVehicleConfigs.get(i);
		Vehicle v = new Vehicle(c.drawable, c.speed, c.canLandOnTags, i,
				mVehicleManager, mWidth, mHeight, c.landingIcon, c.warningIcon);
		// Saved state is applied after construction, on top of the descriptor's settings.
		v.initWithJSON(json);
		return v;
	}
}
