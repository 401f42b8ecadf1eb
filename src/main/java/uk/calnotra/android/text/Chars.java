/*
 * Holds a shared character constant; the class cannot be instantiated.
 */
package uk.calnotra.android.text;

public final class Chars {

	public static final char ELIPSIS = '\u2026';

	private Chars() {
		throw new AssertionError();
	}
}
