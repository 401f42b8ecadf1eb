package uk.calnotra.android.progress;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import org.apache.commons.lang.Validate;

/**
 * The {@code ProgressReportingInputStream} is used for reporting the progress of reading from an 
 * input stream to any number of {@code ProgressTracker}s. The reporting is relative to the total
 * data read, represented as a long. To get the number of bytes read by a {@code ProgressTracker} it
 * must make the following calculation:
 * <code>User_data_read = ((current_progress / range_maximum) * (data_length))</code>
 * <p>
 * The {@code ProgressTracker}s are notified of the progress based on the given parameters and only 
 * when certain conditions are met. Between two consecutive progress updates there
 * must be {@code min_bytes_between_progress_update} bytes read and skipped for a 
 * {@code ProgressTracker} to be notified of the increase in progress. Although
 * some {@code ProgressTracker}s may ignore the increase in progress if the different between two 
 * progress values is too small. This is {@code ProgressTracker} dependent. The closing of the 
 * stream will always results in the {@code ProgressTracker}s being notified of the increased 
 * progress: 
 * {@code data_read(total_bytes) = ((data_length / data_length) * (data_length)) = data_length}
 * <p>
 * {@code ProgressTracker}s can be attached and detached from the {@code 
 * ProgressReportingInputStream} using {@link #attachProgressTracker(ProgressTracker...)} and 
 * {@link #detachProgressTracker(ProgressTracker...)}, respectively. To change other parameters of 
 * a {@code ProgressTracker} it must be done using that class.
 */
public class ProgressReportingInputStream extends FilterInputStream implements TrackableProgress {
    /**
     * Bytes that must be read or skipped between two progress notifications.
     */
    public static final long DEFAULT_BYTES_BETWEEN_PROGRESS_UPDATE = 1024;
    private LongProgressSource progress;
    private ProgressMulticaster multicast;
    private long dataLength;
    private long position;
    private final long minBytesBetweenProgressUpdate;
    private long markedPosition;
    private long lastUpdatePosition;


    
    /**
     * Constructs a new {@code ProgressReportingInputStream} wrapped around the given 
     * {@code InputStream}. 
     * <p>
     * Sets the minimum number of bytes that must be read or skipped before a {@code 
     * ProgressTracker} is notified to {@code DEFAULT_BYTES_BETWEEN_PROGRESS_UPDATE}.
     * @param in the {@code InputStream} being wrapped
     * @param dataLength The length of the data in the stream.
     * @throws IllegalArgumentException if {@code dataLength} is < 0
     */
    public ProgressReportingInputStream(InputStream in, long dataLength) {
        super(in);
        Validate.isTrue(dataLength >= 0, "dataLength is < 0. Cannot have a negative amount of data to read.");
        this.dataLength = dataLength;
        // Reports on the LongProgressSource default scale of 0..1000, not in bytes.
        progress = new LongProgressSource(dataLength);
        position = 0;
        minBytesBetweenProgressUpdate = DEFAULT_BYTES_BETWEEN_PROGRESS_UPDATE;
        // Starting one threshold below zero makes the first read or skip notify trackers, however
        // few bytes it moves.
        lastUpdatePosition = -minBytesBetweenProgressUpdate;
        
        multicast = new ProgressMulticaster();
        // Progress reaches trackers only through this multicaster.
        progress.append(multicast);
    }


    /* (non-Javadoc)
     * @see java.io.FilterInputStream#mark(int)
     */
    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        // Saved so reset can rewind the reported position to match the stream.
        markedPosition = position;
    }
    
    
    /* (non-Javadoc)
     * @see java.io.FilterInputStream#close()
     */
    @Override
    public void close() throws IOException {
        // Close always reports full progress and completion, even if fewer than dataLength bytes
        // were read. This happens before the wrapped stream is closed, so trackers are notified
        // even if that close throws.
        progress.setProgress(dataLength);
        progress.onTaskCompleted();
        super.close();
    }


    @Override
    public int read() throws IOException {
        int bite = super.read();
        if (bite != -1) {
            position += 1;
            // Throttles notifications to one per minBytesBetweenProgressUpdate bytes. For example,
            // single-byte reads report every 1024th byte.
            if ((position - lastUpdatePosition) >= minBytesBetweenProgressUpdate) {
                progress.setProgress(position);
                lastUpdatePosition = position;
            }
        }
        return bite;
    }

    
    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int dataRead = super.read(buffer, offset, count); 
        // -1 marks end of stream. A 0-byte read leaves the position unchanged.
        if (dataRead != -1) {
            position += dataRead;
            if ((position - lastUpdatePosition) >= minBytesBetweenProgressUpdate) {
                progress.setProgress(position);
                lastUpdatePosition = position;
            }
        }
        return dataRead;
    }


    /* (non-Javadoc)
     * @see java.io.FilterInputStream#reset()
     */
    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        position = markedPosition;
        // Reset bypasses the throttle and reports the rewound position at once. It also restarts
        // the throttle window from there.
        lastUpdatePosition = position;
        progress.setProgress(position);
    }


    @Override
    public long skip(long count) throws IOException {
        long skippedBytes = super.skip(count);
        // A negative skip result is ignored, so the position never moves backwards here.
        position += Math.max(0, skippedBytes);
        if ((position - lastUpdatePosition) >= minBytesBetweenProgressUpdate) {
            progress.setProgress(position);
            lastUpdatePosition = position;
        }
        
        return skippedBytes;
    }
    
    
    /**
     * Tracker management is delegated entirely to the multicaster.
     */
    @Override
    public void attachProgressTracker(Collection<ProgressTracker> trackers) {
        multicast.attachProgressTracker(trackers);
    }

    
    @Override
    public void attachProgressTracker(ProgressTracker tracker) {
        multicast.attachProgressTracker(tracker);
    }


    @Override
    public void attachProgressTracker(ProgressTracker... trackers) {
        multicast.attachProgressTracker(trackers);
    }
    
    
    @Override
    public void detachProgressTracker(ProgressTracker tracker) {
        multicast.detachProgressTracker(tracker);
    }

    
    @Override
    public void detachProgressTracker(ProgressTracker... trackers) {
        multicast.detachProgressTracker(trackers);
    }


    @Override
    public void detachProgressTracker(Collection<ProgressTracker> trackers) {
        multicast.detachProgressTracker(trackers);
    }
}
