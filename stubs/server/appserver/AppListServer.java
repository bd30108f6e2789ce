// Stand-in for the app-list server that LibraryManager names (http://library.example/), which
// can't be had here. It answers load_data.php, GET or POST, with the apps listed in
// stubs/server/apps.txt (one app a line: name, description, image URL, store URL, tab-separated),
// fields joined by "54321" and records by "12345", as RedLinkActivity splits them, and serves the
// image files in stubs/server. The app reaches it through the JVM's HTTP proxy properties
// (http.proxyHost=localhost, http.proxyPort=<port>), so it answers for that host.
// Start: java stubs/server/appserver/AppListServer.java <port>   (from the project's root)
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class AppListServer {

    static final Path DIR = Paths.get("stubs", "server");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/load_data.php", exchange -> {
            exchange.getRequestBody().readAllBytes();
            List<String> records = new ArrayList<>();
            for (String line : Files.readAllLines(DIR.resolve("apps.txt"), StandardCharsets.UTF_8)) {
                if (!line.isBlank()) {
                    records.add(String.join("54321", line.split("\t")));
                }
            }
            send(exchange, 200, "text/plain; charset=utf-8",
                    String.join("12345", records).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/", exchange -> {
            Path name = Paths.get(exchange.getRequestURI().getPath()).getFileName();
            Path file = name == null ? null : DIR.resolve(name.toString());
            if (file != null && name.toString().endsWith(".png") && Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("App-list server stand-in on port " + server.getAddress().getPort());
    }
}
