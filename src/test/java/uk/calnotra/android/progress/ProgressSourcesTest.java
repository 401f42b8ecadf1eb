/*
 * Drives each kind of progress source and a multicaster, recording what reaches a tracker. Sources
 * clamp progress to their range, a long source maps its range onto 0-1000, a combined source adds
 * up its children's progress and ranges, and a stream reports bytes read against an expected
 * length.
 */
package uk.calnotra.android.progress;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.LongRange;
import org.junit.Test;

public class ProgressSourcesTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty event list.
     */
    private final RecordingTracker tracker = new RecordingTracker();

    @Test
    public void defaultSourceReportsProgressKeptInsideItsRange() {
        DefaultProgressSource source = new DefaultProgressSource(100);
        source.append(tracker);
        source.setProgress(90);
        // Ninety plus 20 is 110, clamped to 100; shrinking the range to 0-50 clamps it to 50, and
        // 120 is clamped to 50 and still reported.
        source.appendProgress(20);
        source.setRange(new IntRange(0, 50));
        source.setProgress(120);
        assertEquals(Arrays.asList("90 of 0-100", "100 of 0-100", "50 of 0-50", "50 of 0-50"), tracker.events);
    }

    @Test
    public void longSourceScalesProgressPastTheIntRange() {
        LongProgressSource source = new LongProgressSource(5000000000L);
        source.append(tracker);
        source.appendProgress(4000000000L);
        // Growing the range scales the progress down to it; progress then goes on from where it was.
        source.setRange(new LongRange(0, 6000000000L));
        // Traced: 4 billion of 5 billion is 800 of 1000; over 6 billion it becomes 666, the
        // fraction dropped; adding 1 billion makes 5 of 6 billion, 833.
        source.appendProgress(1000000000L);
        assertEquals(Arrays.asList("800 of 0-1000", "666 of 0-1000", "833 of 0-1000"), tracker.events);
    }

    @Test
    public void combinedSourceReportsTheSumOfItsChildren() {
        CombinatorialProgressSource combined = new CombinatorialProgressSource();
        DefaultProgressSource first = new DefaultProgressSource(100);
        DefaultProgressSource second = new DefaultProgressSource(50);
        combined.addContributor(first);
        combined.addContributor(second);
        combined.append(tracker);
        first.onTaskStarted();
        second.onTaskStarted();
        first.setProgress(50);
        second.setProgress(25);
        first.onTaskCompleted();
        second.onTaskCompleted();
        // One started and one completed reach the tracker for two children; the first report
        // covers only the first child's 0-100, and once the second reports, its 0-50 joins for
        // 0-150.
        assertEquals(Arrays.asList("started", "50 of 0-100", "75 of 0-150", "completed"), tracker.events);
    }

    @Test
    public void combinedSourceCountsEachChildFromItsRangesMinimum() {
        CombinatorialProgressSource combined = new CombinatorialProgressSource();
        DefaultProgressSource first = new DefaultProgressSource(10, 50);
        DefaultProgressSource second = new DefaultProgressSource(40);
        combined.addContributor(first);
        combined.addContributor(second);
        combined.append(tracker);
        first.setProgress(30);
        second.setProgress(20);
        // The first child's range 10-50 counts from 10, so 30 is 20 of 40; the second's 20 of 40
        // brings the total to 40 of 80.
        assertEquals(Arrays.asList("20 of 0-40", "40 of 0-80"), tracker.events); // both half done
    }

    @Test
    public void multicasterTellsEveryAttachedTracker() {
        ProgressMulticaster multicaster = new ProgressMulticaster();
        RecordingTracker detached = new RecordingTracker();
        multicaster.attachProgressTracker(tracker, detached);
        multicaster.onTaskStarted();
        multicaster.detachProgressTracker(detached);
        multicaster.onProgressUpdate(5, new IntRange(0, 10));
        multicaster.onTaskCompleted();
        assertEquals(Arrays.asList("started", "5 of 0-10", "completed"), tracker.events);
        assertEquals(Arrays.asList("started"), detached.events);
    }

    @Test
    public void streamReportsTheBytesReadAndFullProgressOnClose() throws IOException {
        ProgressReportingInputStream in = new ProgressReportingInputStream(new ByteArrayInputStream(new byte[4096]), 2048);
        in.attachProgressTracker(tracker);
        // The 2048 given at construction is the expected length, so 1024 bytes read is half, 500
        // of 1000.
        assertEquals(1024, in.read(new byte[1024]));
        // Fewer than 1024 bytes since the last report: nothing is reported.
        in.read();
        in.skip(1023);
        // By the close, read and skip together have taken 2048 bytes, which is 1000 of 1000.
        in.close();
        assertEquals(Arrays.asList("500 of 0-1000", "1000 of 0-1000", "completed"), tracker.events);
    }
}
