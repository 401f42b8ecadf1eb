/*
 * Gathers the android.os.Build constants into a JSON object stored under "platform", with the OS
 * version fields nested in a child object under "version"; the thread and throwable are not used.
 */
package uk.co.calnotra.android.crashreporting.elements;

import android.os.Build;

import org.json.JSONObject;

import uk.co.calnotra.android.crashreporting.LogElement;

class PlatformLogElement implements LogElement
{
  @Override
  public String getKey()
  {
    return "platform";
  }

  /**
   * Retrieves basic platform information, such as the board, brand, device, model and OS version.
   */
  @Override
  public JSONObject retrieveInfo(Thread thread, Throwable throwable)
  {
    JSONObject platform = new JSONObject();
    // Build fields that are null are skipped by putOpt rather than written as JSON null, so a
    // report may lack some of these keys.
    LogElements.quietPut(platform, "board", Build.BOARD);
    LogElements.quietPut(platform, "brand", Build.BRAND);
    LogElements.quietPut(platform, "device", Build.DEVICE);
    LogElements.quietPut(platform, "display", Build.DISPLAY);
    LogElements.quietPut(platform, "fingerprint", Build.FINGERPRINT);
    LogElements.quietPut(platform, "host", Build.HOST);
    LogElements.quietPut(platform, "id", Build.ID);
    LogElements.quietPut(platform, "model", Build.MODEL);
    LogElements.quietPut(platform, "product", Build.PRODUCT);
    LogElements.quietPut(platform, "tags", Build.TAGS);
    LogElements.quietPut(platform, "time", Build.TIME);
    LogElements.quietPut(platform, "type", Build.TYPE);
    LogElements.quietPut(platform, "user", Build.USER);

    // The result looks like {"board": ..., "version": {"incremental": ..., "release": ..., "sdk":
    // ...}}, where SDK is the API level held as a string.
    JSONObject version = new JSONObject();
    LogElements.quietPut(version, "incremental", Build.VERSION.INCREMENTAL);
    LogElements.quietPut(version, "release", Build.VERSION.RELEASE);
    LogElements.quietPut(version, "sdk", Build.VERSION.SDK);
    LogElements.quietPut(platform, "version", version);

    return platform;
  }
}
