/*
 * Checks that a moving background object advances by its velocity times elapsed time, and that one
 * built from a position alone stays where it is.
 */
package uk.calnotra.android.airtraffic.game.levels;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Background objects move by their velocity and wrap at their bounds; static ones stay put. */
public class BackgroundObjectTest {

    @Test
    public void positionFollowsUpdatesAndStaticObjectsStay() {
        // The x position moves from 10 to 30 in half a second, which is 40 units a second along x,
        // and y does not change.
        BackgroundObject cloud = new BackgroundObject(null, 10, 20, 40, 0, 800, 480);
        assertEquals(10, cloud.getPosition().getX(), 0);
        cloud.update(0.5f);
        assertEquals(30, cloud.getPosition().getX(), 0);
        assertEquals(20, cloud.getPosition().getY(), 0);

        // Built from a position alone, this object has no velocity to move by.
        BackgroundObject alert = new BackgroundObject(null, 300, -200);
        alert.update(0.5f);
        assertEquals(300, alert.getPosition().getX(), 0);
        assertEquals(-200, alert.getPosition().getY(), 0);
    }
}
