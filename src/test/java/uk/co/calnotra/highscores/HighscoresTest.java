/*
 * Exercises the highscores library against the server started by StandIns: the sample program's
 * printout after two scores are put, the server's error for a wrong secret, and parsing of an
 * indented XML answer served by an overridden HTTP client with no network.
 */
package uk.co.calnotra.highscores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.StandIns;

/** The library and its sample program against the stand-in of its server. */
@RunWith(RobolectricTestRunner.class)
public class HighscoresTest {

    /** Tells this run's rows apart: the stand-in keeps scores for the life of its JVM. */
    private static final String RUN = Long.toString(System.nanoTime() % 100000);

    @BeforeClass
    public static void startServer() {
        StandIns.start();
    }

    @org.junit.Test
    public void testProgramPrintsTheServersScoresBestFirst() throws Exception {
        // The server accepts a score only when the hash built from this secret matches its own
        // secret for client 0.
        HighscoreServer server = Highscores.newHighscoreServer(0, "YOUR_SECRET_HASH_CODE");
        server.putScore("Low" + RUN, 3);
        server.putScore("High" + RUN, 300);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Output goes to a buffer so the printed scores can be read; finally restores the real
        // stream even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            Test.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String printed = out.toString();
        // Positions vary with scores already on the server, so only the line's shape and that it
        // precedes the low score are checked; a missing low line gives -1 and fails.
        Matcher high = Pattern.compile("\\[name: High" + RUN + ", position: \\d+, score: 300, data: null]").matcher(printed);
        int low = printed.indexOf("[name: Low" + RUN + ", position: ");
        assertTrue(printed, high.find() && high.start() < low);
    }

    @org.junit.Test
    public void scoreWithAWrongSecretIsRefusedWithTheServersError() {
        try {
            Highscores.newHighscoreServer(0, "not the secret").putScore("Eve" + RUN, 1);
            fail("no error");
        } catch (HighscoreException e) {
            assertEquals("Invalid Request. Error was: bad hash", e.getMessage());
        }
    }

    @org.junit.Test
    public void indentedScoresAreReadInOrder() throws Exception {
        final String xml = "<r>\n  <scores>\n    <s name=\"Ada\" score=\"120\"/>\n    <s name=\"Bob\" score=\"90\"/>\n  </scores>\n</r>\n";
        // Hands the response handler a canned 200 reply carrying the XML.
        DefaultHttpClient client = new DefaultHttpClient() {
            @Override
            public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws java.io.IOException {
                HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
                response.setEntity(new StringEntity(xml, "UTF-8"));
                return handler.handleResponse(response);
            }
        };
        // Positions are numbered from 1 in the order the s elements appear, and the indentation
        // between elements yields no entries.
        List<Highscore> scores = new DefaultHighscoreServer(0, "secret", client).getTopScores(10, null);
        assertEquals("[Highscore [name: Ada, position: 1, score: 120, data: null], "
                + "Highscore [name: Bob, position: 2, score: 90, data: null]]", scores.toString());
    }
}
