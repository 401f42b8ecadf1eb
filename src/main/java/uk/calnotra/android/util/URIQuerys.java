/*
 * Converts between query strings and string maps, decoding and encoding each key and value with a
 * chosen charset, UTF-8 by default. The parse method splits on the component separator, then
 * splits each piece at the key-value separator. The compile method goes the other way over a map's
 * entries. The shorter overloads only fill in the default separators and charset. An unsupported
 * charset comes out as a RuntimeException wrapping UnsupportedEncodingException.
 */
package uk.calnotra.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import uk.calnotra.android.StringUtils;

public class URIQuerys {

	/**
	 * The default charset {@code UTF-8}.
	 */
	public static final String DEFAULT_CHARSET = "UTF-8";

	public static final char DEFAULT_COMPONENT_SEPARATOR = '&';
	public static final char DEFAULT_KEYVALUE_SEPARATOR = '=';

	/**
	 * Translates a string into application/x-www-form-urlencoded format using
	 * the provided encoding scheme.
	 * 
	 * @see URLEncoder#encode(String, String)
	 * @see #encode(String)
	 * @param s
	 * @param enc
	 * @return
	 */
	public static String encode(String s, String enc) {
		try {
			return URLEncoder.encode(s, enc);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Translates a string into application/x-www-form-urlencoded format using
	 * the encoding scheme {@value #DEFAULT_CHARSET}.
	 * 
	 * @see #encode(String, String)
	 * @param s
	 * @return
	 */
	public static String encode(String s) {
		return encode(s, DEFAULT_CHARSET);
	}

	public static String decode(String s) {
		return decode(s, DEFAULT_CHARSET);
	}

	public static String decode(String s, String enc) {
		try {
			return URLDecoder.decode(s, enc);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static Map<String, String> parse(String query) {
		return parse(query, DEFAULT_COMPONENT_SEPARATOR, DEFAULT_KEYVALUE_SEPARATOR, DEFAULT_CHARSET);
	}

	public static Map<String, String> parse(String query, char componentSeparator, char keyValueSeparator, String enc) {
		if (query == null) {
			throw new NullPointerException("query was null");
		}

		// A leading '?' is dropped, so a query kept with its marker parses the same as one without
		// it.
		if (query.startsWith("?")) {
			query = query.substring(1);
		}

		Map<String, String> map = null;
		int prev = 0;
		final int len = query.length();

		while (true) {
			int i = query.indexOf(componentSeparator, prev);
			// The loop ends once no separator remains and prev has passed the end. For "a=1&b"
			// (len 5), the pieces are "a=1" and "b", then prev becomes 6 and the loop breaks. A
			// trailing separator, as in "a&", ends the loop without an extra piece.
			if (0 >= i && prev >= len) {
				break;
			}

			if (i < 0) {
				i = len;
			}

			// Empty pieces, such as the gap in "a=1&&b=2", are skipped, so they never add an empty
			// key.
			if (i != prev) {
				if (map == null) {
					map = new HashMap<String, String>();
				}

				final int equalsPos = StringUtils.indexOf(query, keyValueSeparator, prev, i);
				String key, value;
				// A piece with no key-value separator becomes a key with an empty value, so "b"
				// yields b mapped to "".
				if (equalsPos < 0) {
					key = URIQuerys.decode(query.substring(prev, i), enc);
					value = "";
				} else {
					key = URIQuerys.decode(query.substring(prev, equalsPos), enc);
					value = URIQuerys.decode(query.substring(equalsPos + 1, i), enc);
				}
				// Duplicate keys overwrite: "a=1&a=2" leaves a mapped to 2.
				map.put(key, value);
			}

			prev = i + 1;
		}
		return (map == null || map.isEmpty()) ? java.util.Collections.<String, String> emptyMap()
				: java.util.Collections.unmodifiableMap(map);
	}

	public static String compile(Map<?, ?> keyValuePairs) {
		return compile(keyValuePairs, DEFAULT_COMPONENT_SEPARATOR, DEFAULT_KEYVALUE_SEPARATOR, DEFAULT_CHARSET);
	}

	public static String compile(final Map<?, ?> keyValuePairs, char componentSeparator, char keyValueSeparator,
			String enc) {
		if (keyValuePairs == null) {
			throw new NullPointerException("keyValuePairs was null");
		}

		if (keyValuePairs.isEmpty()) {
			return "";
		}

		final StringBuilder b = new StringBuilder();
		for (Map.Entry<?, ?> component : keyValuePairs.entrySet()) {
			// A separator goes before each entry except the first, and it is not doubled when an
			// earlier entry wrote nothing.
			if (b.length() > 0 && b.charAt(b.length() - 1) != componentSeparator) {
				b.append(componentSeparator);
			}

			// Null keys or values are treated as empty text.
			final String key = Objects.d3fault(Objects.safeToString(component.getKey()), "");
			final String value = Objects.d3fault(Objects.safeToString(component.getValue()), "");

			// Both present gives "k=v". A key alone gives "k", which parse reads back with an
			// empty value. A value alone gives "=v". When both are empty the entry is left out.
			if (key.length() > 0 && value.length() > 0) {
				b.append(encode(key, enc)).append(keyValueSeparator).append(encode(value, enc));
			} else if (key.length() > 0) {
				b.append(encode(key, enc));
			} else if (value.length() > 0) {
				b.append(keyValueSeparator).append(encode(value, enc));
			}
		}

		return b.toString();
	}

	/**
	 * Throwing here stops instances even through reflection, so the class is used only through its
	 * static methods.
	 */
	private URIQuerys() {
		throw new AssertionError();
	}
}
