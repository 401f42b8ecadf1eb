/*
 * Builds a JSON object describing the device's data directory, external storage state and download
 * cache directory, ignoring the thread and throwable; each value goes through
 * LogElements.quietPut, so a failed put just leaves that key out.
 */
package uk.co.calnotra.android.crashreporting.elements;

import android.os.Environment;

import org.json.JSONObject;

import uk.co.calnotra.android.crashreporting.LogElement;

class ExternalStorageLogElement implements LogElement
{
  @Override
  public String getKey()
  {
    return "externalStorage";
  }

  @Override
  public JSONObject retrieveInfo(Thread thread, Throwable throwable)
  {
    JSONObject externalStorage = new JSONObject();
    LogElements.quietPut(externalStorage, "dataDirectory", Environment.getDataDirectory());
    LogElements.quietPut(externalStorage, "storageState", Environment.getExternalStorageState());
    LogElements.quietPut(externalStorage, "downloadCacheDirectory", Environment.getDownloadCacheDirectory());
    return externalStorage;
  }
}
