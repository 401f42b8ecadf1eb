package uk.calnotra.android.time;

/**
 * Fixed-length durations that ignore calendar month lengths and DST, as Period shows.
 */
public interface TimePeriod {

	/**
	 * The duration of this time period in milliseconds.
	 * 
	 * @return The duration in milliseconds.
	 */
	long getDuration();
}
