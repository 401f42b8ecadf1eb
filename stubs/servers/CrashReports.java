/*
 * Plain stand-in for the game's real crash-report server (crashreports.example), which is not
 * rebuilt here. Client: uk.co.calnotra.android.crashreporting.handlers.HttpPutLogHandler.
 */
package servers;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PUT /crashlog/&lt;app&gt;/ with a JSON object (UTF-8) as body stores the body in a new file
 * &lt;app&gt;-&lt;time&gt;-&lt;random&gt;.json in the directory named by the system property
 * crashreports.dir (default target/crash-reports, read at each request), and answers 201 with
 * the file's name.
 */
final class CrashReports {

    static final String DIR_PROPERTY = "crashreports.dir";
    static final String DIR_DEFAULT = "target/crash-reports";

    private static final Pattern PATH = Pattern.compile("/crashlog/([A-Za-z0-9_-][A-Za-z0-9._-]*)/?");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    void handle(HttpExchange exchange) throws IOException {
        Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
        if (!m.matches()) {
            StandIns.sendText(exchange, 404, "expected /crashlog/<app>/");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (!JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).isJsonObject()) {
                StandIns.sendText(exchange, 400, "the report must be a JSON object");
                return;
            }
        } catch (JsonParseException e) {
            StandIns.sendText(exchange, 400, e.getMessage());
            return;
        }

        Path dir = Paths.get(System.getProperty(DIR_PROPERTY, DIR_DEFAULT));
        Files.createDirectories(dir);
        String prefix = m.group(1) + "-" + LocalDateTime.now().format(TIME) + "-";
        Path file = Files.createTempFile(dir, prefix, ".json");
        Files.write(file, body);
        StandIns.sendText(exchange, 201, file.getFileName().toString());
    }
}
