package uk.calnotra.android.airtraffic.game.vehicle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For designing semi-randomized and semi-parametrized vehicle spawners.
 * The factory is bound to a {@link VehicleManager}, after which {@link #createVehicle()} is used to
 * spawn new vehicles and {@link #recreateVehicle(JSONObject)} to restore saved ones.
 */
public interface VehicleFactory {

	/**
	 * Called whenever the factory is bound to a new VehicleManager.
	 */
	public abstract void onBoundToManager(final VehicleManager driver);

	/**
	 * Gets a new vehicle that will be placed into the game by the manager.
	 * @return Returns a new vehicle.
	 */
	public abstract Vehicle createVehicle();

	/**
	 * Re-creates a vehicle from its saved JSON data.
	 *
	 * @param json The vehicle's data in JSON form.
	 * @return A new instance of the vehicle.
	 * @throws JSONException If restoring the vehicle from JSON data failed.
	 */
	public abstract Vehicle recreateVehicle(JSONObject json)
			throws JSONException;

}
