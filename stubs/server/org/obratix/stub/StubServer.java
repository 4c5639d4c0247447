/*
 * Stand-in for the app's REST server, which cannot be had here: plain JDK HTTP server with
 * org.json, state in memory, content of one organisation from stubs/seed.json. It does the real
 * work from each request (filters by org, user, groups and ids; stores what is posted; counts and
 * grades) and answers each request with one line of JSON, as the app reads only the first line.
 * Start it alone with the command in README.md; tests start it in-process.
 */
package org.obratix.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The server: routes each request by its first path segment to the module that serves it. */
public class StubServer {

    /** The port that base_url names. */
    public static final int PORT = 18765;

    /** One module's endpoints. */
    public interface Module {
        /** Answers the request: a JSONObject or JSONArray (sent as one line), a String, or a byte[]. */
        Object handle(Request request) throws Exception;
    }

    /** A parsed request. */
    public static class Request {
        public final String method;
        /** Path segments, empty ones dropped: "/home/1/5" gives [home, 1, 5]. */
        public final List<String> path;
        public final Map<String, String> query;
        public final String body;
        public final Headers headers;

        Request(String method, List<String> path, Map<String, String> query, String body, Headers headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        public String segment(int index) {
            return index < path.size() ? path.get(index) : "";
        }

        public JSONObject json() throws JSONException {
            return new JSONObject(body);
        }

        /** The body read as a url-encoded form. */
        public Map<String, String> form() {
            return parseQuery(body);
        }
    }

    /** A reply with its own HTTP status and headers (an error, a redirect); body as for a plain reply. */
    public static class Reply {
        public final int status;
        public final Object body;
        public final Headers headers = new Headers();

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public final Data data;
    private final HttpServer server;
    private final Map<String, Module> modules = new HashMap<String, Module>();

    private StubServer(int port, Data data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
    }

    /** Registers the module that answers paths starting with the given segment. */
    public void route(String firstSegment, Module module) {
        modules.put(firstSegment, module);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port, Data.load());
        Api.register(stub);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        try {
            Request request = new Request(exchange.getRequestMethod(),
                    new ArrayList<String>(Arrays.asList(exchange.getRequestURI().toString().split("\\?")[0].split("/"))),
                    parseQuery(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()),
                    exchange.getRequestHeaders());
            request.path.removeIf(String::isEmpty);
            Module module = modules.get(request.segment(0));
            Object reply = module == null ? null : module.handle(request);
            if (reply == null) {
                status = 404;
                reply = new JSONObject().put("status", false).put("message", "Not found");
            }
            if (reply instanceof Reply) {
                status = ((Reply) reply).status;
                exchange.getResponseHeaders().putAll(((Reply) reply).headers);
                reply = ((Reply) reply).body;
            }
            out = reply instanceof byte[] ? (byte[]) reply : (reply + "\n").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = ("{\"status\":false,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}\n")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Starts the server alone, on the port base_url names, until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
        Thread.currentThread().join();
    }
}
