package uk.calnotra.android.util;

import java.util.ArrayList;

/**
 * Observer registry. Subclasses say what notifying a single observer does through
 * onNotifyObserver.
 */
public abstract class AbstractObservable<T> {

	public abstract boolean addObserver(T observer);

	public abstract boolean removeObserver(T observer);

	public abstract void doNotify();

	protected abstract void onNotifyObserver(T observer);

	public static abstract class CheapNotificationObservable<T> extends AbstractObservable<T> {

		private final ArrayList<T> mObservers;

		public CheapNotificationObservable() {
			this.mObservers = new ArrayList<T>(0);
		}

		@Override
		public final boolean addObserver(T observer) {
			// Duplicates are rejected via equals, so an observer is notified once per doNotify.
			return mObservers.contains(observer) ? false : (mObservers.add(observer));
		}

		@Override
		public final boolean removeObserver(T observer) {
			return mObservers.remove(observer);
		}

		@Override
		public void doNotify() {
			// A copy is walked, so observers added or removed during notification leave this round
			// as it was: those added are not visited, and those removed are still told.
			ArrayList<T> observers = new ArrayList<T>(mObservers);
			for (int i = 0, limit = observers.size(); i < limit; i++) {
				onNotifyObserver(observers.get(i));
			}
		}
	}

}
