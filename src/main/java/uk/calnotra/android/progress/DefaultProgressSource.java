/*
 * Stores an integer progress value within an IntRange and sends each change down the
 * ProgressSource chain through onProgressUpdate. appendProgress, setProgress and setRange all end
 * in that notification.
 */
package uk.calnotra.android.progress;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.math.IntRange;

public class DefaultProgressSource extends ProgressSource {
    protected IntRange range;
    protected int currentProgress;

    public DefaultProgressSource(int bound) {
        this(0, bound);
    }
    public DefaultProgressSource(int bound1, int bound2) {
        this(new IntRange(bound1, bound2));
    }
    public DefaultProgressSource(IntRange range) {
        Validate.notNull(range);
        this.range = range;
    }
    
    public void appendProgress(int progressDelta) {
        // Capped only at the maximum: progress 90 plus a delta of 20 on the range 0–100 becomes
        // 100.
        setProgress(Math.min(currentProgress + progressDelta, range.getMaximumInteger()));
    }
    
    public void setProgress(int progress) {
        // An unchanged value sends no update, so repeated calls with the same value stay silent.
        if (progress != currentProgress) {
            currentProgress = progress;
            onProgressUpdate(currentProgress, range);
        }
    }

    
    public void setRange(IntRange newRange) {
        Validate.notNull(newRange);
        // Progress is clamped into the new range before the swap, and an update is sent even when
        // neither value changed.
        currentProgress =  Math.max(currentProgress, newRange.getMinimumInteger());
        currentProgress = Math.min(currentProgress, newRange.getMaximumInteger());
        
        range = newRange;
        onProgressUpdate(currentProgress, range);
    }
}
