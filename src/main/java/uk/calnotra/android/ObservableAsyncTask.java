package uk.calnotra.android;

import android.os.AsyncTask;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.Validate;

public abstract class ObservableAsyncTask<Params, Progress, Result>
extends AsyncTask<Params, Progress, Result>
{
	/**
	 * The type parameters are in the order Result, Progress, the reverse of the task's own
	 * Progress, Result.
	 */
	public interface AsyncTaskObserver<Result, Progress>
	{
		public void onPreExecute();
		public void onCancelled();
		public void onProgressUpdate(Progress... progress);
		public void onPostExecute(Result result);
	}

	/**
	 * A HashSet holds each observer once, by equals and hashCode, and calls them in no fixed
	 * order. Callbacks must not add or remove observers, since the set is iterated directly.
	 */
	private Set<AsyncTaskObserver<Result, Progress>> observers = new HashSet<AsyncTaskObserver<Result, Progress>>();

	public ObservableAsyncTask()
	{
		this(null);
	}

	/**
	 * Constructor that takes and adds an observer.
	 *
	 * @param observer The target observer of this AsyncTask. Notification of the events in this task will be broadcasted
	 * to all registered observers. May be null, in which case no observer is added.
	 */
	public ObservableAsyncTask(final AsyncTaskObserver<Result, Progress> observer)
	{
		super();

		if (observer != null) this.observers.add(observer);
	}

	public boolean addObserver(final AsyncTaskObserver<Result, Progress> observer)
	{
		Validate.isTrue(observer != null, "listener was null");
		return this.observers.add(observer);
	}

	public boolean removeObserver(final AsyncTaskObserver<Result, Progress> observer)
	{
		Validate.isTrue(observer != null, "observer was null");
		return this.observers.remove(observer);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled()
	{
		for (AsyncTaskObserver<Result, Progress> observer: this.observers)
		{
			observer.onCancelled();
		}
	}

	@Override
	protected void onPreExecute()
	{
		for (AsyncTaskObserver<Result, Progress> observer: this.observers)
		{
			observer.onPreExecute();
		}
	}

	@Override
	protected void onProgressUpdate(Progress... values)
	{
		for (AsyncTaskObserver<Result, Progress> observer: this.observers)
		{
			observer.onProgressUpdate(values);
		}
	}

	@Override
	protected void onPostExecute(Result result)
	{
		// A cancelled task reports only onCancelled and never onPostExecute.
		if (isCancelled()) return;

		for (AsyncTaskObserver<Result, Progress> observer: this.observers)
		{
			observer.onPostExecute(result);
		}
	}
}
