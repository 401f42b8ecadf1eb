/*
 * Checks the lengths of the week and month periods and the calendar week and month ranges
 * TimeUtils builds around an instant, with instants made by at in the default time zone.
 */
package uk.calnotra.android.time;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.calnotra.android.Pair;

@RunWith(RobolectricTestRunner.class)
public class TimeTest {
    /**
     * GregorianCalendar takes a zero-based month and sets milliseconds to zero, so each expected
     * range end is a last whole second.
     */
    private static long at(int year, int month, int day, int hour, int minute, int second) {
        return new GregorianCalendar(year, month, day, hour, minute, second).getTimeInMillis();
    }

    @Test
    public void periodsAreAWeekAndThirtyDaysTenHours() {
        TimePeriod week = Period.Week;
        assertEquals(7 * 24 * 3600000L, week.getDuration());
        // 730 hours is 30 days of 24 hours plus 10.
        assertEquals(730 * 3600000L, Period.Month.getDuration());
    }

    @Test
    public void weekRunsFromSundayToSaturday() {
        // Thursday 1 March 2012: the week began in February.
        Pair<Long, Long> week = TimeUtils.getCalendarWeekRange(at(2012, Calendar.MARCH, 1, 3, 23, 44));
        assertEquals(Pair.make(at(2012, Calendar.FEBRUARY, 26, 0, 0, 0), at(2012, Calendar.MARCH, 3, 23, 59, 59)), week);
    }

    @Test
    public void monthRunsFromItsFirstToItsLastSecond() {
        Pair<Long, Long> november = TimeUtils.getCalendarMonthRange(at(2012, Calendar.NOVEMBER, 22, 2, 22, 11));
        assertEquals(Pair.make(at(2012, Calendar.NOVEMBER, 1, 0, 0, 0), at(2012, Calendar.NOVEMBER, 30, 23, 59, 59)), november);
        // An instant late on the year's last day still falls in December, not the month after.
        Pair<Long, Long> december = TimeUtils.getCalendarMonthRange(at(2012, Calendar.DECEMBER, 31, 23, 0, 0));
        assertEquals(Pair.make(at(2012, Calendar.DECEMBER, 1, 0, 0, 0), at(2012, Calendar.DECEMBER, 31, 23, 59, 59)), december);
    }
}
