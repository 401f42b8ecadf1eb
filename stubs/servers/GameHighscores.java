/*
 * Plain stand-in for the game's real highscore server (www.hiscores.example), which is not
 * rebuilt here. Client: uk.calnotra.android.airtraffic.data.HighscoreTable.
 */
package servers;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * /atc/hiscore.php?level=&lt;level&gt;. A POST with the form field
 * hiscore={"name","message","level","rank","score","submitted"}, form-encoded in ISO-8859-1 as the
 * client sends it, stores that score for the level of the URL; GET only reads. Both answer 200
 * with {"level":..,"top-ten":[..]}: the level's ten best scores, highest first (ties: the earlier
 * one first), ranks 1..n. Scores live in memory.
 */
final class GameHighscores {

    private static final int TOP = 10;
    private static final Gson GSON = new Gson();

    /** A stored score, as read from the client's JSON (the URL, not the JSON, names the level). */
    private record Score(String name, String message, int score, long order) {
    }

    private record Entry(String name, String message, String level, int rank, int score,
            boolean submitted) {
    }

    private record Answer(String level, @SerializedName("top-ten") List<Entry> topTen) {
    }

    private final Map<String, List<Score>> byLevel = new HashMap<>();
    private long submissions;

    void handle(HttpExchange exchange) throws IOException {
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

        if (exchange.getRequestMethod().equals("POST")) {
            Score score;
            try {
                String form = new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.ISO_8859_1);
                String json = StandIns.parseForm(form, StandardCharsets.ISO_8859_1).get("hiscore");
                if (json == null) {
                    StandIns.sendText(exchange, 400, "form field hiscore missing");
                    return;
                }
                score = GSON.fromJson(json, Score.class);
            } catch (IllegalArgumentException | JsonParseException e) {
                StandIns.sendText(exchange, 400, "bad hiscore: " + e.getMessage());
                return;
            }
            add(level, score);
        }
        StandIns.send(exchange, 200, "application/json; charset=UTF-8", topTen(level));
    }

    private synchronized void add(String level, Score s) {
        byLevel.computeIfAbsent(level, k -> new ArrayList<>())
                .add(new Score(s.name(), s.message(), s.score(), submissions++));
    }

    private synchronized String topTen(String level) {
        List<Score> scores = new ArrayList<>(byLevel.getOrDefault(level, List.of()));
        scores.sort(Comparator.comparingInt(Score::score).reversed()
                .thenComparingLong(Score::order));
        List<Entry> top = new ArrayList<>();
        for (Score s : scores.subList(0, Math.min(TOP, scores.size()))) {
            top.add(new Entry(s.name(), s.message(), level, top.size() + 1, s.score(), true));
        }
        return GSON.toJson(new Answer(level, top));
    }
}
