/*
 * Checks that DistanceFormat switches from metres or feet to kilometres or miles as the distance
 * grows, with the UK locale pinned so the decimal point is a dot.
 */
package uk.calnotra.android;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

import uk.calnotra.android.DistanceFormat.Unit;

public class DistanceFormatTest {
    @Test
    @SuppressWarnings("deprecation")
    public void shortDistancesInSmallUnitsLongerOnesInLargeUnits() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.UK);
        try {
            assertEquals("250 m", DistanceFormat.formatDistance(0.25, Unit.SI));
            assertEquals("1.5 km", DistanceFormat.formatDistance(1.5, Unit.SI));
            // The input is in kilometres: 0.3 km is about 984.25 ft, shown whole, and 1 km is
            // about 0.62 miles, shown to one decimal.
            assertEquals("984 ft", DistanceFormat.formatDistance(0.3, Unit.Imperial));
            assertEquals("0.6 miles", DistanceFormat.formatDistance(1, Unit.Imperial));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
