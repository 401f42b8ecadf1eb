package uk.calnotra.android;

import android.content.Context;

/**
 * Resource Utilities.
 *
 * Collection of common android utility methods when dealing with resources.
 *
 */
public final class RU
{
    private RU()
    {
        super();
    }

    /**
     * Convenience method to get a string resource, using the context.
     *
     * @param resId The resource Id of which to get the associated string.
     * @param context The context to use.
     *
     * @return A string instance which was loaded from the context's resources.
     */
    public static String getString(int resId, final Context context)
    {
        // A null context throws NullPointerException, and an unknown id throws
        // Resources.NotFoundException.
        return context.getResources().getString(resId);
    }
}
