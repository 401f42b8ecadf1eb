/*
 * Checks that the logging listener writes one message per transition under the tag 'StateLogger:'
 * plus its name, read back through Robolectric's ShadowLog.
 */
package uk.calnotra.android.util.state;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatesTest {

    @Test
    public void loggingListenerLogsEachTransitionUnderItsName() {
        States.<String> loggingStateTransitionListener("ui", false).onStateTransition(null, "menu");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StateLogger:ui");
        assertEquals(1, logs.size());
        assertEquals("Transitioning from: null to: menu", logs.get(0).msg);
    }
}
