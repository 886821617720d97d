/*
 * Stand-in for the app's backend server, not the real one: it answers only what the app asks,
 * /Pwpl/get_support_games, GET or POST, with {"items":[{"name":..,"game":..,"game_category":n},..]}
 * built from a tab-separated games file, one game a line: name, game, category.
 * Run: java stubs/GameServer.java stubs/games.tsv [port, 8080 by default]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GameServer {

    public static void main(String[] args) throws Exception {

        String gamesFile = args[0];
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/Pwpl/get_support_games", exchange -> {
            StringBuilder items = new StringBuilder();
            for (String line : Files.readAllLines(Paths.get(gamesFile), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t");
                if (fields.length < 3) {
                    continue;
                }
                items.append(items.length() > 0 ? "," : "")
                        .append("{\"name\":").append(quote(fields[0]))
                        .append(",\"game\":").append(quote(fields[1]))
                        .append(",\"game_category\":").append(Integer.parseInt(fields[2].trim())).append('}');
            }
            byte[] body = ("{\"items\":[" + items + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("GameServer on http://localhost:" + port + " serving " + gamesFile);
    }

    private static String quote(String text) {

        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
