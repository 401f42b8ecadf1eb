/*
 * Declares how to run a computation asynchronously and later hand its finished Future, tagged with
 * a caller key, to a Receiver through a Notifier; work can be given as a Callable or as a runnable
 * Future.
 */
package uk.calnotra.android.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface AsyncService
{
  <K, R> Future<R> registerComputation(K key, Callable<R> targetForThread, Receiver<K, Future<R>> receiver);

  <K, R, F extends Future<R> & Runnable> F registerComputation(K key, F futureResult, Receiver<K, Future<R>> receiver);

  <K, R, F extends Future<R> & Runnable> F registerComputation(K key, F futureResult, Receiver<K, Future<R>> receiver, Notifier notifier);
  
  <K, R> Future<R> registerComputation(K key, Callable<R> targetForThread, Receiver<K, Future<R>> receiver, Notifier notifier);
}
