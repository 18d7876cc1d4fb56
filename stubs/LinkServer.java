// Stand-in for the links API server that the app calls, which can't be had here. It serves GET /links
// from a data file (one link a line: id, name and url, split by tabs), read on each request, and
// counts POST /click. Start it with: java stubs/LinkServer.java PORT stubs/links.tsv
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkServer {

    static final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        Path file = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/links", exchange -> {
            List<String[]> links = read(file);
            if (links == null) {
                reply(exchange, 200, "{\"success\": false, \"data\": []}");
                return;
            }
            StringJoiner data = new StringJoiner(", ", "{\"success\": true, \"data\": [", "]}");
            for (String[] link : links) {
                data.add("{\"id\": " + link[0] + ", \"name\": " + quote(link[1]) + ", \"url\": " + quote(link[2]) + "}");
            }
            reply(exchange, 200, data.toString());
        });
        server.createContext("/click", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher id = Pattern.compile("\"link_id\"\\s*:\\s*(\\d+)").matcher(body);
            List<String[]> links = id.find() ? read(file) : null;
            String[] link = links == null ? null
                : links.stream().filter(l -> l[0].equals(id.group(1))).findFirst().orElse(null);
            if (link == null) {
                reply(exchange, 400, "{\"success\": false}");
                return;
            }
            System.out.println("Click: link " + link[0] + " (" + link[1] + "), total " + clicks.merge(link[0], 1, Integer::sum));
            reply(exchange, 200, "{\"success\": true}");
        });
        server.start();
        System.out.println("Serving " + file + " on http://127.0.0.1:" + args[0] + "/");
    }

    // The file's links in its order, or null when it can't be read.
    static List<String[]> read(Path file) {
        try {
            return Files.readAllLines(file).stream().filter(l -> !l.isBlank()).map(l -> l.split("\t")).toList();
        } catch (IOException e) {
            return null;
        }
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
