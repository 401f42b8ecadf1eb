/*
 * Adapts a Future-carrying Receiver into separate success and failure callbacks; finished always
 * runs first, then get unwraps the result.
 */
package uk.calnotra.android.async;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class EasyReceiver<Token, Result> implements Receiver<Token, Future<Result>>
{
  public final void acceptResult(final Token key, final Future<Result> value) {
    finished(key);
    try {
      final Result result = value.get();
      success(key, result);
    }
    catch (final InterruptedException e) {
      failure(key, e);
    }
    catch (final ExecutionException e) {
      // The ExecutionException wrapper is dropped, so failure receives the task's own exception.
      failure(key, e.getCause());
    }
  }
  
  protected void finished(final Token key) {}
  
  protected abstract void success(final Token key, final Result result);
  
  protected abstract void failure(final Token key, final Throwable throwable);
}
