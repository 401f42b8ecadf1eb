/*
 * Callback that receives a computed result together with the token that identifies it.
 */
package uk.calnotra.android.async;

public interface Receiver<T, R>
{
  void acceptResult(T token, R result);
}
