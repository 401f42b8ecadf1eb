package uk.co.calnotra.android.crashreporting.handlers;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.calnotra.android.crashreporting.LogHandler;

/**
 * A CrashReporter handler that writes the specified log object to a file on the device's external storage.
 */
public final class FileLogHandler implements LogHandler
{
  public final static String TAG = "FileLogHandler";

  private final File mPath;
  private final int mJsonIndentSpaces;
  private final String mPrefix;

  /**
   * Construct a new file log handler.
   * 
   * @param path A relative path on the device's external storage directory where the log file should be stored.
   * @param filenamePrefix The file prefix to use, e.g. myLog will result in a file named myLog-[timestamp].crashlog.txt
   * @param jsonIndentSpaces The number of spaces to use for indentation of the JSON output.
   */
  public FileLogHandler(String path, String filenamePrefix, int jsonIndentSpaces)
  {
    if (path == null)
      throw new IllegalArgumentException(String.format("directory was null: '%s'", path));
    else if (jsonIndentSpaces < 0)
      throw new IllegalArgumentException("indentSpaces was < 0 : " + jsonIndentSpaces);
    else if ((filenamePrefix == null) || (filenamePrefix.length() == 0))
      throw new IllegalArgumentException("filename was null or empty.");

    // A separator is added only when path lacks a leading slash, so "logs" and "/logs" both become
    // <root>/logs. The root is read once, at construction.
    mPath = new File(Environment.getExternalStorageDirectory() + (path.startsWith("/") ? "" : "/") + path);
    mJsonIndentSpaces = jsonIndentSpaces;
    mPrefix = filenamePrefix;
  }

  /**
   * Writes the specified log object to a filename consisting of the supplied directory path and prefix specified in the
   * constructor, using the current timestamp as the suffix, e.g /myLogFile-1234567890.crashlog.txt.
   */
  @Override
  public void handleLog(JSONObject log)
  {
    // Create the directory, if necessary.
    if (mPath.isDirectory() == false)
    {
      // Something exists at the path but is not a directory, so no file can be created under it
      // and the log is dropped.
      if (mPath.exists() == true)
      {
        Log.e(TAG, "Error: the base path points to a file, directory expected: " + mPath.getPath());
        return;
      }

      // mkdirs also creates missing parents. False means at least one could not be made, and the
      // log is dropped.
      if (mPath.mkdirs() == false)
      {
        Log.e(TAG, "Error: could not make all directories in: " + mPath.getPath());
        return;
      }
    }

    Writer buffer = null;
    // The name has a millisecond timestamp, e.g. prefix "myLog" gives
    // "myLog-1234567890.crashlog.txt".
    File crashLog = new File(mPath, String.format("%s-%d.crashlog.txt", mPrefix, System.currentTimeMillis()));

    try
    {
      buffer = new BufferedWriter(new FileWriter(crashLog));
      // Each nesting level is indented by mJsonIndentSpaces spaces. Failures are only logged,
      // never rethrown, so the caller keeps running.
      buffer.write(log.toString(mJsonIndentSpaces));
    }
    catch (IOException e)
    {
      Log.e(TAG, "Error writing crash log: " + Log.getStackTraceString(e));
    }
    catch (JSONException e)
    {
      Log.e(TAG, "error converting the log to a JSON string: " + Log.getStackTraceString(e));
    }
    finally
    {
      // buffer is null if opening the file failed, so there is nothing to close. Closing also
      // flushes the buffered text to the file.
      if (buffer != null)
      {
        try
        {
          buffer.close();
        }
        catch (Exception e1)
        {
          Log.e(TAG, "error closing writer: " + Log.getStackTraceString(e1));
        }
      }
    }
  }
}
