/*
 * Stand-in for the app's back end: the gateway (gateway[-env].example, incl. msopweb/ and router/),
 * the sign-in host (auth[-env].example), the device-fingerprint host (dfp[env].example) and the
 * push hosts' https URLs (upns.example, gather.example: PushRoutes). One
 * HTTPS server on 127.0.0.1 (port 443 by default, the app's URLs carry no port) with a certificate
 * of its own (make-cert.sh); the JVM reaches it through -Djdk.net.hosts.file=stubs/server/hosts and
 * trusts it through -Djavax.net.ssl.trustStore. Every host shares one route table keyed by path.
 *
 * Settings: stubs/server/backend.properties (account, update, hotline, data file); records:
 * stubs/server/data/records.json. System properties: stub.home (default stubs/server), stub.port
 * (default 443), stub.tls (default target/stub-tls).
 *
 * Start: BackendServer.start() from a test (idempotent, one server per JVM), or
 * `java stubs.backend.BackendServer`. Tests: lastSmsCode(), reset(), configure(key, value).
 * Adding an endpoint: route(path, loginRequired, handler) in a *Routes class registered in start().
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /**
     * One endpoint: computes the reply for a request. A String is sent as text, a byte[] as
     * Req.replyType, null as 404, anything else as JSON.
     */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    private static final class Entry {
        final boolean login;
        final Route route;

        Entry(boolean login, Route route) {
            this.login = login;
            this.route = route;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Entry> ROUTES = new ConcurrentHashMap<>();
    private static HttpsServer server;
    private static Properties settings;
    private static DataStore data;
    private static Accounts accounts;

    private BackendServer() {
    }

    /**
     * Registers an endpoint by its path (e.g. "/msopweb/contract/wisdom/conf/list"), for every host;
     * a path ending in "/*" serves every path in that folder.
     */
    public static void route(String path, boolean loginRequired, Route route) {
        ROUTES.put(path, new Entry(loginRequired, route));
    }

    public static Properties settings() {
        return settings;
    }

    public static DataStore data() {
        return data;
    }

    public static Accounts accounts() {
        return accounts;
    }

    /*
     * Robolectric loads test classes (and so this class) once per sandbox class loader; the copy
     * that serves leaves a java.util Function in the system properties, through which every copy
     * reaches the one server of the JVM.
     */
    private static final String CONTROL = "stubs.backend.control";

    /** The last SMS code the stand-in "sent" (also printed), for a test to type in. */
    public static String lastSmsCode() {
        return control("sms");
    }

    /**
     * Back to the settings' state: the account's password and flags, no sessions, tokens or codes,
     * a new key pair. For a test that changes the account (password jobs) to leave it as found.
     */
    public static void reset() {
        control("reset");
    }

    /**
     * What the statistics stand-in received: "files" gives the log zips (Base64), a queue name
     * (e.g. sendQueueCustom) its records; JSON arrays, oldest first.
     */
    public static String statistics(String what) {
        return control("statistics:" + what);
    }

    /** What the push stand-in keeps for a registered token (its fields as sent), as JSON. */
    public static String push(String token) {
        return control("push:" + token);
    }

    /** Changes one setting (e.g. account.smsCheck=true) and resets, for the test that needs it. */
    public static void configure(String key, String value) {
        control("set:" + key + "=" + value);
    }

    @SuppressWarnings("unchecked")
    private static String control(String command) {
        Object f = System.getProperties().get(CONTROL);
        return f == null ? null : ((Function<String, String>) f).apply(command);
    }

    private static synchronized String command(String command) {
        try {
            if (command.startsWith("set:")) {
                int eq = command.indexOf('=');
                settings.setProperty(command.substring(4, eq), command.substring(eq + 1));
                command = "reset";
            }
            if (command.startsWith("statistics:")) {
                return StatisticsRoutes.received(command.substring(11));
            }
            if (command.startsWith("push:")) {
                return PushRoutes.received(command.substring(5));
            }
            if (command.equals("reset")) {
                accounts = new Accounts(settings);
                return null;
            }
            return accounts.lastSmsCode();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static File home() {
        return new File(System.getProperty("stub.home", "stubs/server"));
    }

    /**
     * Starts the server once per JVM; later calls return at once. Returns false when the port is
     * already held (another process serves it), true when this JVM serves.
     */
    public static synchronized boolean start() throws Exception {
        if (server != null || System.getProperties().get(CONTROL) != null) {
            return true;
        }
        settings = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(new File(home(), "backend.properties")),
                StandardCharsets.UTF_8)) {
            settings.load(r);
        }
        // -Dstub.<setting>=value overrides the file (e.g. -Dstub.account.smsCheck=true).
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("stub.") && settings.containsKey(name.substring(5))) {
                settings.setProperty(name.substring(5), System.getProperty(name));
            }
        }
        data = DataStore.load(new File(home(), settings.getProperty("data.file", "data/records.json")));
        accounts = new Accounts(settings);
        AccountRoutes.register();
        DataRoutes.register();
        TradeRoutes.register();
        CockpitRoutes.register();
        StatisticsRoutes.register();
        PushRoutes.register();
        StockTrafficRoutes.register();
        CompeteRoutes.register();

        int port = Integer.parseInt(System.getProperty("stub.port", "443"));
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            System.out.println("[backend-stub] port " + port + " is in use; using the server already there");
            return false;
        }
        s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        s.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread t = new Thread(runnable, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/", BackendServer::dispatch);
        s.start();
        server = s;
        System.getProperties().put(CONTROL, (Function<String, String>) BackendServer::command);
        System.out.println("[backend-stub] serving https://127.0.0.1:" + port + " for account "
                + settings.getProperty("account.name"));
        return true;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.getProperties().remove(CONTROL);
        }
    }

    public static void main(String[] args) throws Exception {
        if (start()) {
            Thread.currentThread().join();
        }
    }

    private static SSLContext sslContext() throws Exception {
        File dir = new File(System.getProperty("stub.tls", "target/stub-tls"));
        File keyStore = new File(dir, "server.p12");
        if (!keyStore.isFile()) {
            // The same script the build calls; it writes server.p12 and truststore.p12.
            Process p = new ProcessBuilder("sh", new File(home(), "make-cert.sh").getPath(), dir.getPath())
                    .inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("make-cert.sh failed");
            }
        }
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            Entry entry = ROUTES.get(req.path);
            if (entry == null) {
                // "/a/b/*" entries serve every path under /a/b/ (e.g. stored pictures).
                int slash = req.path.lastIndexOf('/');
                entry = slash < 0 ? null : ROUTES.get(req.path.substring(0, slash + 1) + "*");
            }
            if (entry == null) {
                send(ex, 404, "text/plain", "no such endpoint: " + req.path);
                return;
            }
            if (entry.login && req.account() == null) {
                // The app's requests turn this header into a LoginTimeoutError ("not logged in").
                ex.getResponseHeaders().add("passport.login.flag", "false");
                send(ex, 200, "application/json;charset=UTF-8",
                        GSON.toJson(Replies.fail("notLogin", "用户未登录")));
                return;
            }
            Object reply = entry.route.handle(req);
            for (String cookie : req.setCookies) {
                ex.getResponseHeaders().add("Set-Cookie", cookie);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found: " + req.path);
            } else if (reply instanceof byte[]) {
                send(ex, 200, req.replyType, (byte[]) reply);
            } else if (reply instanceof String) {
                send(ex, 200, "text/plain;charset=UTF-8", (String) reply);
            } else {
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A parsed request: query and body parameters in one map (form, multipart or JSON body), cookies, files. */
    public static final class Req {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        /** The JSON body, when the body is a JSON object. */
        public JsonObject json;
        final List<String> setCookies = new ArrayList<>();
        /** Content type of a byte[] reply. */
        public String replyType = "application/octet-stream";

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath() == null ? "/" : decode(ex.getRequestURI().getRawPath());
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery());
            List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String line : cookieHeaders) {
                    for (String part : line.split(";")) {
                        int eq = part.indexOf('=');
                        if (eq > 0) {
                            cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                        }
                    }
                }
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                Multipart.parse(body, type, params, files);
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    json = JsonParser.parseString(text).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        JsonElement v = e.getValue();
                        params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                } else {
                    parseForm(text);
                }
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (!k.isEmpty()) {
                    params.put(k, v);
                }
            }
        }

        /** The parameter, "" when absent or the text "null" (the app sends both for "no filter"). */
        public String param(String name) {
            String v = params.get(name);
            return v == null || "null".equals(v) ? "" : v;
        }

        /** A parameter that carries a JSON object (e.g. query=, search=, bizParams=); empty when absent. */
        public JsonObject jsonParam(String name) {
            String v = param(name);
            if (v.isEmpty()) {
                return new JsonObject();
            }
            JsonElement e = JsonParser.parseString(v);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** The signed-in account of this request's session cookies, or null. */
        public Accounts.Account account() {
            return accounts.sessionAccount(cookies);
        }

        public void setCookie(String name, String value) {
            setCookies.add(name + "=" + value + "; Path=/; HttpOnly");
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Minimal multipart/form-data reader: text fields into params, file parts into files. */
    static final class Multipart {
        static void parse(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the boundary
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next boundary
                byte[] value = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
                String name = attr(head, "name");
                if (name != null) {
                    if (attr(head, "filename") != null) {
                        files.put(name, value);
                    } else {
                        params.put(name, new String(value, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** Status fields every msopweb reply carries. */
    public static final class Replies {
        private Replies() {
        }

        public static Map<String, Object> ok() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("returnFlag", "Y");
            m.put("errorCode", "");
            m.put("errorMsg", "");
            return m;
        }

        public static Map<String, Object> fail(String code, String msg) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("returnFlag", "N");
            m.put("errorCode", code);
            m.put("errorMsg", msg);
            return m;
        }
    }
}
