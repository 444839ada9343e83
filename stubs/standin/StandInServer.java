/*
 * Stand-in for the game's SDK, sign-in and billing servers (not a rebuild of them): one small HTTP
 * server on 127.0.0.1, on a free port, that answers every URL the SDK calls. Answers are computed
 * from the request (signatures checked, tokens and ids derived from the input, roles and orders
 * kept in memory); the billing part answers unpaid. The routes of each part of the SDK are in
 * their own *Routes class.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    /** One request: its path, and its query and form parameters together. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** Answers a request: a String (JSON or HTML) or a byte[] (an image). */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    private static final String PORT_PROPERTY = "standin.port";
    private static StandInServer running;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** State the routes keep between requests (roles, orders, users). */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        UnionRoutes.register(this);
        PluginRoutes.register(this);
        UiRoutes.register(this);
        WebRoutes.register(this);
        JsdkRoutes.register(this);
        FuseRoutes.register(this);
    }

    /** Starts the server once per JVM and returns its base URL, ending with "/". */
    public static synchronized String start() {
        try {
            if (running == null && System.getProperty(PORT_PROPERTY) == null) {
                running = new StandInServer();
                System.setProperty(PORT_PROPERTY, String.valueOf(running.server.getAddress().getPort()));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "http://127.0.0.1:" + System.getProperty(PORT_PROPERTY) + "/";
    }

    /** The running server, for reading what it kept. */
    public static StandInServer get() {
        start();
        return running;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = new ConcurrentHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, params);
        }
        Route route = routes.get(path);
        int status = 200;
        Object answer;
        try {
            answer = route == null ? null : route.answer(new Request(exchange.getRequestMethod(), path, params, body));
        } catch (Exception e) {
            answer = "{\"ret\":0,\"msg\":\"" + e.getMessage() + "\"}";
            status = 500;
        }
        if (answer == null) {
            answer = "{\"ret\":0,\"msg\":\"not found\"}";
            status = 404;
        }
        byte[] bytes;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String text = answer.toString();
            bytes = text.getBytes(StandardCharsets.UTF_8);
            boolean json = text.startsWith("{") || text.startsWith("[");
            exchange.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/html") + "; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Lower-case hex MD5 of a UTF-8 string, as the SDK signs its requests. */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
