/*
 * Holds inotify event mask constants and turns one event mask into a readable label, for example
 * for logging. The class keeps no state and cannot be instantiated, so every member is used
 * statically.
 */
package uk.calnotra.android.os;

/**
 * Provides constants and utility methods for interacting with inotify.
 *
 */
public final class Inotify {
    public static final int IGNORED = 0x00008000;
    /** MOVED_FROM | MOVED_TO */
    public static final int MOVE = 0x000000C0;
    /** CLOSE_WRITE | CLOSE_NOWRITE */
    public static final int CLOSE = 0x00000018;
    public static final int Q_OVERFLOW = 0x00004000;
    public static final int UNMOUNT = 0x00002000;
    public static final int ISDIR = 0x40000000;
    public static final int ONESHOT = 0x80000000;

    /**
     * Only exact matches get a name, so a combined mask such as CREATE | MODIFY (0x102) falls
     * through to UNKNOWN. Every result appends the mask in upper-case hex with a 0X prefix, so
     * 0x100 gives "CREATE (0X100)".
     */
    public static String getEventName(final int eventMask) {
        String name =
            (eventMask == 0x00000001) ?
                "ACCESS"
            : (eventMask == 0x00000FFF) ?
                "ALL_EVENTS"
            : (eventMask == 0x00000004) ?
                "ATTRIB"
            : (eventMask == 0x00000010) ?
                "CLOSE_NOWRITE"
            : (eventMask == 0x00000008) ?
                "CLOSE_WRITE"
            : (eventMask == 0x00000100) ?
                "CREATE"
            : (eventMask == 0x00000200) ?
                "DELETE"
            : (eventMask == 0x00000400) ?
                "DELETE_SELF"
            : (eventMask == 0x00000002) ?
                "MODIFY"
            : (eventMask == 0x00000040) ?
                "MOVED_FROM"
            : (eventMask == 0x00000080) ?
                "MOVED_TO"
            : (eventMask == 0x00000800) ?
                "MOVE_SELF"
            : (eventMask == 0x00000020) ?
                "OPEN"
            :
                "UNKNOWN";
        return String.format(name + " (%1$#X)", eventMask);
    }

    /**
     * The private constructor keeps this a static-only holder.
     */
    private Inotify() {

    }
}
