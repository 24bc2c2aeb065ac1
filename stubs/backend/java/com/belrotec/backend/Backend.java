/*
 * Stand-in for the app's HTTP backend, which can't be had here. A small com.sun.net.httpserver server on
 * 127.0.0.1 with the app's routes (ApiService, ReviewApi, FileService); it keeps its state in memory and
 * computes every reply from the request and its own data files under stubs/backend/data. Replies have the
 * envelope the app reads: {"code":0,"result":{...}}, or a non-zero code with result.tips_message.
 * The app is pointed at it by the system property yosemite.server (see ServerEnvironment).
 */
package com.belrotec.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
    /** The app's login-expired code (ErrorHandler). */
    public static final int LOGIN_EXPIRED = 400010010;
    public static final Gson GSON = new Gson();

    public interface Route {
        void handle(Request request) throws IOException;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** passToken -> user id of each session. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    private static Backend shared;

    /** Starts a server with every route on a free port of this machine. */
    public static Backend start() throws IOException {
        Backend backend = new Backend(0);
        Accounts.register(backend);
        Courses.register(backend);
        Classes.register(backend);
        Reviews.register(backend);
        Users.register(backend);
        AppFiles.register(backend);
        Pages.register(backend);
        backend.server.start();
        return backend;
    }

    /** One server for the whole run, with the app pointed at it through the yosemite.server setting. */
    public static synchronized Backend shared() throws IOException {
        if (shared == null) {
            shared = start();
            System.setProperty("yosemite.server", shared.url());
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Request request = new Request(this, exchange);
        try {
            Route route = routes.get(request.path);
            if (route == null) {
                request.send(404, "text/plain", ("no route " + request.path).getBytes(StandardCharsets.UTF_8));
            } else if (request.path.contains("/uc/") && request.userId() == null) {
                request.error(LOGIN_EXPIRED, "登录已过期，请重新登录");
            } else {
                route.handle(request);
            }
        } catch (RuntimeException e) {
            request.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** One request: its query, form fields and cookies, and the ways to answer it. */
    public static class Request {
        public final Backend backend;
        public final HttpExchange exchange;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        public final byte[] body;

        Request(Backend backend, HttpExchange exchange) throws IOException {
            this.backend = backend;
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
            for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The signed-in user of this request's passToken cookie, or null. */
        public String userId() {
            String token = cookies.get("passToken");
            return token == null ? null : backend.sessions.get(token);
        }

        public void ok(JsonElement result) throws IOException {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.add("result", result == null ? new JsonObject() : result);
            json(reply);
        }

        public void error(int code, String tips) throws IOException {
            JsonObject result = new JsonObject();
            result.addProperty("tips_message", tips);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", code);
            reply.add("result", result);
            json(reply);
        }

        public void json(JsonElement reply) throws IOException {
            send(200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String type, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }
}
