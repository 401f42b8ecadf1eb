/*
 * Assembles a crash log when an uncaught exception reaches this handler, then hands it on. Each
 * LogElement supplies a key and a value that are accumulated into one JSONObject, the finished
 * object is passed to every LogHandler in turn, and the base handler is then called. Failures of
 * single elements or handlers are caught and recorded, either under LOGGING_ERRORS_KEY or in the
 * Android log, so the remaining elements and handlers still run. mLog is created once and reused,
 * so a second uncaught exception accumulates onto the values from the first.
 */
package uk.co.calnotra.android.crashreporting;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* package */ final class LoggingUncaughtExceptionHandler extends ForwardingUncaughtExceptionHandler
{
	protected LoggingUncaughtExceptionHandler(
			Thread.UncaughtExceptionHandler baseHandler,
			@SuppressWarnings("hiding") Collection<LogElement> logElements,
			@SuppressWarnings("hiding") Collection<LogHandler> logHandlers)
	{
		super(baseHandler);

		if (logElements == null) {
			throw new NullPointerException("logElements was null");
		}

		if (logHandlers == null) {
			throw new NullPointerException("logHandlers was null");
		}

		// Copies are taken so the lists keep a fixed snapshot; their order follows the source
		// collection's iteration order.
		mLogElements = Collections.unmodifiableList(new ArrayList<LogElement>(logElements));
		mLogHandlers = Collections.unmodifiableList(new ArrayList<LogHandler>(logHandlers));
		mLog = new JSONObject();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		try {
			assembleLog(
					thread,
					ex);

			handleLog();
		} finally {
			// Running in finally means the base handler still receives the crash even if
			// assembling or handling the log throws.
			super.uncaughtException(thread, ex);
		}
	}

	private void handleLog()
	{
		if (mLogHandlers.isEmpty()) {
			Log.e(TAG, "no log handlers defined, unable to do anything with the log!");
		} else {
			for (LogHandler handler : mLogHandlers) {
				if (handler == null) {
					Log.e(TAG, "null handler encountered while handling log.");
					continue;
				}

				int oldHashCode = 0; 

				try {
					// the hash code is only recorded when assertions are enabled
					assert (oldHashCode = mLog.hashCode()) >= Integer.MIN_VALUE;

					handler.handleLog(mLog);

					// Every handler receives the same mLog object, so this check, active only with
					// assertions, catches a handler that changes it.
					assert oldHashCode == mLog.hashCode();
				} catch (Throwable e) {
					Log.e(TAG, "Caught exception while logging:\n" + Log.getStackTraceString(e));
				}
			}
		}
	}

	private void assembleLog(Thread thread, Throwable ex)
	{
		for (LogElement element : mLogElements) {
			if (element == null) {
				error("null LogElement encountered.");
			} else {
				String key = safelyGetKey(element);

				Object logSection = safelyGetLogSection(element, thread, ex);

				assert
						   logSection == null
						|| logSection == JSONObject.NULL
						|| logSection instanceof Boolean
						|| logSection instanceof Number
						|| logSection instanceof JSONArray
						|| logSection instanceof JSONObject
						|| logSection instanceof String;

				try {
					// accumulate stores a first value as is; a second value for the same key turns
					// the entry into an array, so values 1 and 2 give [1,2], and if the first
					// value was an array, later values are appended to it.
					mLog.accumulate(key, logSection);
				} catch (JSONException e) {
					error(String.format("Failed to add data for key: %s from LogElement: (%s, %s). Error: %s",
							key, element.getClass().getName(), element.toString(), Log.getStackTraceString(e)));
				}
			}
		}
	}

	private void error(String error)
	{
		assert mLog != null;

		try {
			// Errors accumulate under the reserved key, so several errors become an array of
			// messages.
			mLog.accumulate(LOGGING_ERRORS_KEY, error);
		} catch (JSONException e) {
			// this shouldn't happen
		}

		Log.e(TAG, "Error while loggin: " + error);
	}

	private String safelyGetKey(LogElement element)
	{
		assert element != null;

		String key = null;

		try {
			key = element.getKey();
		} catch (Throwable t) {
			// Ignore
		}

		if ( key == null
				|| key.length() == 0
				|| key.equals(LOGGING_ERRORS_KEY)) {
			// An element with no usable key falls back to its class name, and the reserved error
			// key is redirected the same way so no element can write into the error list.
			key = element.getClass().getName();
		}

		assert key != null;
		return key;
	}

	private Object safelyGetLogSection(LogElement element, Thread thread, Throwable ex)
	{
		assert element != null;

		Object logElement;

		try {
			logElement = element.retrieveInfo(thread, ex);
		} catch (Throwable t) {
			// An element that throws, or returns null, is still recorded under its key, with
			// JSONObject.NULL as the value.
			logElement = JSONObject.NULL;
		}

		if (logElement == null) {
			logElement = JSONObject.NULL;
		}

		return logElement;
	}


	public static final String TAG = "CrashReporting";

	public static final String LOGGING_ERRORS_KEY = "__LoggingErrors__";


	private final List<LogElement> mLogElements;
	private final List<LogHandler> mLogHandlers;

	private final JSONObject mLog;
}
