package uk.calnotra.android.gametools.game;

import java.util.Set;

/**
 * UpdateGroup represents a group, or collection, of {@link Updatable} objects.
 */
public interface UpdateGroup
    extends
    Updatable,
    Set<Updatable> {
}
