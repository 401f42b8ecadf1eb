package uk.calnotra.android.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class AsyncServices
{
  private AsyncServices() { throw new AssertionError(); }
  
  /**
   * The callable is wrapped in a FutureTask, so its exceptions surface through Future.get().
   */
  public static <K, R> Future<R> doAsync(K key, Callable<R> callable, Receiver<K, Future<R>> receiver, Notifier notifier) {
    return doAsync(key, new FutureTask<R>(callable), receiver, notifier);
  }
  
  /**
   * Each call builds its own single-thread executor, so separate calls do not queue behind each
   * other.
   */
  public static <K, R, F extends Future<R> & Runnable> F doAsync(final K key, final F futureResult, final Receiver<K, Future<R>> receiver, final Notifier defaultNotifier) {
    final Executor executor = Executors.newSingleThreadExecutor();
    final AsyncService async = newAsyncService(executor, defaultNotifier);
    // defaultNotifier must be non-null; registerComputation rejects a null notifier.
    return async.registerComputation(key, futureResult, receiver, defaultNotifier);
  }
  
  public static AsyncService newAsyncService(final Executor executor, final Notifier defaultNotifier) {
    return new DefaultAsyncService(executor, defaultNotifier);
  }
}
