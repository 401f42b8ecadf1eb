package uk.calnotra.android.os;

import java.lang.ref.WeakReference;

/**
 * Holds the object only through a weak reference, so the canary never keeps it from being
 * collected.
 */
public final class Canary {
    private final WeakReference<Object> mCanary;

    private Canary(Object canary) {
        // A null target is rejected at once rather than yielding a canary that is dead from the
        // start.
        if (canary == null) {
            throw new NullPointerException("canary argument was null");
        }
        mCanary = new WeakReference<Object>(canary);
    }

    /**
     * Creates a new canary for an object.
     * @param object the object that the canary is keeping an eye on.
     * @return the newly created canary.
     */
    public static Canary tiedTo(Object object) {
        return new Canary(object);
    }

    /**
     * Turns false once the garbage collector has cleared the referent.
     */
    public boolean isAlive() {
        return mCanary.get() != null;
    }

    @Override
    public String toString() {
        Object obj = mCanary.get();
        return (obj != null)
            ? String.format("Canary{chirp chirp, I'm alive! get me out of this damn phone! And wtf is this \"%s\" I'm tied to?}", obj)
            : "Canary{*silence* - looks like the canary was sent to /dev/null :'( }";
    }
}
