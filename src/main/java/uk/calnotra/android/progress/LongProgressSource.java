package uk.calnotra.android.progress;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.LongRange;

/**
 * The LongProgressSource provides support for tracking long progress e.g. file writes. However, as
 * the progress is by default reported using a range of 0 - 1000, the amount of real progress that
 * can be reported on a longer data set will be reduced.
 *
 */
public class LongProgressSource extends ProgressSource {
    private LongRange range;
    private IntRange intRange;
    private long currentProgress;
    private int currentIntProgress;
    
    
    
    public LongProgressSource(long upperBound) {
        this(upperBound, 1000);
    }
    
    
    /**
     * Both bounds must be non-negative, and both ranges start at 0.
     */
    public LongProgressSource(long upperBound, int reportUpperBound) {
        Validate.isTrue(upperBound >= 0);
        Validate.isTrue(reportUpperBound >= 0);
        
        range = new LongRange(0, upperBound);
        intRange = new IntRange(0, reportUpperBound);
    }
    
    
    public void appendProgress(long progressDelta) {
        setProgress(Math.min(currentProgress + progressDelta, range.getMaximumLong()));
    }
    
    
    public void setProgress(long progress) {
        if (progress != currentProgress) {
            currentProgress = progress;
            // Scales long progress onto the report range. For example, with upperBound 5000 and
            // report 1000, progress 2500 maps to 500. With upperBound 0, the double division gives
            // infinity, and any positive progress clamps to the report maximum.
            int newProgress = (int)(((intRange.getMaximumDouble() / (range.getMaximumLong())) * progress));
            newProgress = constrainToRange(newProgress, intRange);
            // Many small long steps that map to the same reported integer produce only one
            // notification.
            if (newProgress != currentIntProgress) {
                currentIntProgress = newProgress;
                onProgressUpdate(currentIntProgress, intRange);
            }
        }
    }
    
    
    public void setRange(LongRange newRange) {
        Validate.notNull(newRange);
        currentProgress =  Math.max(currentProgress, newRange.getMinimumLong());
        currentProgress = Math.min(currentProgress, newRange.getMaximumLong());
        
        range = newRange;
        // setProgress passes over the value it already holds, so that value is cleared first and
        // the progress is scaled onto the new range.
        long progress = currentProgress;
        currentProgress = ~progress;
        setProgress(progress);
    }
}
