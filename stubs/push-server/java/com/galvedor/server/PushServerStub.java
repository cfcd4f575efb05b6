/*
 * Stand-in for the GalveDor push servers (upns-*.example and gather-*.example) that
 * com.galvedor.lib.utils.YxHttpUtils posts to: client registration (client/startup.do), device
 * gathering (gather/device/v2/startup.do), the push switch (pushSwitch.do) and message receipts
 * (app/notice.do). One JDK HTTP server, state in memory. Replies are JSON {code, msg}: "0" success,
 * "1001" a required field is missing or bad, "1002" the token is not registered.
 *
 * The app's URLs stay as written; this machine reaches the stand-in through the JVM's HTTP proxy
 * setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT; the "pre" env's URLs are http), or
 * through -Djdk.net.hosts.file mapping those hosts to 127.0.0.1 with the stand-in on port 80.
 * The "prd" env's https URLs are served by the back-end stand-in (stubs.backend.PushRoutes mounts
 * an instance of this class, made by inMemory(), on its HTTPS server).
 * Start: java com.galvedor.server.PushServerStub [port] (default 8089), or start(port) in a test.
 */
package com.galvedor.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServerStub {
    /** Null for an instance served by another server (inMemory). */
    private final HttpServer server;
    private final Gson gson = new Gson();
    /** Registered clients by token, each with the fields last sent for it. */
    private final Map<String, Map<String, String>> clients = new ConcurrentHashMap<>();
    private final List<Map<String, String>> notices = new CopyOnWriteArrayList<>();

    private PushServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    private PushServerStub() {
        server = null;
    }

    /** An instance without a server of its own, whose answer() another server calls. */
    public static PushServerStub inMemory() {
        return new PushServerStub();
    }

    public static PushServerStub start(int port) throws IOException {
        PushServerStub stub = new PushServerStub(port);
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        PushServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("push server stand-in on http://127.0.0.1:" + stub.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Map<String, String> getClient(String token) {
        return clients.get(token);
    }

    public List<Map<String, String>> getNotices() {
        return notices;
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, null);
            return;
        }
        Map<String, String> result;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            result = answer(exchange.getRequestURI().getPath(), JsonParser.parseReader(reader));
        } catch (RuntimeException e) {
            result = answer(exchange.getRequestURI().getPath(), null);
        }
        reply(exchange, result == null ? 404 : 200, result);
    }

    /**
     * The reply to a POST of the JSON body (null or not an object: no fields) to path, or null when
     * the path is none of the push endpoints.
     */
    public Map<String, String> answer(String path, JsonElement json) {
        Map<String, String> body;
        try {
            body = json == null || !json.isJsonObject() ? null
                    : gson.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            body = new HashMap<>();
        }
        if (path.endsWith("/client/startup.do") || path.endsWith("/client/v2/startup.do")) {
            return startup(body);
        } else if (path.endsWith("/device/v2/startup.do")) {
            return update(body, null);
        } else if (path.endsWith("/pushSwitch.do")) {
            String value = body.get("pushSwitch");
            return "0".equals(value) || "1".equals(value) ? update(body, null) : result("1001", "pushSwitch 取值为 0 或 1");
        } else if (path.endsWith("/notice.do")) {
            return isEmpty(body.get("msgId")) ? result("1001", "msgId 不能为空") : update(body, notices);
        }
        return null;
    }

    /** Registers the token, or updates its record with the fields sent. */
    private Map<String, String> startup(Map<String, String> body) {
        if (isEmpty(body.get("appCode")) || isEmpty(body.get("token"))) {
            return result("1001", "appCode 和 token 不能为空");
        }
        clients.computeIfAbsent(body.get("token"), k -> new ConcurrentHashMap<>()).putAll(withoutNulls(body));
        return result("0", "success");
    }

    /** Updates a registered token's record, and adds the request to log if one is given. */
    private Map<String, String> update(Map<String, String> body, List<Map<String, String>> log) {
        Map<String, String> client = isEmpty(body.get("token")) ? null : clients.get(body.get("token"));
        if (client == null) {
            return result("1002", "设备未注册");
        }
        if (log != null) {
            log.add(withoutNulls(body));
        } else {
            client.putAll(withoutNulls(body));
        }
        return result("0", "success");
    }

    private static Map<String, String> withoutNulls(Map<String, String> body) {
        Map<String, String> copy = new HashMap<>();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            if (entry.getValue() != null) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        return copy;
    }

    private static Map<String, String> result(String code, String msg) {
        Map<String, String> result = new HashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        return result;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private void reply(HttpExchange exchange, int status, Map<String, String> result) throws IOException {
        byte[] bytes = result == null ? new byte[0] : gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
