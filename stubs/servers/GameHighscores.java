/*
 * Plain stand-in for the game's real highscore server (www.hiscores.example), which is not
 * rebuilt here. Client: uk.calnotra.android.airtraffic.data.HighscoreTable.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * /atc/hiscore.php?level=&lt;level&gt;. A POST with the form field
 * hiscore={"name","message","level","rank","score","submitted"} stores that score for the level
 * of the URL; GET only reads. Both answer 200 with {"level":..,"top-ten":[..]}: the level's ten
 * best scores, highest first (ties: the earlier one first), ranks 1..n. Scores live in memory.
 */
final class GameHighscores {

    private static final int TOP = 10;
    private static final int MAX_BODY = 64 * 1024;

    private record Score(String name, String message, int score, long order) {
    }

    private final Map<String, List<Score>> byLevel = new HashMap<>();
    private long submissions;

    void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if (!method.equals("GET") && !method.equals("POST")) {
            StandIns.sendText(exchange, 405, "GET or POST only");
            return;
        }
        String level;
        try {
            level = StandIns.parseForm(exchange.getRequestURI().getRawQuery(),
                    StandardCharsets.UTF_8).get("level");
        } catch (IllegalArgumentException e) {
            StandIns.sendText(exchange, 400, "bad query: " + e.getMessage());
            return;
        }
        if (level == null || level.isEmpty()) {
            StandIns.sendText(exchange, 400, "level missing");
            return;
        }

        if (method.equals("POST")) {
            byte[] body = StandIns.readBody(exchange, MAX_BODY);
            if (body == null) {
                StandIns.sendText(exchange, 413, "form too long");
                return;
            }
            // The client's UrlEncodedFormEntity encodes in ISO-8859-1 without naming a charset;
            // curl and browsers use UTF-8. A named charset wins; else UTF-8 if the bytes are.
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Charset declared = StandIns.charsetOf(contentType, null);
            Score score;
            try {
                String form = new String(body, StandardCharsets.ISO_8859_1);
                String json = StandIns.parseForm(form,
                        declared != null ? declared : StandardCharsets.ISO_8859_1).get("hiscore");
                if (json != null && declared == null) {
                    json = StandIns.utf8OrLatin1(json);
                }
                if (json == null) {
                    StandIns.sendText(exchange, 400, "form field hiscore missing");
                    return;
                }
                score = read(json);
            } catch (IllegalArgumentException e) {
                StandIns.sendText(exchange, 400, "bad hiscore: " + e.getMessage());
                return;
            }
            add(level, score);
        }
        StandIns.send(exchange, 200, "application/json; charset=UTF-8", topTen(level));
    }

    /** The score in the client's JSON; its level and rank are not used (the URL names the level). */
    private Score read(String json) {
        Object parsed = Json.parse(json);
        if (!(parsed instanceof Map)) {
            throw new IllegalArgumentException("not a JSON object");
        }
        Map<?, ?> map = (Map<?, ?>) parsed;
        Object name = map.get("name");
        Object message = map.get("message");
        Object score = map.get("score");
        if (!(name instanceof String)) {
            throw new IllegalArgumentException("name must be a string");
        }
        if (message != null && !(message instanceof String)) {
            throw new IllegalArgumentException("message must be a string");
        }
        int value;
        try {
            value = new BigDecimal(String.valueOf(score)).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new IllegalArgumentException("score must be a whole number");
        }
        return new Score((String) name, message == null ? "" : (String) message, value, 0);
    }

    private synchronized void add(String level, Score s) {
        byLevel.computeIfAbsent(level, k -> new ArrayList<>())
                .add(new Score(s.name(), s.message(), s.score(), submissions++));
    }

    private synchronized String topTen(String level) {
        List<Score> scores = new ArrayList<>(byLevel.getOrDefault(level, List.of()));
        scores.sort(Comparator.comparingInt(Score::score).reversed()
                .thenComparingLong(Score::order));
        StringBuilder b = new StringBuilder();
        b.append("{\"level\":").append(Json.quote(level)).append(",\"top-ten\":[");
        for (int i = 0; i < Math.min(TOP, scores.size()); i++) {
            Score s = scores.get(i);
            if (i > 0) {
                b.append(',');
            }
            b.append("{\"name\":").append(Json.quote(s.name()))
                    .append(",\"message\":").append(Json.quote(s.message()))
                    .append(",\"level\":").append(Json.quote(level))
                    .append(",\"rank\":").append(i + 1)
                    .append(",\"score\":").append(s.score())
                    .append(",\"submitted\":true}");
        }
        return b.append("]}").toString();
    }
}
