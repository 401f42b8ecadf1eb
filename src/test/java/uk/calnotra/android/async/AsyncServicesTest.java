/*
 * Runs one computation that succeeds and one that throws through AsyncServices.doAsync, then
 * checks that the receiver is given the result or the thrown exception under each key.
 */
package uk.calnotra.android.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AsyncServicesTest {
    @Test
    public void receiverGetsTheResultOrTheComputationsOwnFailure() throws InterruptedException {
        // A concurrent map is used because the callbacks may run on other threads than the test.
        final Map<String, Object> outcomes = new ConcurrentHashMap<String, Object>();
        // One count per computation, so await returns once both callbacks have run.
        final CountDownLatch done = new CountDownLatch(2);
        EasyReceiver<String, Integer> receiver = new EasyReceiver<String, Integer>() {
            protected void success(String key, Integer result) { outcomes.put(key, result); done.countDown(); }
            protected void failure(String key, Throwable throwable) { outcomes.put(key, throwable); done.countDown(); }
        };
        // The test keeps this instance so it can check that failure receives the exception the
        // computation threw.
        final IllegalStateException broken = new IllegalStateException("broken");
        AsyncServices.doAsync("sum", new Callable<Integer>() {
            public Integer call() { return 1 + 2; }
        }, receiver, Notifiers.defaultNotifier());
        AsyncServices.doAsync("fail", new Callable<Integer>() {
            public Integer call() { throw broken; }
        }, receiver, Notifiers.defaultNotifier());
        // The 10 second bound makes a callback that never arrives fail the test instead of hanging
        // it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(3, outcomes.get("sum"));
        assertEquals(broken, outcomes.get("fail"));
    }
}
