package uk.calnotra.android.progress;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.IntRange;

/** Writes down each event it is told of, as "50 of 0-100", "started" or "completed". */
class RecordingTracker extends ProgressSource {
    final List<String> events = new ArrayList<String>();

    @Override
    public void onProgressUpdate(int progress, IntRange range) {
        events.add(progress + " of " + range.getMinimumInteger() + "-" + range.getMaximumInteger());
    }

    @Override
    public void onTaskStarted() {
        events.add("started");
    }

    @Override
    public void onTaskCompleted() {
        events.add("completed");
    }
}
