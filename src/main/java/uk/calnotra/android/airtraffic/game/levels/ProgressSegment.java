package uk.calnotra.android.airtraffic.game.levels;

import uk.calnotra.android.airtraffic.AirTrafficControlApplication;

/**
 * Represents a range of values you can scale a certain range of values into. E.g. if you have a progress
 * contribution at 21%, and there will be 5 sub-steps to earn this in total, then you can get the
 * ProgressSegment using something like:<pre>
 * ProgressSegment seg = parent.getSubsegment(15, 21);
 * seg.setItemCount(substeps);
 * for (...) {
 *   [do stuff]
 *   seg.reportItemDone();
 * }</pre>
 */
public class ProgressSegment {

	/** Returns the part of this segment between the given percentages of it. */
	public ProgressSegment getSubsegment(final int percentMin,
			final int percentMax) {
		// Percentages scale this segment's own range, not actualMax. For example, with min 10 and
		// max 30, getSubsegment(15, 21) spans 13 to 14.2. Bounds stay as floats so nested segments
		// don't lose fractions.
		return new ProgressSegment(min + ((percentMin * (max - min)) / 100.0f),
				min + ((percentMax * (max - min)) / 100.0f), actualMax,
				listener);
	}

	/**
	 * Returns the part of this segment belonging to the next item, as set up by
	 * {@link #setItemCount(int)}.
	 */
	public ProgressSegment getSubsegmentForNextItem() {
		// Needs setItemCount with a positive count first. This does not advance internalCount;
		// only reportItemDone does, so call that once this item's subsegment is finished.
		return new ProgressSegment(min + ((internalCount * (max - min))
				/ internalCountMax), min
				+ (((internalCount + 1) * (max - min)) / internalCountMax),
				actualMax, listener);
	}

	/**
	 * Reports progress as a percentage of this segment.
	 */
	public void reportProgressPercent(final int percent) {
		listener.onProgressUpdate(
				(int) (min + ((percent * (max - min)) / 100.0f)), actualMax);
	}

	/**
	 * Splits this segment into the given number of items and reports the start of the segment.
	 */
	public void setItemCount(final int count) {
		this.internalCount = 0;
		this.internalCountMax = count;
		listener.onProgressUpdate((int) min, actualMax);
	}

	/**
	 * Marks one more item as done and reports the progress.
	 */
	public void reportItemDone() {
		// For example, with min 20, max 40 and 4 items, the first call reports (int)(20 + 1 * 20 /
		// 4) = 25. The int cast truncates any fraction.
		++internalCount;
		listener.onProgressUpdate(
				(int) (min + ((internalCount * (max - min)) / internalCountMax)),
				actualMax);
	}

	private float min;
	private float max;
	private int actualMax;
	private int internalCount = 0;
	private int internalCountMax = 0;
	private AirTrafficControlApplication.ProgressListener listener;

	public ProgressSegment(final float min, final float max,
			final int actualMax, final AirTrafficControlApplication.ProgressListener listener) {
		this.min = min;
		this.max = max;
		this.actualMax = actualMax;
		this.listener = listener;
	}

	/**
	 * Whole-number bounds are stored as floats, so subsegments keep fractional bounds.
	 */
	public ProgressSegment(final int min, final int max, final int actualMax,
			final AirTrafficControlApplication.ProgressListener listener) {
		this.min = min;
		this.max = max;
		this.actualMax = actualMax;
		this.listener = listener;
	}
}
