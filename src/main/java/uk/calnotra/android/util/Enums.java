package uk.calnotra.android.util;

public final class Enums {

	private Enums() {}

	/**
	 * Finds a value of an enumeration that matches the specified name.
	 * Comparison of the name is case-insensitive. If the {@code enumName}
	 * doesn't match any of the {@code values} then the {@code defaultValue} is
	 * returned.
	 * 
	 * @param <T>
	 * @param enumName
	 * @param defaultValue
	 * @param values
	 * @return
	 */
	public static <T extends Enum<T>> T forName(String enumName, T defaultValue, T[] values) {
		for (T constant : values) {
			// The first match in values order wins. A null enumName matches nothing, so
			// defaultValue is returned.
			if (constant.name().equalsIgnoreCase(enumName)) {
				return constant;
			}
		}
		return defaultValue;
	}
}
