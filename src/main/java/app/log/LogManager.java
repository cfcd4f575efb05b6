/*
 * Buffers log lines in memory, writes them to rolling .log files, zips each finished file with a
 * device-info JSON, and uploads and prunes the zips. write appends to buffer and, at 200 KB, hands
 * a snapshot to LogWriteTask, which calls writeToFile. writeToFile appends to the file from
 * getLogFile and, at 1 MB or when forced, runs zipLogFile and upload. All state is static and
 * shared: init sets the paths and expireTime and must run first, which write and setLogSwitch
 * arrange lazily. zipFiles and zipDirSize track the zips on disk, and uploads happen only while
 * logEnabled is true.
 */
package app.log;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.utils.MapUtils;

import app.stats.task.StatisticsService;
import analytics.util.StatUtils;
import app.telemetry.core.task.BaseTask;
import app.telemetry.core.task.TaskExecutor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

import org.json.JSONStringer;

public final class LogManager {
  public static String logDir;
  public static String zipDir;
  public static String logPath;
  /**
   * The .log file being appended to; getLogFile replaces it once it is missing, unwritable or at 1
   * MB.
   */
  public static File currentLogFile = null;

  /**
   * Every access is synchronized on the ".zip" literal, which the JVM interns, so all those blocks
   * share one lock.
   */
  public static List<File> zipFiles = new ArrayList<>();
  public static final StringBuffer buffer = new StringBuffer();
  public static boolean initialized = false;
  /**
   * Makes the first zip of each process rewrite packageInfo.json even when it already exists.
   */
  public static boolean firstRun = true;
  public static long expireTime = 0;
  /**
   * Byte total of zipDir: read from disk when not positive, then adjusted by addZipFile and
   * removeZipFile.
   */
  public static long zipDirSize = 0;
  public static Boolean logEnabled;

  /**
   * initialized is set before the work, so a failure inside the try is only logged and never
   * retried.
   */
  public static synchronized void init(Context context, int retainDays) {
    if (context == null || initialized) {
      return;
    }
    initialized = true;
    try {
      // Retention is clamped to 1 to 7 days: 10 becomes 7, and 0 or -2 becomes 1. With 3 days,
      // expireTime is now minus 259,200,000 ms.
      retainDays = retainDays > 0 ? Math.min(retainDays, 7) : 1;
      expireTime = StatUtils.getCorrectedTime() - retainDays * 86400000L;
      logPath = MapUtils.logDir(context, null).getAbsolutePath();
      logDir = logPath + File.separator + "ct_log";
      zipDir = logPath + File.separator + "ct_log_zips";
      // trimZipDir goes first so that zipFiles is loaded from disk; trimZipDir reloads only while
      // the list is empty, and the zips that cleanExpiredLogs adds would otherwise keep it from
      // doing so.
      trimZipDir();
      cleanExpiredLogs();
    } catch (Throwable e) {
      MapUtils.logError("mobileClientLog", "initLogPath failed: " + Log.getStackTraceString(e));
    }
  }

  public static void upload(final File zipFile) {
    if (zipFile == null || !zipFile.exists() || !isLogEnabled()) {
      return;
    }
    TaskExecutor.getWorkExecutor().execute(new BaseTask() {
      @Override
      public void runTask() {
        // A name not ending in .zip is deleted unsent; otherwise the zip is deleted and dequeued
        // only when checkFile returns true, and stays queued for a later uploadPendingZips when it
        // returns false.
        if (!zipFile.getName().endsWith(".zip") ||
            StatisticsService.getInstance().getSender().checkFile(zipFile)) {
          removeZipFile(zipFile, true);
        }
      }
    });
  }

  /**
   * 将原始日志文件进行压缩
   */
  public static File zipLogFile(File pendingZip) {
    try {
      if (pendingZip == null || !pendingZip.exists() || !pendingZip.getName().endsWith(".log")) {
        return null;
      }
      // Log names are getLogFile's corrected time in milliseconds, so the name without .log is
      // compared with expireTime, and an expired log is deleted instead of zipped.
      long time = MapUtils.parseLong(pendingZip.getName().replace(".log", ""));
      if (time < expireTime) {
        MapUtils.logInfo("mobileClientLog", "日志文件不符合要求，进行删除");
        MapUtils.deleteRecursively(pendingZip);
        return null;
      }
    } catch (Throwable ignored) {
      return null;
    }

    try {
      File pkgInfo = new File(logPath + "/packageInfo.json"); // 打包一些信息在zip里
      if (!pkgInfo.exists() || firstRun) {
        firstRun = false;
        Map<String, String> sysData = StatisticsService.getInstance().getSysData().toMap();
        JSONStringer stringer = new JSONStringer();
        MapUtils.writeJsonObject(stringer, sysData);
        MapUtils.writeFile(stringer.toString(), pkgInfo, false);
      }

      Vector<File> files = new Vector<>();
      files.add(pkgInfo);
      files.add(pendingZip);
      File targetZip = MapUtils.fileInDir(zipDir, StatisticsService.getInstance().createDefaultZipName());
      Collection<File> zipList = Collections.list(files.elements());
      ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(
          targetZip), 1024 * 1024));
      for (File zipFile : zipList) {
        MapUtils.addToZip(zipFile, zos, "");
      }
      zos.close();
      MapUtils.logInfo("zipFile", "zipFile name:" + targetZip.getAbsolutePath());
      // The source log is deleted only once the zip has content; otherwise null is returned and
      // the log stays for cleanExpiredLogs to retry.
      if (targetZip.length() != 0) {
        MapUtils.deleteRecursively(pendingZip);
        addZipFile(targetZip);
        return targetZip;
      }
    } catch (Throwable e) {
      MapUtils.logError("mobileClientLog", "文件压缩失败: " + Log.getStackTraceString(e));
    }
    return null;
  }

  public static void uploadPendingZips() {
    if (!isLogEnabled() || zipFiles.isEmpty()) { // 日志开关未打开或者没有可以上传的日志
      return;
    }
    synchronized (".zip") {
      List<File> copy = new ArrayList<>(zipFiles);
      for (File zipFile : copy) {
        upload(zipFile);
      }
    }
  }

  /**
   * Leftover .log files are zipped or deleted as expired, .json files stay because zipLogFile
   * returns null for them, and everything else is deleted.
   */
  public static void cleanExpiredLogs() {
    if (MapUtils.isEmpty(logDir)) {
      return;
    }
    File targetDir = new File(logDir);
    if (!targetDir.exists() || targetDir.isFile()) {
      return;
    }
    File[] files = targetDir.listFiles();
    if (files == null) {
      MapUtils.logError("文件路径异常");
      return;
    }
    for (File logDirFile : files) {
      String fileName = logDirFile.getName();
      if (fileName.endsWith(".log") || fileName.endsWith(".json")) { // 保留.log和.json文件，其余删除
        zipLogFile(logDirFile);
      } else {
        MapUtils.deleteRecursively(logDirFile);
      }
    }
  }

  /**
   * True when the buffered lines would take the current log file to 1 MB or more, so the write
   * that takes them zips and uploads the file.
   */
  public static boolean isOverLimit() {
    long fileSize = currentLogFile != null && currentLogFile.exists() ? currentLogFile.length() : 0;
    return fileSize + buffer.length() >= 1024 * 1024;
  }

  public static boolean isLogEnabled() {
    return logEnabled != null && logEnabled;
  }

  public static void write(String log) {
    if (!initialized) {
      init(StatisticsService.appContext, 3);
      // Without a context init leaves initialized false; the line is dropped.
      if (initialized) {
        write(log);
      }
      return;
    }
    String logContent;
    try {
      if (log.length() > 4000) {
        log = log.substring(0, 4000) + "...";
        MapUtils.logVerbose("mobileClientLog", "字符过长截断(单条字符长度上限: 4000)");
      }
      if (log.contains("\n")) {
        log = log.replace("\n", " | ");
        MapUtils.logVerbose("mobileClientLog", "字符串存在换行符以' | '替换整合在一行中进行上传");
      }
      logContent = String.format("%s\t%s\n", StatUtils.getFormattedDateTime(), log);
    } catch (Throwable e) {
      MapUtils.reportError("mobileClientLog", e, false);
      logContent = "";
    }
    buffer.append(logContent);
    // At 200 × 1024 = 204,800 chars the buffer is copied and cleared before the log executor
    // writes it, so later lines start a new batch.
    if (buffer.length() >= 200 * 1024) {
      String pending = buffer.toString();
      buffer.setLength(0);
      TaskExecutor.getLogExecutor().execute(new LogWriteTask(pending, false));
    }
  }

  public static void trimZipDir() {
    if (MapUtils.isEmpty(zipDir)) {
      return;
    }
    // 删除zip文件
    if (zipDirSize <= 0) {
      zipDirSize = MapUtils.totalSize(new File(zipDir));
    }

    synchronized (".zip") {
      if (zipFiles.size() <= 0) {
        List<File> list = new ArrayList<>();
        MapUtils.collectFiles(zipDir, list);
        if (list.size() > 0) {
          Collections.sort(list, new ZipFileComparator());
        }
        zipFiles = list;
      }
      for (Iterator<File> iterator = zipFiles.iterator(); iterator.hasNext(); ) {
        File zipFile = iterator.next();
        // Below 10,485,760 bytes only expired zips are deleted, and the first zip kept ends the
        // method. At or above that size, each zip is deleted in turn, whatever its age, until the
        // total drops below it.
        if (zipDirSize < 10 * 1024 * 1024) {
          boolean isExpiredLog = false;
          try {
            // 文件名中的时间早于过期时间 true：日志过期  false：日志不过期
            long expired = Long.parseLong(StatUtils.formatTime("yyyyMMddHHmmssSSS", expireTime));
            // The prefix before the first "_" is read as a yyyyMMddHHmmssSSS number, comparable
            // with expireTime in the same fixed-width pattern. A name without "_" or with a
            // non-numeric prefix throws, counts as unexpired and stops the loop.
            long logTime = Long.parseLong(zipFile.getName().substring(0, zipFile.getName().indexOf("_")));
            isExpiredLog = (logTime - expired) < 0;
          } catch (Exception ignored) {
          }
          if (!isExpiredLog) {
            return;
          }
        }
        // Passing false leaves the list alone, and iterator.remove drops the entry, so the
        // iteration is not broken.
        removeZipFile(zipFile, false);
        iterator.remove();
      }
    }
  }

  /**
   * 实际执行写文件操作
   */
  public static void writeToFile(String content, boolean upload) {
    try {
      File dest = getLogFile();
      if (dest == null) {
        return;
      }
      MapUtils.writeFile(content, dest, true);
      // zipLogFile deletes the zipped log, so the next getLogFile names a fresh file; upload
      // ignores the null returned when zipping fails.
      if (dest.length() >= 1024 * 1024 || upload) {  // 日志文件达到1M或强制时压缩上传
        final File pendingUpload = zipLogFile(dest);
        upload(pendingUpload);
      }
    } catch (Throwable e) {
      MapUtils.logError("mobileClientLog", "write to File failure: " + Log.getStackTraceString(e));
    }
  }

  /**
   * 为缓存数据获取一个文件
   * 1M以内不会创建新文件
   */
  public static File getLogFile() {
    File logDirObj = new File(logDir);
    if (!logDirObj.exists() && !logDirObj.mkdirs()) {
      MapUtils.logError("mobileClientLog", "无法创建日志文件路径");
      return null;
    }
    if (currentLogFile != null &&  // 最后的日志文件没有被删除且小于1M
        currentLogFile.exists() && currentLogFile.canWrite() && currentLogFile.length() < 1024 * 1024) {
      return currentLogFile;
    }
    // The File only names the new log after the corrected time in milliseconds; nothing exists on
    // disk until content is written.
    currentLogFile = new File(logDir, StatUtils.getCorrectedTime() + ".log");
    return currentLogFile;
  }

  /**
   * @param mode App日志策略：mode=-1 关闭，mode=2 开启，其他值仅在尚未设置时生效（mode=1 开启，否则关闭）
   */
  public static void setLogSwitch(int mode) {
    // For example, 2 followed by 0 leaves logging on, while 0 sent first turns it off and a later
    // 1 cannot turn it on.
    if (mode == 2) {
      logEnabled = true;
    } else if (mode == -1) {
      logEnabled = false;
    } else if (logEnabled == null) {
      logEnabled = mode == 1;
    }
    if (!initialized) {
      init(StatisticsService.appContext, 3);
    }
    uploadPendingZips();
  }

  public static void addZipFile(File file) {
    if (file != null && file.exists() && file.isFile()) {
      // The size is added before trimZipDir runs, so the new zip counts toward the 10 MB limit.
      zipDirSize += file.length();
      synchronized (".zip") {
        zipFiles.add(file);
      }
      trimZipDir();
    }
  }

  public static void removeZipFile(File file, boolean upload) {
    if (file != null && file.exists() && file.isFile()) {
      zipDirSize -= file.length();
      if (upload) {
        synchronized (".zip") {
          zipFiles.remove(file);
        }
      }
      MapUtils.deleteRecursively(file);
    }
  }
}
