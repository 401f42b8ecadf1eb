package uk.calnotra.android.gametools.filesystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilities and other artifacts, mostly related to Filesystems.
 *
 */
public final class Filesystems {
    
    /**
     * Static utilities only; not instantiable.
     */
    private Filesystems() { }
    
    /**
     * Converts an API path to the relative form backends use. Null throws NullPointerException,
     * and a path without a leading '/' throws IllegalArgumentException. One leading slash and at
     * most one trailing slash are removed. Repeated or inner slashes are kept, so "/foo/bar/"
     * gives "foo/bar" and "/a//" gives "a/".
     */
    static String preparePath(String path) {
        // check for null
        if (path == null) {
            throw new NullPointerException("path was null");
        }
        // check for a leading /
        if (!path.startsWith("/")) {
            throw new IllegalArgumentException(path + " : path "
                    + "does not start with '" + Filesystem.PATH_SEPERATOR
                    + "'");
        }
        // trim off the leading '/'
        String trimmedPath = path.substring(1);
        // trim off the last '/'
        if (trimmedPath.endsWith("/")) {
            trimmedPath = trimmedPath.substring(0,
                    trimmedPath.length() - 1);
        }
        return trimmedPath;
    }

    /**
     * Reads a string from an input stream.
     * 
     * @param input The {@link InputStream} to read from.
     * 
     * @param charset The {@link Charset} to use while decoding <code>input</code>.
     * 
     * @param bufferSize Ignored; a fixed intermediate buffer of 256 chars is used
     *        while reading <code>input</code> into a {@link String}.
     * 
     * @return A {@link String} representing the contents of <code>input</code>.
     * 
     * @throws IOException If an I/O error occurred while reading <code>input</code>.
     */
    public static String readIntoString(InputStream input, Charset charset,
            int bufferSize) throws IOException {
        // input is not closed here; the caller owns it and must close it.
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, charset));
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[256];
        // read returns -1 at end of stream, so any count of 0 or less ends the loop. An empty
        // input yields "".
        for (;;) {
            int count = reader.read(buffer);
            if (count > 0) {
                builder.append(buffer, 0, count);
            } else {
                return builder.toString();
            }
        }
    }

    /**
     * Reads a string from an input stream.  See
     * {@link Filesystems#readIntoString(InputStream, Charset, int)}
     * 
     * @param input The {@link InputStream} to read from.
     * 
     * @return A {@link String} representing the contents of <code>input</code>.
     * 
     * @throws IOException If an I/O error occurred while reading <code>input</code>.
     */
    public static String readIntoString(InputStream input) throws IOException {
        try {
            // Every Java platform must support UTF-8, so neither catch below is expected to run.
            return readIntoString(input, Charset.forName("UTF-8"), 256);
        } catch (IllegalCharsetNameException e) {
            throw new AssertionError("This should not happen, "
                    + "UTF-8 is always supported.");
        } catch (UnsupportedCharsetException e) {
            throw new AssertionError("This should not happen, "
                    + "UTF-8 is always supported.");
        }
    }

    /**
     * The whole stream is decoded as UTF-8 first. Malformed JSON surfaces as JSONException, and
     * input is not closed.
     */
    public static JSONObject readAsJsonStream(InputStream input) throws IOException, JSONException {
        return new JSONObject(readIntoString(input));
    }
}
