package uk.calnotra.android.util;

public final class Lazyness {

	private Lazyness() {}

	/**
	 * A slower way of determining the calling class.
	 * 
	 * @return
	 */
	public static String getTagName() {
		// [0] is this method, [1] is the caller
		StackTraceElement[] trace = new Throwable().getStackTrace();
		StackTraceElement caller = trace[1];
		// This is the fully qualified name, and nested classes keep their $ form.
		return caller.getClassName();
	}
}
