/*
 * Stand-in for the public speed-test server (not reachable here): an HTTP server on 127.0.0.1 that
 * serves download bytes to GET and takes uploads by POST, both paced at a steady rate.
 */
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class SpeedTestServer {
    private static final int CHUNK = 16 * 1024;
    private static final long DOWNLOAD_SIZE = 1L << 30;

    private final HttpServer server;
    private final long bytesPerSecond;

    public SpeedTestServer(long bytesPerSecond) throws IOException {
        this.bytesPerSecond = bytesPerSecond;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to hand the speed test, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        long start = System.nanoTime();
        long done = 0;
        byte[] buffer = new byte[CHUNK];
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                InputStream in = exchange.getRequestBody();
                for (int n; (n = in.read(buffer)) > 0; ) {
                    done += n;
                    pace(start, done);
                }
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, DOWNLOAD_SIZE);
                OutputStream out = exchange.getResponseBody();
                while (done < DOWNLOAD_SIZE) {
                    out.write(buffer);
                    done += CHUNK;
                    pace(start, done);
                }
            }
        } catch (IOException e) {
            // the client hung up before the end
        } finally {
            exchange.close();
        }
    }

    /** Sleeps until the bytes moved so far match the rate. */
    private void pace(long startNanos, long bytes) {
        long due = startNanos + bytes * 1_000_000_000L / bytesPerSecond;
        long wait = due - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
