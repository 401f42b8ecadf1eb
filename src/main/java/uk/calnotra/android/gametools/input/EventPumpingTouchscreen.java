package uk.calnotra.android.gametools.input;

import uk.calnotra.android.gametools.game.Updatable;

/**
 * A touchscreen whose queued motion events are delivered to listeners when update is called.
 */
public interface EventPumpingTouchscreen extends Touchscreen, Updatable
{
    // Merely composed of Touchscreen and Updatable concerns
}
