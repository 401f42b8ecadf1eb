/*
 * Declares attaching and detaching trackers on a progress-reporting object, for a single tracker,
 * varargs, or a collection.
 */
package uk.calnotra.android.progress;

import java.util.Collection;

public interface TrackableProgress {

    public void attachProgressTracker(Collection<ProgressTracker> trackers);

    public void attachProgressTracker(ProgressTracker tracker);

    public void attachProgressTracker(ProgressTracker... trackers);

    public void detachProgressTracker(Collection<ProgressTracker> trackers);

    public void detachProgressTracker(ProgressTracker tracker);

    public void detachProgressTracker(ProgressTracker... trackers);

}
