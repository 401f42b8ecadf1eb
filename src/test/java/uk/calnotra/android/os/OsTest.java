/*
 * Checks that a Canary reports its object gone once it is collected, how Inotify names event
 * masks, and that notification ids come one apart.
 */
package uk.calnotra.android.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OsTest {
    @Test
    public void canaryDiesWhenItsObjectIsCollected() throws InterruptedException {
        Object object = new Object();
        Canary canary = Canary.tiedTo(object);
        assertTrue(canary.isAlive());
        object = null;
        // System.gc only asks for a collection, so it is retried up to 100 times, 10 ms apart.
        for (int i = 0; i < 100 && canary.isAlive(); i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertFalse(canary.isAlive());
    }

    @Test
    public void namesSingleInotifyEventsOnly() {
        assertEquals("CREATE (0X100)", Inotify.getEventName(0x100));
        // Adding the ISDIR flag to the same event gives UNKNOWN, so only a mask of one event gets
        // a name.
        assertEquals("UNKNOWN (0X40000100)", Inotify.getEventName(Inotify.ISDIR | 0x100));
    }

    @Test
    public void notificationIdsDoNotRepeat() {
        int first = Notifications.getNotificationId();
        assertEquals(first + 1, Notifications.getNotificationId());
    }
}
