/*
 * Checks BoundingCircle and BoundingBox intersection and containment against each other. Boxes are
 * given as a centre and half sizes. The cases sit exactly on or just past each boundary, to pin
 * down how touching is treated.
 */
package uk.calnotra.android.gametools.collision;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoundingVolumeTest {

    @Test
    public void circlesIntersectOnlyWhenCentresAreCloserThanTheirRadii() {
        BoundingCircle a = new BoundingCircle(0, 0, 10);
        // The centres are 15 apart against a radius sum of 16, so the circles overlap. At 16 apart
        // they only touch, which does not count.
        assertTrue(a.intersects((BoundingVolume) new BoundingCircle(15, 0, 6)));
        assertFalse(a.intersects((BoundingVolume) new BoundingCircle(16, 0, 6)));
        // These centres are about 16.97 apart, just over the sum of 16.
        assertFalse(a.intersects((BoundingVolume) new BoundingCircle(12, 12, 6)));
    }

    @Test
    public void circleAndBoxIntersectBothWays() {
        BoundingCircle circle = new BoundingCircle(0, 0, 10);
        // The box's near side is at x 9, inside the circle's reach of 10. The off-corner box's
        // nearest corner, (8, 8), is about 11.3 from the centre.
        BoundingVolume nearSide = new BoundingBox(14, 0, 5, 5);
        BoundingVolume offCorner = new BoundingBox(13, 13, 5, 5);
        assertTrue(circle.intersects(nearSide));
        assertTrue(nearSide.intersects((BoundingVolume) circle));
        assertFalse(circle.intersects(offCorner));
        assertFalse(offCorner.intersects((BoundingVolume) circle));
    }

    @Test
    public void containment() {
        BoundingCircle circle = new BoundingCircle(0, 0, 10);
        // (6, 8) is exactly 10 from the centre and counts as inside, while (7, 8) is about 10.6
        // away.
        assertTrue(circle.containsPoint(6, 8));
        assertFalse(circle.containsPoint(7, 8));
        // A circle at 4 with radius 6 reaches exactly 10 and is contained. Moved to 5, it reaches
        // 11.
        assertTrue(circle.contains((BoundingVolume) new BoundingCircle(4, 0, 6)));
        assertFalse(circle.contains((BoundingVolume) new BoundingCircle(5, 0, 6)));
        // A box with half sizes 6 by 8 has its corners exactly 10 from the centre.
        assertTrue(circle.contains((BoundingVolume) new BoundingBox(0, 0, 6, 8)));
        assertFalse(circle.contains((BoundingVolume) new BoundingBox(0, 0, 7, 8)));
    }

    @Test
    public void boxIntersectsAndContainsEitherShape() {
        BoundingBox box = new BoundingBox(0, 0, 10, 5);
        assertTrue(box.intersects((BoundingVolume) new BoundingBox(14, 0, 5, 5)));
        // This box's left edge is at 10, touching the first box's right edge, and that does not
        // count as intersecting.
        assertFalse(box.intersects((BoundingVolume) new BoundingBox(15, 0, 5, 5)));
        // A box reaching exactly to the edge at 10 is contained, while one reaching 11 is not.
        assertTrue(box.contains((BoundingVolume) new BoundingBox(5, 0, 5, 5)));
        assertFalse(box.contains((BoundingVolume) new BoundingBox(6, 0, 5, 5)));
        assertFalse(new BoundingBox(0, 0, 1, 1).contains((BoundingVolume) box));
        assertTrue(box.contains((BoundingVolume) new BoundingCircle(5, 0, 4)));
        // A circle of radius 5 at (5, 0) touches the box's edges at y ±5 and x 10, and is not
        // contained, unlike the box that reached exactly 10 above.
        assertFalse(box.contains((BoundingVolume) new BoundingCircle(5, 0, 5)));
    }
}
