/*
 * Plain stand-ins for the game's real servers, which are not rebuilt here. This class starts all
 * three on one HttpServer on port 80 of this machine (127.0.0.1); stubs/hosts points their host
 * names there when the JVM runs with -Djdk.net.hosts.file=stubs/hosts.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves, by path:
 * <ul>
 * <li>/atc/hiscore.php (www.hiscores.example): {@link GameHighscores}</li>
 * <li>/addScore.php and /getScore.php (highscores.example): {@link HighscoresLibrary}</li>
 * <li>/crashlog/&lt;app&gt;/ (crashreports.example): {@link CrashReports}</li>
 * </ul>
 */
public final class StandIns {

    static final int PORT = 80;

    /** JVM-wide mark, seen by every class loader (Robolectric loads this class once per sandbox). */
    private static final String RUNNING_PROPERTY = "servers.StandIns.running";

    private static HttpServer server;

    private StandIns() {
    }

    /**
     * Starts the stand-ins unless they already run in this JVM. If port 80 is taken, they are
     * taken to run already (started from another class loader or process), and this returns.
     */
    public static synchronized void start() {
        if (server != null || System.getProperty(RUNNING_PROPERTY) != null) {
            return;
        }
        HttpServer s;
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            s = HttpServer.create(new InetSocketAddress(loopback, PORT), 50);
        } catch (BindException e) {
            if (System.getProperty(RUNNING_PROPERTY) == null) {
                System.err.println("servers.StandIns: port " + PORT + " is taken ("
                        + e.getMessage() + "); assuming the stand-ins already run there.");
            }
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        GameHighscores game = new GameHighscores();
        HighscoresLibrary library = new HighscoresLibrary(HighscoresLibrary.loadClients());
        CrashReports crashes = new CrashReports();
        s.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/atc/hiscore.php")) {
                    game.handle(exchange);
                } else if (path.equals("/addScore.php")) {
                    library.addScore(exchange);
                } else if (path.equals("/getScore.php")) {
                    library.getScore(exchange);
                } else if (path.startsWith("/crashlog/")) {
                    crashes.handle(exchange);
                } else {
                    sendText(exchange, 404, "no such page: " + path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    sendText(exchange, 500, "stand-in failed: " + e);
                } catch (IOException | RuntimeException ignored) {
                    // Headers were already sent; closing below is all that is left.
                }
            } finally {
                exchange.close();
            }
        });

        ExecutorService pool = Executors.newFixedThreadPool(4, StandIns::daemon);
        s.setExecutor(pool);
        // The JDK's dispatcher thread takes its daemon flag from the thread that starts the
        // server, so start it from a daemon thread: the stand-ins never keep a JVM alive.
        Thread starter = daemon(s::start);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
        System.setProperty(RUNNING_PROPERTY, "true");
    }

    /** Starts the stand-ins and serves until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        if (server == null) {
            System.err.println("servers.StandIns: not started here.");
            System.exit(1);
        }
        System.out.println("servers.StandIns: serving on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    }

    // ---- helpers shared by the stand-ins ----

    /**
     * Parses a form-encoded text (a raw query or a form body): '+' and %XX decoded with the given
     * charset; for a repeated key the first value counts. Bad %-escapes throw
     * IllegalArgumentException.
     */
    static Map<String, String> parseForm(String raw, Charset charset) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), charset);
            String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), charset);
            map.putIfAbsent(key, value);
        }
        return map;
    }

    static void send(HttpExchange exchange, int status, String contentType, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=UTF-8", text + "\n");
    }
}
