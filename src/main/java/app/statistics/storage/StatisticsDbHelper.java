/*
 * Opens statistic_cloudytrace.db at schema version 2 with a key_value table of unique keys and a
 * remain_data table of queued rows. On first creation, if the legacy SharedPreferences file
 * exists, it schedules LegacyPrefsMigrator to copy that data in. Upgrading from below version 2
 * empties both tables, and any other version gap throws.
 */
package app.statistics.storage;

import app.telemetry.core.task.TaskExecutor;

import common.util.text.helper.StringUtils2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.io.File;

public class StatisticsDbHelper extends SQLiteOpenHelper {
    public Context context;

    public StatisticsDbHelper(Context context) {
        super(context, "statistic_cloudytrace.db", null, 2);
        this.context = context;
    }

    /**
     * Accepts null and swallows any exception from close(), so it can be called from cleanup paths
     * without further checks.
     */
    public final static void closeQuietly(Cursor cur) {
        if (cur != null) {
            try {
                cur.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table key_value (_id INTEGER primary key autoincrement,key text unique not null,value text)");
        db.execSQL("create table remain_data (_id INTEGER primary key autoincrement,dataType text,value text)");
        // Dropping any existing key_index first keeps the create below from failing on a name
        // clash. The key column is already declared unique.
        db.execSQL("drop index if exists key_index");
        db.execSQL("create unique index key_index on key_value(key)");
        // SQLiteOpenHelper sets the version only after onCreate returns, so this is 0 for a newly
        // created file and the branch runs on every creation.
        if (0 == db.getVersion()) {
            try {
                // Built from the files directory's parent, so it points at the same XML file that
                // getSharedPreferences opens for this name.
                File legacyFile = new File(context.getFilesDir().getParent() + "/shared_prefs/"
                        + CloudytraceStatisticsProcessor.class.getCanonicalName() + ".xml");
                if (!legacyFile.exists()) {
                    MapUtils.logVerbose("StatisticDatabaseHelper:没有旧版本SharedPreferences 直接返回",
                            new Object[0]);
                    return;
                }
                SharedPreferences preferences = context.getSharedPreferences(CloudytraceStatisticsProcessor.class.getCanonicalName(), 0);

                // Runs on the executor, so onCreate returns before the copy finishes.
                TaskExecutor.getExecutor().execute(
                        new LegacyPrefsMigrator(preferences, db, legacyFile));
            } catch (Exception e) {
                MapUtils.logError("第一次创建数据库，读入SharedPreferences出错！", new Object[0]);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows from version 1 are deleted rather than converted. oldVersion becomes 2 only if both
        // deletes succeed. If either fails, the check below throws, as it does for any target
        // version above 2.
        if (oldVersion < 2) {
            try {
                db.execSQL("DELETE FROM key_value");
                db.execSQL("DELETE FROM remain_data");
                oldVersion = 2;
            } catch (Exception e) {
                MapUtils.logError("升级数据库，删除余留无效数据失败!", new Object[0]);
            }
        }
        if (oldVersion != newVersion) {
            throw new IllegalStateException(StringUtils2.concat("Error upgrading the database to version ", newVersion));
        }
    }
}
