package uk.calnotra.android.progress;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.math.IntRange;

/**
 * Merges several child sources into one total. The range length is the sum of the children's range
 * lengths, and progress is the sum of their progress, each counted from its range's minimum. Start
 * is signalled once, and completion is signalled when the completed count reaches the contributor
 * count.
 */
public class CombinatorialProgressSource extends DefaultProgressSource {
    private Set<ChildTracker> contributors;
    private int tasksCompleted;
    private boolean taskStartedSent;
    private int combinedProgress;
    private IntRange combinedRange;
    
    
    public CombinatorialProgressSource() {
        super(new IntRange(0));
        
        contributors = new HashSet<ChildTracker>();
        tasksCompleted = 0;
        taskStartedSent = false;
        combinedProgress = 0;
        combinedRange = new IntRange(0, 0);
    }
    
    public void addContributor(ProgressSource child) {
        if (child != null) {
            // Each child gets its own tracker, which appends itself to the child and replaces that
            // child's previous next. Adding the same child twice creates two trackers, and both
            // are counted.
            contributors.add(new ChildTracker(child));
        }
    }
    
    /**
     * Updates the combined progress and range with a child's changes.
     * It is through {@link ChildTracker#onProgressUpdate} that we update our own values.
     * 
     * @param progressDelta the child's change in progress.
     * @param rangeLengthDelta the change in range length.
     */
    private void updateValues(int progressDelta, int rangeLengthDelta) {
        if (rangeLengthDelta != 0) {
            // The combined range always starts at 0, and only its length changes. For example,
            // children with lengths 100 and 50 give 0..150.
            combinedRange = new IntRange(0, combinedRange.getMaximumInteger() + rangeLengthDelta);
        }
        
        combinedProgress += progressDelta;
        onProgressUpdate(combinedProgress, combinedRange);
    }
    
    private void taskCompleted() {
        tasksCompleted++;
        // The threshold is the current contributor count, so contributors added later raise it.
        if (tasksCompleted >= contributors.size()) {
            onTaskCompleted();
        }
    }
    
    private void taskStarted() {
        // Only the first child to start produces onTaskStarted. Later starts are swallowed.
        if (!taskStartedSent) {
            taskStartedSent = true;
            onTaskStarted();
        }
    }

    
    // - Private inner classes -------------------------------------------------------------------
    
    private class ChildTracker extends ProgressSource {
        
        // - Private instance variables ----------------------------------------------------------
        
        private boolean isCompleted;
        private IntRange currentRange;
        private int currentProgress;
        
        
        // - Constructor -------------------------------------------------------------------------
        
        public ChildTracker(ProgressSource child) {
            Validate.notNull(child);
            
            child.append(this);
            
            isCompleted = false;
            currentRange = null;
            currentProgress = 0;
        }
        
        
        // - ProgressSource methods --------------------------------------------------------------
        
        /* (non-Javadoc)
         * @see uk.calnotra.android.progress.ProgressTracker#onProgressUpdate(int, org.apache.commons.lang.math.IntRange)
         */
        @Override
        public void onProgressUpdate(int newProgress, IntRange newRange) {
            Validate.notNull(newRange);
            int rangeDelta = 0;
            
            // The first update always counts as a range change, because currentRange starts as
            // null.
            if (!newRange.equals(currentRange)) {
                // no range has been seen before the first update
                int oldLength = (currentRange != null) ? rangeLength(currentRange) : 0;
                rangeDelta = rangeLength(newRange) - oldLength;
                currentRange = newRange;
            }
            
            int progressDelta = constrainToRange(newProgress, currentRange) - currentRange.getMinimumInteger() - currentProgress;
            currentProgress = newProgress - currentRange.getMinimumInteger();
            updateValues(progressDelta, rangeDelta);
        }

        
        /* (non-Javadoc)
         * @see uk.calnotra.android.progress.ProgressTracker#onTaskCompleted()
         */
        @Override
        public void onTaskCompleted() {
            // Guards against a child completing twice, which would push tasksCompleted to the
            // threshold too early.
            if (!isCompleted) {
                isCompleted = true;
                taskCompleted();
            }
        }

        
        /* (non-Javadoc)
         * @see uk.calnotra.android.progress.ProgressTracker#onTaskStarted()
         */
        @Override
        public void onTaskStarted() {
            taskStarted();
        }
        
    }
}
