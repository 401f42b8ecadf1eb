/*
 * Shows the preferences screen from the preferences XML resource. It throws an AssertionError if
 * crash logging has not already been applied, which the application's onCreate does.
 */
package uk.calnotra.android.airtraffic;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.co.calnotra.android.crashreporting.CrashLogging;

public class SettingsActivity extends PreferenceActivity
{
    protected void onCreate (final Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        // Ensure that crash logging has been applied now.
        if ( !CrashLogging.isApplied () )
            throw new AssertionError ("crash logging should be applied at this point");
        
        addPreferencesFromResource (R.xml.preferences);
    }
}
