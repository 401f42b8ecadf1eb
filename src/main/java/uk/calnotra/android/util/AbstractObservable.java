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
			// limit is read once, so observers added during notification are not visited in this
			// round.
			for (int i = 0, limit = mObservers.size(); i < limit; i++) {
				onNotifyObserver(mObservers.get(i));
			}
		}
	}

}
