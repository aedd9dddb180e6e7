/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 answering the hyq/client/... paths that the app calls, and
 * WeChat's sign-in paths (sns/...), over the in-memory Store seeded from hyq-seed.json. Each answer
 * is JSON in the field names of the app's model classes: resultStatus 1000 on success, another
 * status with a resultMessage on refusal. A path of a file that the store keeps (Store.files) is
 * answered with the file's bytes.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final int OK = 1000;

    /** A path's answer, computed from the store and the request's parameters. */
    public interface Route {
        JsonObject handle(Map<String, String> params) throws Refused;
    }

    /** A refusal, answered with its status and message. */
    public static class Refused extends Exception {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static BackendServer running;

    public final Store store;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final HttpServer http;
    private final Gson gson = new Gson();

    public BackendServer(int port) throws IOException {
        store = Store.seeded();
        new Accounts(this);
        new Orgs(this);
        new WeChat(this);
        new Settings(this);
        Home home = new Home(this);
        new Kongyuan(this, home);
        Found found = new Found(this, home);
        new People(this, home, found);
        new Mine(this, home);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts the stand-in once per JVM on a free loopback port and points the app at it (the
     * system properties hyq.server and hyq.weixin), unless it is already running.
     */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer(0);
            System.setProperty("hyq.server", running.address());
            System.setProperty("hyq.weixin", running.address());
        }
        return running;
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Adds a path (without the leading slash, e.g. "hyq/client/custom/customLogin.do"). */
    public void route(String path, Route route) {
        routes.put("/" + path, route);
    }

    public static JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultStatus", OK);
        answer.addProperty("resultMessage", message);
        return answer;
    }

    /** A success carrying the rows under listData, as the app's list models read them. */
    public static JsonObject list(List<JsonObject> rows) {
        JsonObject answer = ok("成功");
        JsonArray listData = new JsonArray();
        for (JsonObject row : rows) {
            listData.add(row);
        }
        answer.add("listData", listData);
        return answer;
    }

    /** A success carrying the page of rows that the parameters ask for. */
    public static JsonObject pageOf(List<JsonObject> rows, Map<String, String> params) {
        return list(page(rows, params));
    }

    /** The page of rows that pageIndex (from 1) and pageSize ask for; all rows when they are absent. */
    public static List<JsonObject> page(List<JsonObject> rows, Map<String, String> params) {
        if (!params.containsKey("pageIndex") || !params.containsKey("pageSize")) {
            return rows;
        }
        int size = Integer.parseInt(params.get("pageSize"));
        int from = Math.max(0, (Integer.parseInt(params.get("pageIndex")) - 1) * size);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        byte[] body;
        int code = 200;
        synchronized (store) {
            body = store.files.get(path.substring(1));
        }
        if (body != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else if (route == null) {
            code = 404;
            body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            JsonObject answer;
            try {
                synchronized (store) {
                    answer = route.handle(params);
                }
            } catch (Refused refused) {
                answer = new JsonObject();
                answer.addProperty("resultStatus", refused.status);
                answer.addProperty("resultMessage", refused.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = new JsonObject();
                answer.addProperty("resultStatus", 1500);
                answer.addProperty("resultMessage", "服务器错误");
            }
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
