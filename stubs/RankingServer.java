/*
 * Stand-in for the game's online ranking server, which is not part of this project. It keeps the
 * uploaded records in memory and answers the game's three requests from them, sent as the body of a
 * POST to any path:
 *   PMAXDATA/<subscriber>/<name>/<prefix>zuzel<CITY>/<900 - time>/<record bytes b|b|...|>
 *       stores the record, answers INF|OK|<place of the record in that track's ranking>
 *   GMRDATA[WEEK|LAST]/R/0/<prefix>zuzel<CITY>/<count>/0/R
 *       answers GMRDATA-OK|<entries>$ then up to <count> entries name#<900 - time, 3 digits>#<id>$:
 *       all time best first, WEEK the best of the last 7 days, LAST the newest first
 *   GDATA|<id>
 *       answers INF|b|b|...| with that entry's record bytes
 * Run: java stubs/RankingServer.java [port]   (port 8090 unless given; listens on 127.0.0.1)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RankingServer {
    private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

    static final class Entry {
        final int id;
        final String track;
        final String name;
        final int score;
        final String record;
        final long uploaded;

        Entry(int id, String track, String name, int score, String record, long uploaded) {
            this.id = id;
            this.track = track;
            this.name = name;
            this.score = score;
            this.record = record;
            this.uploaded = uploaded;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        RankingServer ranking = new RankingServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ranking::handle);
        server.start();
        System.out.println("ranking server stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            reply = answer(body.toString(StandardCharsets.UTF_8).trim());
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized String answer(String message) {
        if (message.startsWith("PMAXDATA/")) {
            String[] fields = message.split("/", 6);
            if (fields.length < 6) {
                return "ERROR";
            }
            Entry entry = new Entry(entries.size() + 1, fields[3], fields[2], Integer.parseInt(fields[4].trim()),
                    fields[5], System.currentTimeMillis());
            entries.add(entry);
            return "INF|OK|" + (ranking(entry.track, "").indexOf(entry) + 1);
        }
        if (message.startsWith("GMRDATA")) {
            String[] fields = message.split("/");
            if (fields.length < 5) {
                return "ERROR";
            }
            List<Entry> list = ranking(fields[3], fields[0].substring("GMRDATA".length()));
            int count = Math.min(list.size(), Integer.parseInt(fields[4]));
            StringBuilder reply = new StringBuilder("GMRDATA-OK|" + count + "$");
            for (Entry entry : list.subList(0, count)) {
                reply.append(entry.name).append('#').append(String.format("%03d", Math.max(0, entry.score)))
                        .append('#').append(entry.id).append('$');
            }
            return reply.toString();
        }
        if (message.startsWith("GDATA|")) {
            int id = Integer.parseInt(message.substring("GDATA|".length()).trim());
            for (Entry entry : entries) {
                if (entry.id == id) {
                    return "INF|" + entry.record;
                }
            }
        }
        return "ERROR";
    }

    private List<Entry> ranking(String track, String mode) {
        List<Entry> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Entry entry : entries) {
            if (entry.track.equals(track) && (!mode.equals("WEEK") || now - entry.uploaded <= WEEK_MILLIS)) {
                list.add(entry);
            }
        }
        if (mode.equals("LAST")) {
            list.sort(Comparator.comparingInt((Entry entry) -> entry.id).reversed());
        } else {
            list.sort(Comparator.comparingInt((Entry entry) -> entry.score).reversed().thenComparingInt(entry -> entry.id));
        }
        return list;
    }
}
