/*
 * Drives ObservableAsyncTask and MiniCron on a direct executor and writes each observer callback
 * into events as text, so one assertion can compare the whole sequence. The background work runs
 * on the calling thread, while callbacks posted to the main looper arrive only when the test idles
 * it. JUnit makes a new instance for each test method, so events starts empty in each.
 */
package uk.calnotra.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.calnotra.android.ObservableAsyncTask.AsyncTaskObserver;

@RunWith(RobolectricTestRunner.class)
public class ObservableAsyncTaskTest {
    private final List<String> events = new ArrayList<String>();

    /**
     * Records every callback; onProgressUpdate keeps only the first value.
     */
    private final AsyncTaskObserver<String, Integer> observer = new AsyncTaskObserver<String, Integer>() {
        public void onPreExecute() { events.add("pre"); }
        public void onCancelled() { events.add("cancelled"); }
        public void onProgressUpdate(Integer... progress) { events.add("progress " + progress[0]); }
        public void onPostExecute(String result) { events.add("post " + result); }
    };

    /**
     * Publishes 50, then returns its first parameter, cancelling itself first when that parameter
     * is null.
     */
    private static class Task extends ObservableAsyncTask<String, Integer, String> {
        Task(AsyncTaskObserver<String, Integer> observer) {
            super(observer);
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress(50);
            if (params[0] == null) cancel(false);
            return params[0];
        }
    }

    /**
     * Runs each command at once on the caller, so doInBackground has finished when
     * executeOnExecutor returns.
     */
    private final Executor direct = new Executor() {
        public void execute(Runnable command) { command.run(); }
    };

    @Test
    @SuppressWarnings("deprecation")
    public void observersGetTheTaskCallbacks() {
        new Task(observer).executeOnExecutor(direct, "done");
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled task tells its observers so instead of handing them a result.
        Task cancelled = new Task(null);
        cancelled.addObserver(observer);
        // The cast passes one null parameter rather than a null array, so params[0] exists and is
        // null.
        cancelled.executeOnExecutor(direct, (String) null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("pre", "progress 50", "post done", "pre", "progress 50", "cancelled"), events);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void miniCronTellsItsObserverAfterItsTime() {
        // The text reads "200 ms" only if at least 200 million nanoseconds passed before
        // onPostExecute ran.
        final long start = System.nanoTime();
        new MiniCron(new AsyncTaskObserver<Void, Void>() {
            public void onPreExecute() { }
            public void onCancelled() { }
            public void onProgressUpdate(Void... progress) { }
            public void onPostExecute(Void result) { events.add("told after " + (System.nanoTime() - start >= 200000000L ? "200 ms" : "less")); }
        }, 200).executeOnExecutor(direct);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("told after 200 ms"), events);
    }
}
