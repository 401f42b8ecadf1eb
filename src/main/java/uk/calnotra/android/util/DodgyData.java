package uk.calnotra.android.util;

/**
 * Methods to handle dodgy data.
 */
public final class DodgyData {

	private DodgyData() {}

	/**
	 * Returns default if <strong>target</strong> is <tt>null</tt>
	 * 
	 * @param target
	 * @param d3fault
	 * @return
	 */
	public static final <T> T defaultIfNull(final T target, final T d3fault) {
		return target == null ? d3fault : target;
	}

	/**
	 * Throws {@link NullValueException} if the <strong>target</strong> is
	 * <tt>null</tt>.
	 * 
	 * @param target
	 * @param valueName
	 * @return
	 * @throws NullValueException
	 * @see #throwNotNull(Object)
	 */
	public static final <T> T throwNotNull(final T target, final String valueName) throws NullValueException {
		if (target == null) {
			// This is a checked exception, so callers must handle or declare it, unlike
			// Validate.notNull.
			throw new NullValueException(valueName);
		}
		return target;
	}

	/**
	 * Throws the <strong>exception</strong> if the <strong>target</strong> is
	 * <tt>null</tt>.
	 * 
	 * @param target
	 * @param exception
	 * @return
	 * @throws Ex
	 */
	public static final <T, Ex extends Throwable> T throwNotNull(final T target, final Ex exception) throws Ex {
		// The caller builds the exception before the check, so it is created even when target is
		// non-null.
		if (target == null) {
			throw exception;
		}
		return target;
	}

	/**
	 * Throws {@link NullValueException} if the <strong>target</strong> is
	 * <tt>null</tt>.
	 * 
	 * @param target
	 * @return
	 * @throws NullValueException
	 * @see #throwNotNull(Object, String)
	 */
	public static final <T> T throwNotNull(final T target) throws NullValueException {
		if (target == null) {
			throw new NullValueException();
		}
		return target;
	}

	/**
	 * Used by {@link DodgyData#throwNotNull(Object)} method when the target
	 * value was <tt>null</tt>.
	 * 
	 */
	public static class NullValueException extends Exception {
		/**
		 * Without valueName the exception carries no message.
		 */
		public NullValueException() {}

		public NullValueException(final String valueName) {
			super("Value was null: '" + valueName + "'");
		}
	}

}
