/*
 * Decides how, and on which thread, a receiver gets its result.
 */
package uk.calnotra.android.async;

public interface Notifier
{
  <T, R> void notifyReciever(Receiver<T, R> reciever, T token, R value);
}
