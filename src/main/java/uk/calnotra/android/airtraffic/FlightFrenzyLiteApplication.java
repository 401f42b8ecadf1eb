/*
 * Subclass of the game's application that sets the global lite-version flag when it is
 * constructed.
 */
package uk.calnotra.android.airtraffic;

import uk.calnotra.android.airtraffic.hacks.Globals;

public class FlightFrenzyLiteApplication extends AirTrafficControlApplication
{
    public FlightFrenzyLiteApplication()
    {
        Globals.sLiteVersion = true;
    }
}
