package uk.calnotra.android.util;

/**
 * Argument validation helpers.
 */
public final class Validate {

	private Validate() {}

	/**
	 * Validates an object is not null.
	 * 
	 * @param object
	 * @param variableName
	 *            The name of the variable being examined.
	 * @throws NullPointerException
	 */
	public static void notNull(Object object, String variableName) {
		if (object == null) {
			// This is unchecked, so callers need not declare it, unlike DodgyData.throwNotNull.
			throw new NullPointerException(String.format("The variable '%s' was null.", variableName));
		}
	}
}
