/*
 * Supplies two Notifier strategies: a shared one that calls the receiver directly on the calling
 * thread, and one that posts the call to an Android Handler so that it runs on that handler's
 * thread.
 */
package uk.calnotra.android.async;

import android.os.Handler;

public final class Notifiers
{
  private Notifiers() { throw new AssertionError(); }
  
  private static final Notifier DEFAULT_NOTIFIER = new Notifier()
  {
    public <T, R> void notifyReciever(Receiver<T, R> reciever, T token, R value) {
      reciever.acceptResult(token, value);
    }
  };
  
  public static Notifier defaultNotifier() {
    return DEFAULT_NOTIFIER;
  }
  
  public static Notifier newHandlerNotifier(final Handler handler) {
    return new HandlerNotifier(handler);
  }
  
  static final class HandlerNotifier implements Notifier
  {
    private final Handler mHandler;
    
    public HandlerNotifier(final Handler handler) {
      if (handler == null) {
        throw new NullPointerException("handler was null");
      }

      mHandler = handler;
    }

    public <T, R> void notifyReciever(final Receiver<T, R> reciever, final T token, final R value) {
      // post returns at once; the receiver runs later on the handler's looper thread, using the
      // token and value captured by this Runnable.
      mHandler.post(new Runnable()
      {
        public void run() {
          reciever.acceptResult(token, value);
        }
      });
    }
  }
}
