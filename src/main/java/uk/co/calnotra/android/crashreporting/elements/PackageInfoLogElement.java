/*
 * Takes a snapshot of a PackageInfo's version code, version name, package name and signatures at
 * construction, then reports that snapshot as a JSON object on every crash, ignoring the thread
 * and throwable passed in.
 */
package uk.co.calnotra.android.crashreporting.elements;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.calnotra.android.crashreporting.LogElement;

public class PackageInfoLogElement implements LogElement
{
  private final int mVersionCode;
  private final String mVersionName;
  private final String mPackageName;
  private final List<String> mSignatures;

  public PackageInfoLogElement(PackageInfo pckage)
  {
    if (pckage == null)
      throw new NullPointerException("pckage was null");

    mVersionCode = pckage.versionCode;
    mVersionName = pckage.versionName;
    mPackageName = pckage.packageName;

    // PackageInfo leaves signatures null unless the signature flag was requested, so the list
    // falls back to empty and retrieveInfo then omits the "signatures" key entirely.
    if (pckage.signatures != null)
    {
      ArrayList<String> sigs = new ArrayList<String>(pckage.signatures.length);
      for (Signature sig : pckage.signatures)
        sigs.add(sig.toCharsString());
      mSignatures = Collections.unmodifiableList(sigs);
    }
    else
      mSignatures = Collections.emptyList();
  }

  @Override
  public String getKey()
  {
    return "packageInfo";
  }

  /**
   * Retrieve package info as a JSONObject.
   */
  @Override
  public Object retrieveInfo(Thread thread, Throwable throwable)
  {
    JSONObject pkg = new JSONObject();
    // A null version name is dropped by putOpt, while the int version code is always written.
    LogElements.quietPut(pkg, "versionName", mVersionName);
    LogElements.quietPut(pkg, "versionCode", mVersionCode);
    LogElements.quietPut(pkg, "packageName", mPackageName);

    if (mSignatures.isEmpty() == false)
      LogElements.quietPut(pkg, "signatures", new JSONArray(mSignatures));

    return pkg;
  }
}
