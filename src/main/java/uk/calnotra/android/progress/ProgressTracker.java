package uk.calnotra.android.progress;

import org.apache.commons.lang.math.IntRange;

public interface ProgressTracker {

    /**
     * Invoked when there's a progress update.
     * 
     * @param newProgress The progress being tracked.
     * @param range The {@code IntRange} the progress is relative to.
     */
    public void onProgressUpdate(int newProgress, IntRange range);

    /**
     * Invoked when the tracked task has finished.
     */
    public void onTaskCompleted();

    /**
     * Invoked when the tracked task begins.
     */
    public void onTaskStarted();

}
