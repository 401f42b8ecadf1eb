package uk.calnotra.android.os;

import android.app.NotificationManager;
import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Notifications class provides static utility methods and constants related to Android notifications.
 *
 */
public final class Notifications {
    /**
     * Notification IDs used within the app.
     */
    private static final AtomicInteger NOTIFICATION_IDS = new AtomicInteger(Integer.MIN_VALUE);


    private Notifications() {
        
    }

    /**
     * Returns a unique ID for use with the {@link NotificationManager}.
     * @return The ID.
     */
    public static int getNotificationId() {
        // IDs start at Integer.MIN_VALUE and rise by one per call, so the first is -2147483648.
        // The atomic increment keeps them distinct across threads.
        return NOTIFICATION_IDS.getAndIncrement();
    }
    
    public static NotificationManager getManager(Context context) {
        // Fails fast on null instead of inside getSystemService.
        if (context == null) {
            throw new NullPointerException("context was null");
        }
        return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
