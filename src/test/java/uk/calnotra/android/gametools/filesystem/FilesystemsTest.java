/*
 * Checks that readAsJsonStream decodes a UTF-8 byte stream into JSON intact, both a multi-byte
 * character and a value longer than a single buffer read.
 */
package uk.calnotra.android.gametools.filesystem;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

public class FilesystemsTest {

    @Test
    public void readsAStreamAsUtf8Json() throws Exception {
        // Longer than the 256-char read buffer, with a two-byte character in it.
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            text.append('x');
        }
        // The ü in the name takes two bytes in UTF-8, and the 300-character text must be joined
        // across reads.
        final String json = "{\"name\": \"Zürich\", \"text\": \"" + text + "\"}";

        final JSONObject read = Filesystems.readAsJsonStream(
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));

        assertEquals("Zürich", read.getString("name"));
        assertEquals(text.toString(), read.getString("text"));
    }
}
