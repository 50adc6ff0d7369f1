/*
 * Stand-in for the app store's listing pages (not reachable here): an HTTP server on 127.0.0.1
 * that answers a listing request for package id with 200 when it was told that the package is
 * listed, and 404 otherwise.
 */
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ListingServer {
    private final HttpServer server;
    private final Set<String> listed = ConcurrentHashMap.newKeySet();

    public ListingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void list(String packageName) {
        listed.add(packageName);
    }

    /** The listing address prefix: the package name follows it. */
    public String prefix() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/store/apps/details?id=";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = pair.substring(3);
            }
        }
        exchange.sendResponseHeaders(id != null && listed.contains(id) ? 200 : 404, -1);
        exchange.close();
    }
}
