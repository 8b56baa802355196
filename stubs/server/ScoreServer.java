/*
 * Stand-in for the game's score server, which is not rebuilt here. It keeps the submitted
 * (name, score) pairs of each game and series in memory, answers SubmitScore.asp with 200 and
 * ShowScore.asp with the best `top` pairs as name~~score~~name~~score, highest score first.
 * The game reaches it through the JVM's http.proxyHost and http.proxyPort, so it is served by
 * path and query whatever host the URL names. Start: java stubs/server/ScoreServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class ScoreServer {

    private static final class Entry {
        final String name;
        final int score;

        Entry(String name, int score) {
            this.name = name;
            this.score = score;
        }
    }

    private final Map<String, List<Entry>> tables = new HashMap<>();

    public static void main(String[] args) throws IOException {
        ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/wapsite/SubmitScore.asp", exchange -> {
            Map<String, String> query = query(exchange);
            scores.table(query).add(new Entry(query.get("name"), Integer.parseInt(query.get("score"))));
            reply(exchange, "");
        });
        server.createContext("/wapsite/ShowScore.asp", exchange -> {
            Map<String, String> query = query(exchange);
            List<Entry> best = new ArrayList<>(scores.table(query));
            best.sort(Comparator.comparingInt((Entry entry) -> entry.score).reversed());
            reply(exchange, best.stream().limit(Integer.parseInt(query.get("top")))
                    .map(entry -> entry.name + "~~" + entry.score).collect(Collectors.joining("~~")));
        });
        server.start();
        System.out.println("score server stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    private List<Entry> table(Map<String, String> query) {
        return tables.computeIfAbsent(query.get("game") + "/" + query.get("series"), key -> new ArrayList<>());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], URLDecoder.decode(parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
