/*
 * Stand-in for the SDK's server, for the tests and the example: listens on 127.0.0.1, keeps the
 * batches POSTed to /report/{appId} and answers GET /campaigns/{appId} with the campaigns it was
 * given. Point the setting sdk.base.url at getBaseUrl().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SdkServer {
    public final HttpServer server;
    public final Map<String, List<JSONObject>> reports = new ConcurrentHashMap<>();
    public final Map<String, JSONArray> campaigns = new ConcurrentHashMap<>();
    /** The status every request is answered with; 200 unless a test sets an error. */
    public volatile int status = 200;

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public final String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public final void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = status;
        String answer = "{}";
        try {
            if (code != 200) {
                answer = "{\"error\":" + code + "}";
            } else if (path.length == 3 && path[1].equals("report") && exchange.getRequestMethod().equals("POST")) {
                reports.computeIfAbsent(path[2], key -> new CopyOnWriteArrayList<>()).add(new JSONObject(body));
            } else if (path.length == 3 && path[1].equals("campaigns") && exchange.getRequestMethod().equals("GET")) {
                answer = new JSONObject().put("campaigns", campaigns.getOrDefault(path[2], new JSONArray())).toString();
            } else {
                code = 404;
            }
        } catch (Exception e) {
            code = 400;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }
}
