/*
 * Checks that RU.getString returns the text of a string resource, using the Robolectric
 * application as its context.
 */
package uk.calnotra.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.elnozo.android.flightfrenzy.R;

@RunWith(RobolectricTestRunner.class)
public class RUTest {
    @Test
    public void readsAStringResource() {
        assertEquals("How to play", RU.getString(R.string.tutorial_activity_name, RuntimeEnvironment.getApplication()));
    }
}
