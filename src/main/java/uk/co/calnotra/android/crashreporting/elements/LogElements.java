package uk.co.calnotra.android.crashreporting.elements;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.calnotra.android.crashreporting.LogElement;

/**
 * Static factories and a helper only. The constructor throws, so the class cannot be instantiated,
 * not even through reflection.
 */
public final class LogElements
{
  private LogElements()
  {
    // 'tis a dumb class.
    throw new AssertionError();
  }

  /**
   * A convenience method to quietly put stuff into the log element, ignoring exceptions.
   * 
   * @return true if the value was added to the log element, else false.
   */
  static boolean quietPut(JSONObject log, String key, Object value)
  {
    // putOpt does nothing when the key or value is null, and that still returns true here. Only a
    // JSONException gives false.
    boolean result = true;
    try
    {
      log.putOpt(key, value);
    }
    catch (JSONException e)
    {
      result = false;
    }
    return result;
  }

  /**
   * Retrieve a stack trace log element.
   */
  public static LogElement stackTrace()
  {
    return new StackTraceLogElement();
  }

  /**
   * Retrieve a date log element.
   */
  public static LogElement date()
  {
    return new DateLogElement();
  }

  /**
   * Retrieve a platform log element.
   */
  public static LogElement platform()
  {
    return new PlatformLogElement();
  }

  /**
   * Retrieve an external storage log element.
   */
  public static LogElement externalStorage()
  {
    return new ExternalStorageLogElement();
  }

  /**
   * Retrieve a package info log element for the current package.
   * 
   * @see PackageInfoLogElement
   */
  public static LogElement packageInfo(Context context)
  {
    return packageInfo(context, context.getPackageName());
  }

  /**
   * Retrieve a package info log element for the specified package.
   * 
   * @param packageName The name of the package for which to retrieve the information.
   * @return A package info log element.
   * @throws IllegalArgumentException If the specified package does not exist in the context's package manager.
   * @see PackageInfoLogElement
   */
  public static LogElement packageInfo(Context context, String packageName)
  {
    if (context == null)
      throw new NullPointerException("context was null");

    PackageInfo pkgInfo = null;
    try
    {
      // Flags of 0 do not request signatures, so PackageInfoLogElement receives none and leaves
      // out its "signatures" entry.
      pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // A missing package becomes an unchecked exception, so callers need not catch
      // NameNotFoundException.
      throw new IllegalArgumentException("the package does not exist: " + packageName);
    }

    return new PackageInfoLogElement(pkgInfo);
  }
}
