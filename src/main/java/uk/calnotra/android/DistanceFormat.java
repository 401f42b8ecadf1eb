/*
 * Turns a distance in kilometres into short text: metres or kilometres for SI, and feet or miles
 * for the deprecated Imperial unit. It switches to the larger unit once the distance passes a
 * fixed threshold.
 */
package uk.calnotra.android;

import org.apache.commons.lang.Validate;

/**
 * Class responsible for formatting a distance into a
 * human readable String.
 */
public class DistanceFormat
{
    public static enum Unit
    {
        SI,
        @Deprecated Imperial
    }
    
    private static final int FEET_PER_MILE = 5280;
    private static final double MILES_PER_KM = 0.6214;
    private static final int MAX_METERS = 500;
    private static final int MAX_FEET = 1000;
    
    private DistanceFormat()
    {
        // Don't allow construction.
    }
    
    public static String formatDistance(double km, final Unit unit)
    {
        Validate.notNull(unit);
        
        String ret;
        
        if (unit == Unit.SI)
        {
            ret = formatMetricDistance(km);
        }
        else if (unit == Unit.Imperial)
        {
            ret = formatImperialDistance(km);
        }
        else
        {
            throw new UnsupportedOperationException("Unsupported Unit type specified");
        }
        
        return ret;
    }
    
    private static String formatMetricDistance(final double km)
    {
        // The cast truncates toward zero, so 0.4567 km gives 456 and prints "456 m". A value of
        // 1.234 km gives 1234, which is over 500, so it prints "1.2 km" with one decimal.
        int meters = (int)(km * 1000);
        if (meters <= MAX_METERS)  return String.format("%d m", meters);
        
        return String.format("%.1f km", km);
    }
    
    private static String formatImperialDistance(final double km)
    {
        // A distance of 0.3 km is 0.186 miles or 984 ft, which prints "984 ft". A distance of 0.5
        // km is 1640 ft, which is over the limit, so it prints "0.3 miles".
        final double miles = km * MILES_PER_KM;
        final int ft = (int)(miles * FEET_PER_MILE);
        
        if (ft <= MAX_FEET) return String.format("%d ft", ft);

        return String.format("%.1f miles", miles);
    }
}
