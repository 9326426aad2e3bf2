/*
 * Stand-in server: the app's own servers (business cards, app server, birthday coupons, ads) and the
 * payment gateways cannot be had here, so this small local HTTP server on 127.0.0.1 takes their place
 * for the tests and the start command. Each area registers its endpoints, doing the real work of each
 * call on in-memory data. The app reaches it through the "okbye.server" and "okbye.gateway" settings.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** One endpoint: takes the request, returns the body to send (JSON, HTML or text; or an image's bytes). */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        public String contentType;
        public byte[] body;
        /** Query string and url-encoded form fields together. */
        public final Map<String, String> params = new LinkedHashMap<>();

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final Gson GSON = new Gson();
    private static final String RUNNING = "standin.running.server";
    private static StandInServer instance;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * Starts the server once, on the port of the "okbye.server" setting, with every area's endpoints.
     * Robolectric loads this class anew in each sandbox: the copy that calls start() takes the port over
     * from a copy of another sandbox, so the running server always holds the caller's data.
     */
    public static synchronized StandInServer start() throws IOException {
        Object running = System.getProperties().get(RUNNING);
        if (instance == null || running != instance.server) {
            if (running instanceof HttpServer) {
                ((HttpServer) running).stop(0);
            }
            URI uri = URI.create(System.getProperty("okbye.server", "http://127.0.0.1:18080/api/"));
            instance = new StandInServer(uri.getPort());
            // Each area's endpoints register here.
            PaymentEndpoints.register(instance);
            BirthdayEndpoints.register(instance);
            CardsEndpoints.register(instance);
            AdEndpoints.register(instance);
            System.getProperties().put(RUNNING, instance.server);
        }
        return instance;
    }

    /** Registers an endpoint under a path such as "/api/get_list", or under a folder such as "/api/card/" for all below it. */
    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public static String json(Object value) {
        return GSON.toJson(value);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        request.body = readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        if (request.contentType != null && request.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(request.bodyText(), request.params);
        }
        Endpoint endpoint = endpoints.get(request.path);
        for (int slash = request.path.lastIndexOf('/'); endpoint == null && slash > 0; slash = request.path.lastIndexOf('/', slash - 1)) {
            endpoint = endpoints.get(request.path.substring(0, slash + 1));
        }
        int status = 200;
        Object reply;
        if (endpoint == null) {
            status = 404;
            reply = "{\"error\":\"no such endpoint\"}";
        } else {
            try {
                reply = endpoint.handle(request);
            } catch (Exception e) {
                status = 500;
                reply = "{\"error\":" + GSON.toJson(String.valueOf(e.getMessage())) + "}";
            }
        }
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        String text = reply.toString();
        String type = reply instanceof byte[] ? URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes))
                : text.startsWith("{") || text.startsWith("[") ? "application/json"
                : text.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(key, value);
            } catch (Exception ignored) {
                // a malformed pair is left out
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
