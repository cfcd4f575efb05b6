/*
 * Keeps a key-value table, whose values are encrypted and mirrored in a memory cache, and a data
 * table capped per type, both reached through one ContentResolver. Key-value writes update the
 * cache at once and pass the provider work to dispatch. Reads check the cache first, then query
 * and decrypt. Data rows are added by insertData, read through queryData's cursor and removed with
 * deleteById.
 */
package analytics.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;

import app.stats.task.StatisticsService;
import app.telemetry.core.task.BaseTask;
import crypto.AesCipher;
import app.statistics.storage.StatisticsContract;
import app.statistics.storage.StatisticsDbHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Description : key-value 表与数据表的操作封装
 */

public class KeyValueStore {
    public ContentResolver resolver;
    /**
     * Plain-text copy of the key-value table, sized by StringLruCache against a 5 MiB budget.
     */
    public LruCache<String, String> cache;

    public KeyValueStore(Context context) {
        if (context == null) {
            throw new RuntimeException("GeneralInformationGet init failed,context is null");
        }
        resolver = context.getContentResolver();
        if (resolver == null) {
            throw new RuntimeException("GeneralInformationGet init failed,mResolver is null");
        }
        cache = new StringLruCache(1024 * 1024 * 5);
    }

    public final void dispatch(BaseTask task) {
        if (task == null) {
            return;
        }
        // On the main thread the task is posted to the statistics work handler so provider I/O
        // stays off it; on any other thread it runs inline, so the caller waits for the write.
        boolean mainLoop = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (mainLoop) {
            StatisticsService.getInstance().getWorkHandler().post(task);
        } else {
            task.run();
        }
    }

    /**
     * 获取一条 KeyValue 数据
     *
     * @param key         主键
     * @param defaultData 默认返回的字符串
     * @return key 对应的值
     */
    @WorkerThread
    public String getValue(String key, String defaultData) {
        if (defaultData == null) {
            defaultData = "";
        }
        // On a miss the provider is queried and the stored value decrypted; that result, or the
        // default when no row exists, is cached, so the provider is not asked again for this key
        // until eviction or removeValue.
        String data = cache.get(key);
        if (data == null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(StatisticsContract.KeyValueColumns.getContentUri(), new String[]{"value"}, "key=?", new String[]{key}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("value");
                    if (index >= 0) {
                        defaultData = AesCipher.getInstance().decryptString(cursor.getString(index), "YOUR_16_CHAR_KEY");
                    }
                }
            } catch (Exception e) {
                // Any failure, including a value that will not decrypt, deletes the row so later
                // reads stop failing on it; the default is then cached and returned.
                resolver.delete(StatisticsContract.KeyValueColumns.getContentUri(), "key=?", new String[]{key});
                MapUtils.logWarn("获取key-value失败，删除key：" + key);
                MapUtils.logError(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            cache.put(key, defaultData);
            return defaultData;
        }
        // A cached empty string counts as no value: after putValue(k, null), getValue(k, "x")
        // returns "x".
        return "".equals(data) ? defaultData : data;
    }

    public void putValue(final String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            value = "";
        }
        // The cache is written before dispatch, so getValue on this instance sees the new value
        // even while the provider insert is queued or if it fails.
        cache.put(key, value);
        final String finalValue = value;
        dispatch(new BaseTask() {
            @Override
            public void runTask() {
                try {
                    ContentValues values = new ContentValues();
                    values.put("key", key);
                    // Only the encrypted text reaches the provider; encryption or insert failures
                    // are only logged.
                    values.put("value", AesCipher.getInstance().encryptString(finalValue, "YOUR_16_CHAR_KEY"));
                    resolver.insert(StatisticsContract.KeyValueColumns.getContentUri(), values);
                } catch (Exception e) {
                    MapUtils.logError(e);
                }
            }
        });
    }

    /**
     * 插入一条数据，同类型数据达到 500 条时先删除最旧的一条
     *
     * @param type  数据类型
     * @param value 数据
     * @return 新插入行的 id，失败返回 -1
     */
    @WorkerThread
    public synchronized long insertData(String type, String value) {
        // Being synchronized keeps the count, delete and insert of one call from interleaving with
        // another call on this instance.
        Cursor cursor = null;
        try {
            cursor = resolver.query(StatisticsContract.RemainDataColumns.getContentUri(), new String[]{"_id"}, "dataType=?", new String[]{type}, "_id asc");
            // Ids come back oldest first, so with 500 rows of a type the smallest _id is deleted
            // and the insert brings the count back to 500; at most one row is removed per call.
            if (cursor != null && cursor.getCount() >= 500 && cursor.moveToFirst()) {
                MapUtils.logWarn(type + " type data > max value,remove old data");
                resolver.delete(StatisticsContract.RemainDataColumns.getContentUri(), "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
            }
            ContentValues values = new ContentValues();
            values.put("dataType", type);
            values.put("value", value);
            Uri insertedUri = resolver.insert(StatisticsContract.RemainDataColumns.getContentUri(), values);
            // parseId reads the id at the end of the returned Uri; a null or non-numeric result
            // throws and is reported as -1.
            return ContentUris.parseId(insertedUri);
        } catch (Exception e) {
            MapUtils.logError(e);
        } finally {
            StatisticsDbHelper.closeQuietly(cursor);
        }
        return -1;
    }

    public void appendValue(final String key, final String value) {
        dispatch(new BaseTask() {
            @Override
            public void runTask() {
                // Read and write run in one task, joined with "#@#": with "a" stored, appending
                // "b" saves "a#@#b"; with nothing stored the value is saved alone.
                String data = getValue(key, "");
                if (TextUtils.isEmpty(data)) {
                    putValue(key, value);
                } else {
                    StringBuilder builder = new StringBuilder(data);
                    builder.append("#@#").append(value);
                    putValue(key, builder.toString());
                }
            }
        });
    }

    public void putAll(final ContentValues values) {
        if (values == null) {
            return;
        }
        // Values must be Strings, since the cast below throws on any other type on the caller's
        // thread before anything is dispatched.
        Set<Map.Entry<String, Object>> set = values.valueSet();
        for (Map.Entry<String, Object> entry : set) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            cache.put(entry.getKey(), (String) entry.getValue());
        }
        dispatch(new BaseTask() {
            @Override
            public void runTask() {
                try {
                    // All entries go to the provider in one bulkInsert; a failure on any entry
                    // drops the whole batch and leaves only the cache updated.
                    ArrayList<ContentValues> containerList = new ArrayList<>();
                    for (Map.Entry<String, Object> s : values.valueSet()) {
                        ContentValues container = new ContentValues();
                        container.put("key", s.getKey());
                        container.put("value", AesCipher.getInstance().encryptString((String) s.getValue(), "YOUR_16_CHAR_KEY"));
                        containerList.add(container);
                    }
                    ContentValues[] messages = new ContentValues[containerList.size()];
                    containerList.toArray(messages);
                    resolver.bulkInsert(StatisticsContract.KeyValueColumns.getContentUri(), messages);
                } catch (Exception e) {
                    MapUtils.logError(e);
                }
            }
        });
    }

    public void deleteById(final long id) {
        // Negative ids, such as the -1 insertData returns on failure, are ignored.
        if (id < 0) {
            return;
        }
        dispatch(new BaseTask() {
            @Override
            public void runTask() {
                int delete = resolver.delete(StatisticsContract.RemainDataColumns.getContentUri(), "_id=?", new String[]{String.valueOf(id)});
                if (delete < 1) {
                    MapUtils.logWarn("删除失败Id:" + id);
                }
            }
        });
    }

    /**
     * 查询所有数据
     *
     * @param type 指定数据类型
     * @return 返回数据列表
     */
    @WorkerThread
    public Cursor queryData(String type) {
        // The caller owns the returned cursor and must close it.
        return resolver.query(StatisticsContract.RemainDataColumns.getContentUri(), null, "dataType=?", new String[]{type}, null);
    }

    public void removeValue(final String key) {
        // The cache entry is dropped at once; the row is deleted through dispatch.
        cache.remove(key);
        dispatch(new BaseTask() {
            @Override
            public void runTask() {
                resolver.delete(StatisticsContract.KeyValueColumns.getContentUri(), "key=?", new String[]{key});
            }
        });
    }
}
