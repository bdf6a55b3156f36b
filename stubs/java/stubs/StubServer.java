/*
 * Stand-in for the servers that the app names (http://quiz-server.example/,
 * http://www.data-host.example/ and http://www.liens-devoirs.example/), which cannot be had here.
 * It serves the files of stubs/content/<host>/<path>, and 404 when there is none. The app's urls
 * stay as they are: start() points the JVM's http.proxyHost and http.proxyPort at this server, so
 * a request for http://quiz-server.example/a.json reaches it with that host. A request sent
 * straight to it names the host as the first part of its path: http://127.0.0.1:<port>/quiz-server.example/a.json.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class StubServer {

    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once, on a free loopback port, and returns that port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            Path root = Paths.get("stubs", "content").toAbsolutePath();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                URI uri = exchange.getRequestURI();
                String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
                boolean direct = host.equals(server.getAddress().getHostString());
                Path file = root.resolve(direct ? uri.getPath().substring(1) : host + uri.getPath());
                boolean found = Files.isRegularFile(file);
                byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }
}
