/*
 * Builds a one-shot crash-logging setup: log elements and log handlers are collected, then apply()
 * installs a LoggingUncaughtExceptionHandler as the process-wide default uncaught exception
 * handler, wrapping whatever default was set before. configure() refuses to create a builder once
 * any builder has applied successfully, and each builder rejects every further call after its own
 * apply() has started.
 */
package uk.co.calnotra.android.crashreporting;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashSet;
import java.util.Set;

public final class CrashLogging
{
	public static CrashLogging configure()
	{
		if (s_hasBeenApplied) {
			throw new IllegalStateException("crash logging has already been configured");
		}

		return new CrashLogging();
	}

	public CrashLogging withElement(LogElement element)
	{
		checkIfApplied();

		if (element == null) {
			throw new NullPointerException("element was null");
		}

		m_elements.add(element);

		return this;
	}

	public CrashLogging withHandler(LogHandler handler)
	{
		checkIfApplied();

		if (handler == null) {
			throw new NullPointerException("handler was null");
		}

		m_handlers.add(handler);

		return this;
	}

	private void checkIfApplied()
	{
		if (m_isApplied) {
			throw new IllegalStateException("apply() has already been called, cannot touch the Builder.");
		}
	}

	public void apply()
	{
		checkIfApplied();
		// The flag is set before the emptiness checks, so an apply() that throws still locks this
		// builder; s_hasBeenApplied stays false in that case, so configure() can be called again
		// for a fresh builder.
		m_isApplied = true;

		if (m_elements.isEmpty()) {
			throw new IllegalStateException("no log elements have been defined");
		}

		if (m_handlers.isEmpty()) {
			throw new IllegalStateException("no log handlers have been defined");
		}

		// The previous default handler is captured here so crashes are still forwarded to it after
		// logging.
		final UncaughtExceptionHandler handler = new LoggingUncaughtExceptionHandler(
				Thread.getDefaultUncaughtExceptionHandler(),
				m_elements,
				m_handlers);

		Thread.setDefaultUncaughtExceptionHandler(handler);

		s_hasBeenApplied = true;
	}

	public static boolean isApplied()
	{
		return s_hasBeenApplied;
	}


	// Private members

	private CrashLogging()
	{
		// no-op
	}


	/**
	 * Sets drop duplicates by equals(), so adding the same element or handler twice registers it
	 * once, and iteration order is unspecified.
	 */
	private Set<LogElement> m_elements = new HashSet<LogElement>();
	private Set<LogHandler> m_handlers = new HashSet<LogHandler>();

	private boolean m_isApplied = false;

	private static boolean s_hasBeenApplied = false;
}
