/*
 * Checks Enums.forName against TimeUnit: a lowercase name still finds its constant, while an
 * unknown name or null yields the supplied default instead of an error.
 */
package uk.calnotra.android.util;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EnumsTest {

    @Test
    public void forNameIgnoresCaseAndFallsBackToTheDefault() {
        assertEquals(TimeUnit.MINUTES, Enums.forName("minutes", TimeUnit.DAYS, TimeUnit.values()));
        assertEquals(TimeUnit.DAYS, Enums.forName("fortnights", TimeUnit.DAYS, TimeUnit.values()));
        assertEquals(TimeUnit.DAYS, Enums.forName(null, TimeUnit.DAYS, TimeUnit.values()));
    }
}
