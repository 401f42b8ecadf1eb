package uk.calnotra.android.time;

import android.text.format.Time;

import uk.calnotra.android.Pair;

public class TimeUtils {

	/** Number of milliseconds in a week. */
	public static final long WEEK = 604800000L;

	/** Number of milliseconds in a month. */
	public static final long MONTH = 2628000000L;

	/** Number of milliseconds in a year. */
	public static final long YEAR = 31540000000L;

	/**
	 * Determines the start and end time for the week that <strong>ts</strong> is
	 * in. Assuming <strong>ts</strong> is <em>24 Jan 2012 03:23:44</em>, the
	 * returned pair would be <tt>Left:</tt> <em>22 Jan 2012 00:00:00</em>,
	 * <tt>Right:</tt> <em>28 Jan 2012 23:59:59</em>.
	 * 
	 * @param ts
	 * @return
	 */
	public static Pair<Long, Long> getCalendarWeekRange(long ts) {
		final Time time = new Time();
		time.set(ts);

		// Round down to start of day
		time.minute = 0;
		time.hour = 0;
		time.second = 0;

		// weekDay is 0 for Sunday, so this lands on the Sunday that starts the week. normalize
		// rolls a zero or negative monthDay back into the previous month.
		time.monthDay -= time.weekDay;
		time.normalize(true);
		long start = time.toMillis(true);

		// Sunday plus 6 is Saturday. 23:59:59 makes the end the last whole second of the week.
		time.monthDay += 6;
		time.hour = 23;
		time.minute = 59;
		time.second = 59;
		time.normalize(true);
		long end = time.toMillis(true);

		return Pair.make(Long.valueOf(start), Long.valueOf(end));
	}

	public static long getEndOfWeek(long ts) {
		final Time time = new Time();
		time.set(ts);
		// This keeps the time of day of ts, so Tuesday 10:00 gives the next Tuesday 10:00.
		time.monthDay += 7;
		time.normalize(true);
		return time.toMillis(true);
	}

	/**
	 * Given a timestamp determine the calendar month and return the first and
	 * last second as a pair. Assuming <strong>ts</strong> is <em>22 Nov 2012
	 * 02:22:11</em>, the returned pair would be <tt>Left:</tt> <em>01 Nov 2012
	 * 00:00:00</em>, <tt>Right:</tt> <em>30 Nov 2012 23:59:59</em>.
	 * 
	 * @param ts
	 * @return
	 */
	public static Pair<Long, Long> getCalendarMonthRange(long ts) {
		final Time time = new Time();
		time.set(ts);

		// Round down to start of day
		time.minute = 0;
		time.hour = 0;
		time.second = 0;

		time.monthDay = 1;
		time.normalize(true);
		final long start = time.toMillis(true);

		// Day 0 of the next month normalizes to the last day of this month
		time.monthDay = 0;
		// Month may reach 12 here. normalize rolls that into January of the next year.
		time.month += 1;
		time.hour = 23;
		time.minute = 59;
		time.second = 59;
		time.normalize(true);

		final long end = time.toMillis(true);
		return Pair.make(Long.valueOf(start), Long.valueOf(end));
	}

	public static long get30DayRange(long start) {
		Time time = new Time();
		time.set(start);
		// This counts calendar days and keeps the wall-clock time of start.
		time.monthDay += 30;
		time.normalize(true);
		return time.toMillis(true);
	}

}
