/*
 * Fans each progress, start and completion event out to a set of trackers, so that one link in a
 * source chain can feed many listeners. Trackers join through append or the attach methods, and
 * leave through the detach methods.
 */
package uk.calnotra.android.progress;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.math.IntRange;

public class ProgressMulticaster extends ProgressSource implements TrackableProgress {
    /**
     * A HashSet, so attaching the same tracker twice keeps one entry and the delivery order is
     * unspecified. Attaching or detaching from inside a callback while a loop below is iterating
     * may throw ConcurrentModificationException.
     */
    private Set<ProgressTracker> trackers;
    
    public ProgressMulticaster() {
        super();
        trackers = new HashSet<ProgressTracker>(2);
    }
    
    /**
     * Adds the source to the set instead of replacing the single next link of the base class, so
     * several sources can be appended.
     */
    @Override
    public ProgressSource append(ProgressSource source) {
        trackers.add(source);
        return source;
    }
    
    
    /**
     * Replaces the base forwarding entirely, so trackers receive the progress exactly as given,
     * without clamping.
     */
    @Override
    public void onProgressUpdate(int currentProgress, IntRange range) {
        for (ProgressTracker t : trackers) {
            t.onProgressUpdate(currentProgress, range);
        }
    }
    
    
    @Override
    public void onTaskCompleted() {
        for (ProgressTracker t : trackers) {
            t.onTaskCompleted();
        }
    }
    
    
    @Override
    public void onTaskStarted() {
        for (ProgressTracker t : trackers) {
            t.onTaskStarted();
        }
    }
    
    @Override
    public void attachProgressTracker(ProgressTracker tracker) {
        // Null trackers are ignored.
        if (tracker != null) {
            trackers.add(tracker);
        }
    }
    
    
    @Override
    public void attachProgressTracker(ProgressTracker... trackers) {
        // A null array is ignored, and null elements are skipped by the single-tracker overload.
        if (trackers != null) {
            for (ProgressTracker t : trackers) {
                attachProgressTracker(t);
            }
        }
    }
    
    
    @Override
    public void attachProgressTracker(Collection<ProgressTracker> trackers) {
        if (trackers != null) {
            for (ProgressTracker t : trackers) {
                attachProgressTracker(t);
            }
        }
    }


    @Override
    public void detachProgressTracker(ProgressTracker tracker) {
        // Removing a tracker that was never attached has no effect.
        if (tracker != null) {
            trackers.remove(tracker);
        }
    }


    @Override
    public void detachProgressTracker(ProgressTracker... trackers) {
        if (trackers != null) {
            for (ProgressTracker t : trackers) {
                detachProgressTracker(t);
            }
        }
    }


    @Override
    public void detachProgressTracker(Collection<ProgressTracker> trackers) {
        if (trackers != null) {
            for (ProgressTracker t : trackers) {
                detachProgressTracker(t);
            }
        }
    }
}
