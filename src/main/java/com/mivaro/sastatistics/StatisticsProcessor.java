/*
 * Static page-visit recorder. init returns a Builder, and its start call stores the application
 * context and the builder as the active config. onResume stamps the page object with the current
 * time; the matching onPause removes the stamp and appends one tab-separated line with the page
 * name, start time, duration, params, current login fields and channel. All shared state is static
 * and guarded by the class lock, so calls from several threads run one at a time.
 */
package com.mivaro.sastatistics;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面统计：start 之后记录每个页面的停留（页面名、进入时间、时长、参数、登录用户），逐行追加到
 * 应用缓存目录 sastatistics/page_events.log；未 start 时不记录。
 */
public class StatisticsProcessor {

    private static final String TAG = "StatisticsProcessor";
    private static Context appContext;
    private static Builder config;
    private static String loginName;
    private static String membershipNumber;
    /**
     * Keyed by the Activity or Fragment instance itself, so resume and pause must pass the same
     * object. Pause removes the entry, so a page that is resumed but never paused stays in the
     * map.
     */
    private static final Map<Object, Long> resumeTimes = new HashMap<Object, Long>();

    public static Builder init() {
        return new Builder();
    }

    public static class Builder {
        String appKey;
        boolean debug;
        boolean location;
        String channel;
        boolean h5PV;
        int urlsitOrprd;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder enableDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder enableLocation(boolean location) {
            this.location = location;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder enableH5PV(boolean h5PV) {
            this.h5PV = h5PV;
            return this;
        }

        public Builder setUrlsitOrprd(int urlsitOrprd) {
            this.urlsitOrprd = urlsitOrprd;
            return this;
        }

        public void start(Context context) {
            synchronized (StatisticsProcessor.class) {
                // Synchronizing on the class object shares the lock with the static synchronized
                // methods, so a pause racing with start sees either the old state or the new
                // state, never a mix.
                appContext = context.getApplicationContext();
                // The builder itself is kept, not copied, so setter calls made on it later change
                // the live config.
                config = this;
            }
        }
    }

    public static synchronized void setLoginName(String name) {
        // Login fields are read at pause time, so a visit is credited to whoever is signed in when
        // the page is left, not when it was opened.
        loginName = name;
    }

    public static synchronized void setMembershipNumber(String number) {
        membershipNumber = number;
    }

    public static synchronized void setLogout() {
        // Lines written after this have empty login columns.
        loginName = null;
        membershipNumber = null;
    }

    public static void onResume(Activity activity) {
        resume(activity);
    }

    /**
     * The page name is ignored here; the name recorded is the one passed at pause.
     */
    public static void onResume(Activity activity, String pageName) {
        resume(activity);
    }

    public static void onResume(Fragment fragment) {
        resume(fragment);
    }

    public static void onResume(Fragment fragment, String pageName) {
        resume(fragment);
    }

    public static void onPause(Activity activity, String pageName, String pageTitle, String params, String extra) {
        // An empty name falls back to the activity's fully qualified class name; pageTitle and
        // extra are not recorded.
        pause(activity, TextUtils.isEmpty(pageName) ? activity.getClass().getName() : pageName, params);
    }

    public static void onPause(Fragment fragment, String pageName, String pageTitle, String params, String extra) {
        pause(fragment, TextUtils.isEmpty(pageName) ? fragment.getClass().getName() : pageName, params);
    }

    private static synchronized void resume(Object page) {
        // Before start, resumes get no stamp, so the matching pause finds no entry and writes
        // nothing.
        if (config != null) {
            resumeTimes.put(page, System.currentTimeMillis());
        }
    }

    private static synchronized void pause(Object page, String pageName, String params) {
        // The entry is removed before the config check, so paused pages never keep an entry in the
        // map.
        Long start = resumeTimes.remove(page);
        // No stamp means a pause with no earlier resume for that same object, or a resume that
        // came before start.
        if (config == null || start == null) {
            return;
        }
        // Example: a page resumed at 1000 and paused at 4500, with no params and no login, gives
        // name, 1000, 3500, three empty columns and the channel, separated by tabs; a null channel
        // is written as the text null.
        String line = pageName + "\t" + start + "\t" + (System.currentTimeMillis() - start) + "\t"
                + (params == null ? "" : params) + "\t" + (loginName == null ? "" : loginName) + "\t"
                + (membershipNumber == null ? "" : membershipNumber) + "\t" + config.channel + "\n";
        if (config.debug) {
            Log.d(TAG, line);
        }
        // The log lives in the cache directory, which the system may clear when storage runs low.
        File file = new File(appContext.getCacheDir(), "sastatistics/page_events.log");
        // The mkdirs result is ignored; if the folder cannot be made, opening the writer fails and
        // the error is logged below.
        file.getParentFile().mkdirs();
        // Append mode adds to the existing file, and try-with-resources closes the writer even
        // when the write fails.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (IOException e) {
            // An I/O failure is only logged; the visit line is lost and no error reaches the
            // caller.
            Log.e(TAG, "page event not saved", e);
        }
    }
}
