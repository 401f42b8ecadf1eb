/*
 * Holds fixed difficulty values as static getters: a start and end vehicle spawn rate, plus a
 * speedup range.
 */
package uk.calnotra.android.airtraffic.game;

final public class GameDifficulty
{
	private GameDifficulty()
	{
	}

	public static final long getVehicleSpawnRateStart()
	{
		return 4000L;
	}

	public static final long getVehicleSpawnRateEnd()
	{
		return 3050L;
	}

	public static final int getSpeedupRange()
	{
		return 75;
	}
}
