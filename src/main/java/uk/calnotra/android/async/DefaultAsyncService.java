/*
 * Runs each registered computation on the given Executor and, once it has run, hands its Future
 * back to a Receiver through a Notifier. The Callable overloads wrap the work in a FutureTask and
 * delegate to the Future overloads. The three-argument overloads fill in the default notifier.
 * Each registration is wrapped in a FutureWrapper, which calls the Future's run and only then
 * notifies, so the receiver is given the Future after its run has returned.
 */
package uk.calnotra.android.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

final class DefaultAsyncService implements AsyncService
{
  private final Executor mExecutor;
  
  private final Notifier mDefaultNotifier;
  
  public DefaultAsyncService(final Executor executor, final Notifier defaultNotifier) {
    if (executor == null) {
      throw new NullPointerException("executor was null");
    }
    
    mExecutor = executor;
    // The default notifier is not checked here; a null one is rejected only when a three-argument
    // overload passes it to the four-argument one.
    mDefaultNotifier = defaultNotifier;
  }
  
  public <K, R, F extends Future<R> & Runnable> F registerComputation(final K key, final F futureResult, Receiver<K, Future<R>> receiver, final Notifier notifier) {
    if (futureResult == null) {
      throw new NullPointerException("future was null");
    }
    if (receiver == null) {
      throw new NullPointerException("receiver was null");
    }
    if (notifier == null) {
      throw new NullPointerException("notifier was null");
    }
    
    final FutureWrapper<K, R, F> wrappedFuture = new FutureWrapper<K, R, F>(key, futureResult, receiver, notifier);
    mExecutor.execute(wrappedFuture);
    // The caller's own Future is returned, not the wrapper, so get and cancel act on the real task
    // while notification happens on the executor's thread.
    return futureResult;
  }
  
  public <K, R, F extends Future<R> & Runnable> F registerComputation(final K key, final F futureResult, final Receiver<K, Future<R>> receiver) {
    return this.registerComputation(key, futureResult, receiver, mDefaultNotifier);
  }
  
  public <K, R> Future<R> registerComputation(final K key, final Callable<R> targetForThread, final Receiver<K, Future<R>> receiver, final Notifier notifier) {
    if (targetForThread == null) {
      throw new NullPointerException("result was null");
    }

    return this.registerComputation(key, new FutureTask<R>(targetForThread), receiver, notifier);
  }
  
  public <K, R> Future<R> registerComputation(final K key, final Callable<R> targetForThread, final Receiver<K, Future<R>> receiver) {
    return this.registerComputation(key, targetForThread, receiver, mDefaultNotifier);
  }
  
  private static final class FutureWrapper<K, R, F extends Future<R> & Runnable> implements Runnable
  {
    private final K mKey;
    
    private final F mFutureResult;
    
    private final Receiver<K, Future<R>> mReceiver;
    
    private final Notifier mNotifier;
    
    /**
     * getAndSet makes the check and the mark one atomic step, so a wrapper executed twice fails on
     * the second run.
     */
    private final AtomicBoolean mIsStarted;
    
    public FutureWrapper(final K key, final F futureResult, final Receiver<K, Future<R>> receiver, final Notifier notifier) {
      if (futureResult == null) {
        throw new NullPointerException("futureResult was null");
      }
      if (receiver == null) {
        throw new NullPointerException("receiver was null");
      }
      if (notifier == null) {
        throw new NullPointerException("notifier was null");
      }

      mKey = key;
      mFutureResult = futureResult;
      mReceiver = receiver;
      mNotifier = notifier;
      mIsStarted = new AtomicBoolean(false);
    }
    
    public void run() {
      if (mIsStarted.getAndSet(true)) {
        throw new IllegalStateException("Already started this task.");
      }
      
      // A FutureTask stores its task's exception instead of throwing it here, so the notifier is
      // still reached and the receiver sees the failure through get.
      mFutureResult.run();
      mNotifier.notifyReciever(mReceiver, mKey, mFutureResult);
    }
  }
}
