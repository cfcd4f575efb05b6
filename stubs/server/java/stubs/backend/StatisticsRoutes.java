/*
 * Stand-in for the statistics SDK's upload server (cloudytrace[-env].example, see
 * stats.StatsReporter): sampling settings per app key, queue records, log zips and the device's
 * location, answered from stubs/server/data/statistics.json. Records and zips are kept in memory
 * by queue name (values stay as the app encrypted them: the SDK's public key has no private key
 * here). An app key the file does not hold gets collection off, and its uploads are refused (404),
 * so the app keeps them for later.
 */
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubs.backend.BackendServer.route;

final class StatisticsRoutes {
    /** Records received, by queue name; each one its form fields without appKey and queue. */
    static final Map<String, List<Map<String, String>>> RECORDS = new ConcurrentHashMap<>();
    /** Log zips received, in arrival order. */
    static final List<byte[]> FILES = Collections.synchronizedList(new ArrayList<>());

    private StatisticsRoutes() {
    }

    /** The log zips (Base64) for "files", else the records of that queue, as a JSON array. */
    static String received(String what) {
        if ("files".equals(what)) {
            List<String> zips = new ArrayList<>();
            synchronized (FILES) {
                for (byte[] zip : FILES) {
                    zips.add(Base64.getEncoder().encodeToString(zip));
                }
            }
            return BackendServer.GSON.toJson(zips);
        }
        List<Map<String, String>> records = RECORDS.getOrDefault(what, Collections.emptyList());
        synchronized (records) {
            return BackendServer.GSON.toJson(records);
        }
    }

    static void register() throws Exception {
        JsonObject apps;
        try (Reader r = new InputStreamReader(new FileInputStream(new File(BackendServer.home(),
                "data/statistics.json")), StandardCharsets.UTF_8)) {
            apps = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("apps");
        }

        // Settings: the app's setting with the server's clock and the client's public IP; an
        // unknown app gets collection off.
        route("/statistics/setting", false, req -> {
            JsonObject app = apps.getAsJsonObject(req.param("appKey"));
            JsonObject setting = app == null ? new JsonObject() : app.getAsJsonObject("setting").deepCopy();
            if (app == null) {
                setting.addProperty("collectSwitch", 0);
            }
            setting.addProperty("serverTime", System.currentTimeMillis());
            setting.addProperty("ip", app == null ? "0.0.0.0" : app.get("ip").getAsString());
            return setting;
        });

        // One record of a queue: sys_data, the queue's data field(s) and key_data.
        route("/statistics/upload", false, req -> {
            String queue = req.param("queue");
            if (apps.get(req.param("appKey")) == null || !queue.startsWith("sendQueue")
                    || req.params.size() < 4) {
                return null;
            }
            Map<String, String> record = new LinkedHashMap<>(req.params);
            record.remove("appKey");
            record.remove("queue");
            RECORDS.computeIfAbsent(queue, q -> Collections.synchronizedList(new ArrayList<>())).add(record);
            return Collections.singletonMap("code", "0");
        });

        // A log zip: multipart part "file" (its file name is the zip's), with appKey.
        route("/statistics/uploadFile", false, req -> {
            byte[] zip = req.files.get("file");
            if (apps.get(req.param("appKey")) == null || zip == null || zip.length < 4
                    || zip[0] != 'P' || zip[1] != 'K') {
                return null;
            }
            FILES.add(zip);
            return Collections.singletonMap("code", "0");
        });

        // Where the device is: the app's location, status 0 when the file has none.
        route("/statistics/location", false, req -> {
            JsonObject app = apps.getAsJsonObject(req.param("appKey"));
            JsonObject reply = app == null || !app.has("location") ? new JsonObject()
                    : app.getAsJsonObject("location").deepCopy();
            reply.addProperty("status", reply.size() > 0 ? 1 : 0);
            return reply;
        });
    }
}
