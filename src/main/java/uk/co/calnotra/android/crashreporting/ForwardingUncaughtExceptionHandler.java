package uk.co.calnotra.android.crashreporting;

/**
 * An uncaught exception handler that passes each exception on to the handler it was built on.
 */
/* package */ class ForwardingUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private final Thread.UncaughtExceptionHandler mBaseHandler;

	protected ForwardingUncaughtExceptionHandler(Thread.UncaughtExceptionHandler baseHandler)
	{
		mBaseHandler = baseHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		// There may have been no handler before this one.
		if (mBaseHandler != null) {
			mBaseHandler.uncaughtException(thread, ex);
		}
	}
}
