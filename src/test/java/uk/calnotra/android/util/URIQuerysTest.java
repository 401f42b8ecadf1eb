/*
 * Tests URIQuerys: form-style percent encoding and its inverse, parsing a query string into a map,
 * and compiling a map back into a query string.
 */
package uk.calnotra.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class URIQuerysTest {

    @Test
    public void encodeAndDecodeAreInverse() {
        assertEquals("a+b%26c%3D%C3%A9", URIQuerys.encode("a b&c=\u00e9"));
        assertEquals("a b&c=\u00e9", URIQuerys.decode("a+b%26c%3D%C3%A9"));
    }

    @Test
    public void parseSplitsComponentsAtTheFirstSeparator() {
        // The leading '?' is dropped, the empty piece between '&&' is skipped, a key without '='
        // maps to an empty string, and only the first '=' splits key from value, leaving four
        // entries.
        Map<String, String> query = URIQuerys.parse("?a=1&&flag&b=x%3Dy=z&c%20d=%26");
        assertEquals(4, query.size());
        assertEquals("1", query.get("a"));
        assertEquals("", query.get("flag"));
        assertEquals("x=y=z", query.get("b"));
        assertEquals("&", query.get("c d"));
        assertTrue(URIQuerys.parse("").isEmpty());
        // Pair separator, key-value separator and charset can be given, here ';' and ':'.
        assertEquals("2", URIQuerys.parse("k:2;j:3", ';', ':', "UTF-8").get("k"));
    }

    @Test
    public void compileJoinsEncodedComponents() {
        Map<String, Object> pairs = new LinkedHashMap<String, Object>();
        pairs.put("a", "1 2");
        // Per the expected string, an empty key is left out, a null value writes the bare key, and
        // a non-string value is written in its string form.
        pairs.put("", "");
        pairs.put("flag", null);
        pairs.put("b&", 3);
        assertEquals("a=1+2&flag&b%26=3", URIQuerys.compile(pairs));
        assertEquals("", URIQuerys.compile(new LinkedHashMap<String, String>()));
    }
}
