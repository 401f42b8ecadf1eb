/*
 * Plain stand-in for the highscores library's real server (highscores.example), which is not
 * rebuilt here. Client: uk.co.calnotra.highscores.DefaultHighscoreServer.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * GET /addScore.php?i,u,s,[p],[c],[a],h stores a score for client i once h, the lowercase hex
 * SHA-256 of secret+u+s (UTF-8), checks out against the client's secret.
 * GET /getScore.php?i,t,d,[a] lists client i's t best scores, highest first (ties: the earlier
 * one first), stored in the period d (a: all time; y, m, w: since the start of this UTC year,
 * month or ISO week) whose public data holds every key=value pair of the form-encoded search a.
 * Answers are XML, errors are &lt;r&gt;&lt;error&gt;text&lt;/error&gt;&lt;/r&gt;. Scores live in
 * memory; the secrets come from a properties file (client id=secret).
 */
final class HighscoresLibrary {

    /** Where the client secrets are read from; relative paths are against the working directory. */
    static final String CLIENTS_PROPERTY = "highscores.clients";
    static final String CLIENTS_DEFAULT = "stubs/highscores-clients.properties";

    private static final String XML_TYPE = "text/xml; charset=UTF-8";

    private record Score(String client, String name, BigDecimal value, String text,
            String platform, String contact, String publicData, Instant stored, long order) {
    }

    private final Properties secrets;
    private final List<Score> scores = new ArrayList<>();

    HighscoresLibrary(Properties secrets) {
        this.secrets = secrets;
    }

    static Properties loadClients() {
        Path file = Paths.get(System.getProperty(CLIENTS_PROPERTY, CLIENTS_DEFAULT));
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(in);
        } catch (IOException e) {
            System.err.println("servers.HighscoresLibrary: no client secrets read from "
                    + file.toAbsolutePath() + " (" + e + "); every request will be refused.");
        }
        return p;
    }

    void addScore(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        if (q == null) {
            return;
        }
        String client = q.get("i");
        String name = q.get("u");
        String text = q.get("s");
        String hash = q.get("h");
        String secret = client == null ? null : secrets.getProperty(client);
        if (secret == null) {
            error(exchange, "unknown client");
            return;
        }
        if (name == null || name.isEmpty()) {
            error(exchange, "name missing");
            return;
        }
        BigDecimal value;
        try {
            value = new BigDecimal(text);
        } catch (NumberFormatException | NullPointerException e) {
            error(exchange, "bad score");
            return;
        }
        if (hash == null || !MessageDigest.isEqual(
                sha256Hex(secret + name + text).getBytes(StandardCharsets.US_ASCII),
                hash.getBytes(StandardCharsets.US_ASCII))) {
            error(exchange, "bad hash");
            return;
        }
        synchronized (this) {
            scores.add(new Score(client, name, value, text, optional(q, "p"), optional(q, "c"),
                    optional(q, "a"), Instant.now(), scores.size()));
        }
        StandIns.send(exchange, 200, XML_TYPE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><r><ok/></r>");
    }

    void getScore(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        if (q == null) {
            return;
        }
        String client = q.get("i");
        if (client == null || secrets.getProperty(client) == null) {
            error(exchange, "unknown client");
            return;
        }
        int count;
        try {
            count = Integer.parseInt(q.getOrDefault("t", "10"));
        } catch (NumberFormatException e) {
            count = -1;
        }
        if (count < 0) {
            error(exchange, "bad count");
            return;
        }
        Instant since = since(q.getOrDefault("d", "a"));
        if (since == null) {
            error(exchange, "bad duration");
            return;
        }
        Map<String, String> search;
        try {
            search = StandIns.parseForm(q.get("a"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            error(exchange, "bad search");
            return;
        }

        List<Score> found = new ArrayList<>();
        synchronized (this) {
            for (Score s : scores) {
                if (s.client().equals(client) && !s.stored().isBefore(since)
                        && matches(s.publicData(), search)) {
                    found.add(s);
                }
            }
        }
        found.sort(Comparator.comparing(Score::value).reversed()
                .thenComparingLong(Score::order));
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><r><scores>");
        for (Score s : found.subList(0, Math.min(count, found.size()))) {
            b.append("<s name=\"").append(xml(s.name()))
                    .append("\" score=\"").append(xml(s.text())).append('"');
            if (s.publicData() != null) {
                b.append(" publicdata=\"").append(xml(s.publicData())).append('"');
            }
            b.append("/>");
        }
        StandIns.send(exchange, 200, XML_TYPE, b.append("</scores></r>").toString());
    }

    /** The query of a GET, or null once an error has been answered. */
    private Map<String, String> query(HttpExchange exchange) throws IOException {
        try {
            return StandIns.parseForm(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            error(exchange, "bad query");
            return null;
        }
    }

    /** An optional parameter: null when absent or empty, as the client leaves empty ones out. */
    private static String optional(Map<String, String> q, String key) {
        String value = q.get(key);
        return value == null || value.isEmpty() ? null : value;
    }

    /** The start of the period named by the code d, or null for an unknown code. */
    private static Instant since(String d) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate start;
        switch (d) {
            case "a": return Instant.MIN;
            case "y": start = today.withDayOfYear(1); break;
            case "m": start = today.withDayOfMonth(1); break;
            case "w": start = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)); break;
            default: return null;
        }
        return start.atStartOfDay(ZoneOffset.UTC).toInstant();
    }

    /** Whether the form-encoded public data holds every key=value pair of the search. */
    private static boolean matches(String publicData, Map<String, String> search) {
        if (search.isEmpty()) {
            return true;
        }
        Map<String, String> data;
        try {
            data = StandIns.parseForm(publicData, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return data.entrySet().containsAll(search.entrySet());
    }

    private static void error(HttpExchange exchange, String text) throws IOException {
        StandIns.send(exchange, 200, XML_TYPE,
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><r><error>" + xml(text) + "</error></r>");
    }

    static String sha256Hex(String s) {
        try {
            return HexFormat.of().formatHex(
                    MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text escaped for XML content and attribute values. */
    private static String xml(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                case '\t': b.append("&#9;"); break;
                case '\n': b.append("&#10;"); break;
                case '\r': b.append("&#13;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
