/*
 * Forms a singly linked chain of progress listeners: each event is passed to the next source if
 * one is set. Subclasses call these super methods to keep events flowing, and they share the
 * static range helpers.
 */
package uk.calnotra.android.progress;

import org.apache.commons.lang.math.IntRange;

public abstract class ProgressSource implements ProgressTracker {
    /**
     * Holds only one successor; append overwrites any earlier one.
     */
    private ProgressSource next;

    /* (non-Javadoc)
     * @see uk.calnotra.android.progress.ProgressTracker#onProgressUpdate(int, org.apache.commons.lang.math.IntRange)
     */
    @Override
    public void onProgressUpdate(int progress, IntRange range) {
        if (next != null) { 
            // Progress is clamped before forwarding, so 150 on the range 0–100 reaches the next
            // link as 100.
            next.onProgressUpdate(constrainToRange(progress, range), range);
        }
    }

    /* (non-Javadoc)
     * @see uk.calnotra.android.progress.ProgressTracker#onTaskCompleted()
     */
    @Override
    public void onTaskCompleted() {
        if (next != null) {
            next.onTaskCompleted();
        }
    }

    /* (non-Javadoc)
     * @see uk.calnotra.android.progress.ProgressTracker#onTaskStarted()
     */
    @Override
    public void onTaskStarted() {
        if (next != null) {
            next.onTaskStarted();
        }
    }
    
    /**
     * Returns the appended source so calls chain, as in a.append(b).append(c).
     */
    public ProgressSource append(ProgressSource source) {
        next = source;
        return source;
    }


    /**
     * The length is max minus min, so the range 5–15 has length 10.
     */
    protected static int rangeLength(IntRange range) {
        return (range.getMaximumInteger() - range.getMinimumInteger());
    }
    
    
    protected static int constrainToRange(int value, IntRange range) {
        return Math.max(Math.min(value, range.getMaximumInteger()), range.getMinimumInteger());
    }
}
