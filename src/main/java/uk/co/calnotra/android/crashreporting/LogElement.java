package uk.co.calnotra.android.crashreporting;

/**
 * <p>
 * A <code>LogElement</code> is a section of a JSON log that represents a particular subject, for which
 * a log handler may wish to know information. <code>LogElement</code>s are used by a
 * {@link LoggingUncaughtExceptionHandler} to build a JSON category, based on the key and content that was
 * retrieved after an uncaught exception occurs. For example, a <code>LogElement</code> might have a key of
 * "threads" which contains an array of records for each <code>Thread</code> in the application.
 * </p>
 */
public interface LogElement
{
	/**
	 * <p>
	 * Gets the key to use for this <code>LogElement</code>.
	 * </p>
	 * <p>
	 * It is possible that multiple <code>LogElement</code>s may be configured with the same key, which will
	 * result in values being accumulated for that key.
	 * </p>
	 * <p>
	 * Since values are accumulated per key, the following conditions apply to the values
	 * returned by {@link #retrieveInfo ::retrieveInfo} based on the value returned via this key:
	 * </p>
	 * <ul>
	 * <li>If this <code>LogElement</code> returns a <code>JSONArray</code> then all subsequent values are appended</li>
	 * <li>If this <code>LogElement</code> returns any other object and a previous value was given, the values will
	 * be transformed into a <code>JSONArray</code> of all previous values.</li>
	 * </ul>
	 * 
	 * @return The key to use for the category that is created by this LogElement when its value is included in the JSON log.
	 */
	public String getKey();

	/**
	 * <p>
	 * Gets information for this category. Note that an exception may be passed into this method
	 * as it is possible to use <code>LogElement</code>s to capture information about the exception
	 * that caused this log to be constructed.
	 * </p>
	 * 
	 * @param thread The thread on which the crash occurred.
	 * @param ex The exception that caused the crash.
	 */
	public Object retrieveInfo(
			Thread thread,
			Throwable ex);
}
