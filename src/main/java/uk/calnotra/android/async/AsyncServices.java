package uk.calnotra.android.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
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
   * other. The executor is shut down once given its task, so its thread ends when the task does.
   */
  public static <K, R, F extends Future<R> & Runnable> F doAsync(final K key, final F futureResult, final Receiver<K, Future<R>> receiver, final Notifier defaultNotifier) {
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final AsyncService async = newAsyncService(executor, defaultNotifier);
    try {
      // defaultNotifier must be non-null; registerComputation rejects a null notifier.
      return async.registerComputation(key, futureResult, receiver, defaultNotifier);
    } finally {
      executor.shutdown();
    }
  }
  
  public static AsyncService newAsyncService(final Executor executor, final Notifier defaultNotifier) {
    return new DefaultAsyncService(executor, defaultNotifier);
  }
}
