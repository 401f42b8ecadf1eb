/*
 * Sets the build fields through Robolectric's ShadowBuild, then checks the one-line summary
 * DeviceInfo builds from them.
 */
package uk.calnotra.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void namesTheBuildAndMarksBlankFields() {
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setId(" ");
        ShadowBuild.setModel(" Pixel ");
        // The blank id shows as [UNAVAILABLE] and the padded model is trimmed.
        assertEquals("Android 15, build:[UNAVAILABLE], model:Pixel", DeviceInfo.getDeviceInfoString());
    }
}
