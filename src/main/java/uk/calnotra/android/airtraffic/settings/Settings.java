package uk.calnotra.android.airtraffic.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * Covers the deprecated Build.VERSION.SDK string read in isPhoneFast().
 */
@SuppressWarnings("deprecation")
public class Settings
{
  private static final int DONUT_VERSION_CODE = Build.VERSION_CODES.DONUT;

  private static final String KEY_MUSIC_ENABLED = "Prefs.Sound.Music.Enabled.Key";
  
  private static final String KEY_HQ_GRAPHICS = "Prefs.Graphics.Highquality.Key";

  private static final String KEY_VIBRATION_ENABLED = "Prefs.Gameplay.Vibration.Enabled.Key";
  
  private final Context mContext;
  
  private static Settings sInstance = null;
  
  private Settings(final Context context) {
    if (context == null) {
      throw new NullPointerException("context was null");
    }
    mContext = context;
  }
  
  /**
   * Only the first context ever passed is kept; later calls return that same instance and ignore
   * their argument.
   */
  public static synchronized Settings obtainFrom(final Context context) {
    if (context == null) {
      throw new IllegalArgumentException("context was null");
    }
    if (sInstance == null) {
      sInstance = new Settings(context);
    }
    return sInstance;
  }
  
  /** @return true if high quality graphics are enabled, false otherwise. */
  public boolean isHighQualityGfxEnabled() {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    // With no stored value, the default depends on the device's API level.
    return prefs.getBoolean(Settings.KEY_HQ_GRAPHICS, isPhoneFast());
  }
  
  /** @return true if music has been enabled, false otherwise. */
  public boolean isMusicEnabled() {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    return prefs.getBoolean(Settings.KEY_MUSIC_ENABLED, true);
  }
  
  /** @return true if vibration has been enabled, false otherwise. */
  public boolean isVibrationEnabled() {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    return prefs.getBoolean(Settings.KEY_VIBRATION_ENABLED, true);
  }

  /** @return true if the device runs an API level newer than Donut, false otherwise. */
  private static boolean isPhoneFast() {
    // Parses the SDK string, e.g. "4" gives 4, which is not above DONUT (4), so false; "7" gives
    // true. A non-numeric string throws NumberFormatException.
    return Integer.decode(Build.VERSION.SDK) > DONUT_VERSION_CODE;
  }
}
