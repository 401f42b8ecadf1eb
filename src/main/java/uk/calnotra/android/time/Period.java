package uk.calnotra.android.time;

public enum Period implements TimePeriod {

	/**
	 * 604800000 ms is 7 days. Month is a fixed 730 hours, about 30.4 days.
	 */
	Week(604800000L),
	Month(2628000000L);

	private final long mDuration;

	private Period(long duration) {
		mDuration = duration;
	}

	@Override
	public long getDuration() {
		return mDuration;
	}
}
