/*
 * Swaps null for a fallback: safeToString yields a default instead of calling toString, and
 * d3fault returns its second argument.
 */
package uk.calnotra.android.util;

/**
 * Null-safe object helpers.
 */
public final class Objects {

	private Objects() {
		throw new AssertionError();
	}

	public static String safeToString(Object o) {
		return safeToString(o, "");
	}

	public static String safeToString(Object o, String d3fault) {
		return (o == null) ? d3fault : o.toString();
	}

	public static <T> T d3fault(T object, T d3fault) {
		return (object == null) ? d3fault : object;
	}
}
