/*
 * Checks that HighscoreTable records the server's best score for a level, using the server that
 * StandIns.start() runs once for the class.
 */
package uk.calnotra.android.airtraffic.data;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.StandIns;

@RunWith(RobolectricTestRunner.class)
public class HighscoreTableTest {

    @BeforeClass
    public static void startServers() {
        StandIns.start();
    }

    @Test
    public void submissionKeepsTheTopTenTheServerReturns() {
        // nanoTime makes the level name unique, so scores from earlier runs on the same server do
        // not enter this level's table.
        String level = "issue6-table-" + System.nanoTime();
        HighscoreTable table = HighscoreTable.obtain();
        // The high score is sent first and the low one second, so keeping the last submission
        // would read 100.
        table.submitGlobalHighscoreSynchronous(score(level, 900));
        table.submitGlobalHighscoreSynchronous(score(level, 100));

        // The server's best, not the last score sent.
        assertEquals(900, table.getGlobalHighscoreScore(level));
    }

    private static Highscore score(String level, int value) {
        Highscore h = new Highscore("Cy", value);
        h.level = level;
        return h;
    }
}
