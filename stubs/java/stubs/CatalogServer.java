package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.file.Files;

/**
 * Stand-in for the catalog and image host: a small HTTP server on this machine over the sample
 * data in stubs/data (categories.json, images, their "l" thumbnails and videos). The string
 * categories_url points at it; {@link #routeImageHost()} sends the app's https://i.imgur.com/
 * requests to it as well.
 *
 * The server and the routing are kept per JVM (in the system properties), since test hosts may
 * load this class more than once.
 */
public final class CatalogServer {

    /** The port categories_url names. */
    public static final int PORT = 8765;
    public static final String IMAGE_HOST = "i.imgur.com";

    private static final String SERVER_KEY = "stubs.CatalogServer.server";
    private static final String ROUTED_KEY = "stubs.CatalogServer.routed";

    private CatalogServer() {
    }

    /** Serves the files of dataDir on the port, unless it is served already. */
    public static synchronized void start(final File dataDir) throws IOException {
        if (System.getProperties().get(SERVER_KEY) != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(dataDir, exchange.getRequestURI().getPath().substring(1));
                if (!file.isFile() || !file.getParentFile().equals(dataDir)) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.getProperties().put(SERVER_KEY, server);
    }

    /** Stops the server, so that the catalog is unreachable until the next start. */
    public static synchronized void stop() {
        HttpServer server = (HttpServer) System.getProperties().remove(SERVER_KEY);
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Sends https://i.imgur.com/NAME to http://localhost:PORT/NAME; other https addresses keep
     * the JVM's own handler. Installed once per JVM.
     */
    public static synchronized void routeImageHost() throws IOException {
        if (System.getProperty(ROUTED_KEY) != null) {
            return;
        }
        // A URL made before the factory keeps the JVM's own https handler for other hosts.
        final URL defaultHttps = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                if (!"https".equals(protocol)) {
                    return null;
                }
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        if (IMAGE_HOST.equals(url.getHost())) {
                            return new URL("http", "localhost", PORT, url.getFile()).openConnection();
                        }
                        return new URL(defaultHttps, url.toExternalForm()).openConnection();
                    }
                };
            }
        });
        System.setProperty(ROUTED_KEY, "true");
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        }
        return "image/png";
    }
}
