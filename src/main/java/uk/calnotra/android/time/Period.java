package uk.calnotra.android.time;

public enum Period implements TimePeriod {

	/**
	 * TimeUtils.WEEK is 604800000 ms, 7 days. TimeUtils.MONTH is a fixed 730 hours, about 30.4 days.
	 */
	Week(TimeUtils.WEEK),
	Month(TimeUtils.MONTH);

	private final long mDuration;

	private Period(long duration) {
		mDuration = duration;
	}

	@Override
	public long getDuration() {
		return mDuration;
	}
}
