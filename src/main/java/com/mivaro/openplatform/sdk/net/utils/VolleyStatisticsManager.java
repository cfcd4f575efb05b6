/*
 * Appends statistics messages to a text file in the app's cache area, keeping the file to about
 * one megabyte. saveLog forwards to appendToStatisticFile, which builds the path with
 * getStatisticFilePath, empties an oversized file and appends the message. A static lock wraps all
 * of this, so concurrent writers in this process never interleave their bytes.
 */
package com.mivaro.openplatform.sdk.net.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
  * @Description: 网络统计管理
  */ 

public class VolleyStatisticsManager {

    private static final Lock lock = new ReentrantLock();

    public static void saveLog(final Context context, final String message) {
        appendToStatisticFile(context, message);
    }

    public static void appendToStatisticFile(final Context context, final String message) {
        try {
            lock.lock();
            File file = new File(getStatisticFilePath(context));
            if (file.exists()) {
                // 统计文件大于1M，则先清空后写入
                if (file.length() >= 1024 * 1024) {
                    // The threshold is 1,048,576 bytes; a file at or past it is emptied before
                    // this write, so older entries are dropped all at once rather than trimmed.
                    try {
                        file.delete();
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The file is created here only when its directory was missing; when the directory
                // exists, RandomAccessFile in "rw" mode creates the file on open.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
            }
            RandomAccessFile randomFile = null;
            try {
                randomFile = new RandomAccessFile(file, "rw");
                long fileLength = randomFile.length();
                // Seeking to the current length turns the write into an append.
                randomFile.seek(fileLength);
                // Messages are encoded as GBK, so the file must be read back with that charset.
                randomFile.write(message.getBytes("gbk"));
            } finally {
                if (randomFile != null) {
                    try {
                        randomFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The lock is always released here, even when an IOException was caught.
            lock.unlock();
        }
    }

    public static String getStatisticFilePath(final Context context) {
        StringBuilder sb = new StringBuilder();
        String join = "";
        // Uses <external storage>/Android/data/<package>/cache/msop/ when external storage is
        // mounted, otherwise <app cache dir>/msop/; the file name statistic_feedback.txt follows
        // an extra slash.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            join =
                "/Android/data/" + context.getPackageName() + "/cache" + File.separator + "msop/";
            join = Environment.getExternalStorageDirectory().getPath() + join;
        } else {
            join = context.getCacheDir().getPath() + File.separator + "msop/";
        }
        return sb.append(join).append("/").append("statistic_feedback.txt").toString();
    }
}
