/*
 * Builds one line naming the Android release, build ID and device model. Each value is trimmed,
 * and "[UNAVAILABLE]" is written when a value is null, empty or only whitespace.
 */
package uk.calnotra.android;

import android.os.Build;

import org.apache.commons.lang.StringUtils;

public class DeviceInfo
{
    private static final String UNAVAILABLE = "[UNAVAILABLE]";
    
    private DeviceInfo()
    {
        super();
    }
    
    public static String getDeviceInfoString()
    {
        return String.format(
                "Android %s, build:%s, model:%s",
                StringUtils.defaultIfEmpty(StringUtils.trim(Build.VERSION.RELEASE), UNAVAILABLE),
                StringUtils.defaultIfEmpty(StringUtils.trim(Build.ID),UNAVAILABLE),
                StringUtils.defaultIfEmpty(StringUtils.trim(Build.MODEL),UNAVAILABLE));
    }
}
