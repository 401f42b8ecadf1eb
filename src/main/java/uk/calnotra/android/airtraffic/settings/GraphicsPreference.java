/*
 * A checkbox preference for high-quality graphics whose initial checked state is read from
 * Settings instead of from the framework's arguments, so it falls back to whether the device's API
 * level is newer than Donut when nothing is stored.
 */
package uk.calnotra.android.airtraffic.settings;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.util.Log;

/** Representation of the high quality graphics preference the user has. */
public class GraphicsPreference extends CheckBoxPreference
{
  private static final String TAG = GraphicsPreference.class.getSimpleName();
  
  public GraphicsPreference(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  public GraphicsPreference(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
    final Context context = this.getContext();
    final boolean highQualityPref = Settings.obtainFrom(context).isHighQualityGfxEnabled();
    Log.i(TAG, "Setting initial value: " + highQualityPref);
    this.setChecked(highQualityPref);
  }
}
