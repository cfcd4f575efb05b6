/*
 * Copies every entry of a SharedPreferences store into the statistics database, then deletes the
 * file behind that store. Keys with a known send prefix become remain_data rows tagged with a
 * queue name. Six bare queue-name keys are skipped. Any other key becomes a key_value row with its
 * value encrypted. StatisticsDbHelper builds this task in onCreate, handing it the database being
 * created, and runs it on TaskExecutor. The copying happens in runTask.
 */
package app.statistics.storage;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.android.arouter.utils.MapUtils;

import app.telemetry.core.task.BaseTask;
import crypto.AesCipher;

import java.io.File;
import java.util.Map;

public class LegacyPrefsMigrator extends BaseTask {
    public final SharedPreferences preferences;
    public final SQLiteDatabase database;
    public final File legacyFile;

    public LegacyPrefsMigrator(SharedPreferences preferences, SQLiteDatabase database, File legacyFile) {
        this.preferences = preferences;
        this.database = database;
        this.legacyFile = legacyFile;
    }

    @Override
    public void runTask() {
        // getAll() returns a snapshot. String.valueOf turns each value into text, so Integer 5
        // becomes "5" and a null value becomes the text "null".
        Map<String, ?> entry = preferences.getAll();
        for (String key : entry.keySet()) {
            String value = String.valueOf(entry.get(key));
            // These six names are matched exactly and skipped, so they reach neither table.
            if ("sendQueueCrash".equals(key) || "sendQueueCustom".equals(key) || "sendQueueJsError".equals(key) ||
                    "sendQueueSysInfo".equals(key) || "sendQueueWebView".equals(key) || "sendQueueAnr".equals(key)) {
                continue;
            }
            ContentValues values;
            // The prefixes are tested in order and the first match wins. Each match stores the
            // whole value under the listed dataType.
            if (key.startsWith("sendcrash_id_")) {
                values = new ContentValues();
                values.put("dataType", "sendQueueCrash");
                values.put("value", value);

                // remain_data has no unique constraint, so running the task again adds duplicate
                // rows. On failure, insert() returns -1 rather than throwing.
                database.insert("remain_data", null, values);
            } else if (key.startsWith("sendcus_id_")) {
                values = new ContentValues();
                values.put("dataType", "sendQueueCustom");
                values.put("value", value);
                database.insert("remain_data", null, values);
            } else if (key.startsWith("sendJs_id_")) {
                values = new ContentValues();
                values.put("dataType", "sendQueueJsError");
                values.put("value", value);
                database.insert("remain_data", null, values);
            } else if (key.startsWith("sendsys_id_")) {
                values = new ContentValues();
                values.put("dataType", "sendQueueSysInfo");
                values.put("value", value);
                database.insert("remain_data", null, values);
            } else if (key.startsWith("sendweb_id_")) {
                values = new ContentValues();
                values.put("dataType", "sendQueueWebView");
                values.put("value", value);
                database.insert("remain_data", null, values);
            } else if (key.startsWith("sendanr_id_")) {
                values = new ContentValues();
                values.put("dataType", "sendQueueAnr");
                values.put("value", value);
                database.insert("remain_data", null, values);
            } else if (key.startsWith("sendadr_id_")) {
                values = new ContentValues();
                values.put("dataType", "sendQueueAdr");
                values.put("value", value);
                database.insert("remain_data", null, values);
            } else {
                // Any other key goes to key_value, whose key column is unique. A duplicate makes
                // insert() return -1 instead of throwing. Values there are AES-encrypted, as
                // KeyValueStore reads them.
                values = new ContentValues();
                values.put("key", key);
                try {
                    values.put("value", AesCipher.getInstance().encryptString(value, "YOUR_16_CHAR_KEY"));
                } catch (Exception e) {
                    MapUtils.logError(e);
                    // An encryption failure skips only this key. The loop carries on with the
                    // rest.
                    continue;
                }
                database.insert("key_value", null, values);
            }
        }
        // Runs after the loop whatever the individual inserts returned. Only the file on disk is
        // removed, and the result of delete() is logged.
        if (legacyFile.exists()) {
            MapUtils.logVerbose("StatisticDatabaseHelper:录入旧版本数据后删除SharedPreferences 结果：" + legacyFile.delete(),
                    new Object[0]);
        }
    }
}
