/*
 * Creates a VehiclePath for a vehicle, handing every path the same landing-zone set from which
 * each keeps the zones its vehicle may use.
 */
package uk.calnotra.android.airtraffic.game.vehicle;

import java.util.Set;

import uk.calnotra.android.airtraffic.game.InputManager;
import uk.calnotra.android.airtraffic.game.LandingZone;

public final class VehiclePathFactory {

	private final Set<LandingZone> mLandingZones;

	public VehiclePathFactory(Set<LandingZone> landingZones) {
		super();
		if (landingZones == null) throw new NullPointerException("landingZones was null");
		mLandingZones = landingZones;
	}

	public VehiclePath createPathFor(InputManager manager, Vehicle vehicle) {
		return new VehiclePath(vehicle, mLandingZones, manager);
	}

}
