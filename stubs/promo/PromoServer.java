/*
 * Stand-in for the promotion web service behind AppHelper.home_static_url,
 * AppHelper.market_app_url and ExitActivity's exitlink, which can't be had here. A small HTTP
 * server on 127.0.0.1 that answers every request, a GET or a POST with the packagename form
 * field, with {"data":[...]} holding the list of apps it was given.
 */
package promo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class PromoServer {

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    /**
     * Starts on a free port. apps is a JSON array of {"app_name", "app_desc", "package_name",
     * "app_icon"} objects.
     */
    public PromoServer(String apps) throws IOException {
        byte[] answer = ("{\"data\":" + apps + "}").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The packagename field is read only to drain the body and is then dropped, so every
            // caller gets the same list whatever it sends.
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** How many requests have reached the server. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }
}
