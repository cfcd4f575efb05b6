/*
 * Packages a log directory for upload by checking the directory, freeing space in the shared cache
 * folder when needed, writing packageInfo.json into the directory and zipping it into the cache
 * folder. It then checks the archive size, stores the request in the sendQueueLogFile queue and
 * schedules a QueueSendTask after an optional random delay. Results such as a missing directory, a
 * write failure or an oversized zip go through notifyResult, which reaches the listener only for
 * non-SDK logs. The zip and packageInfo.json are deleted in the finally block unless the send was
 * scheduled.
 */
package app.stats.task.upload;

import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.CloudytraceLogFileUploadListener;

import app.stats.task.StatisticsService;
import app.telemetry.core.CreateTimeComparator;
import app.telemetry.core.task.BaseTask;
import app.telemetry.core.task.TaskExecutor;
import app.monitor.report.LogFileData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 日志压缩Task
 * <p>
 * 负责将日志路径指向的文件夹压缩，将压缩后的文件路径写入request并加入上传队列，随后延迟发送
 */
public class LogZipTask implements Runnable {

    /**
     * The request being processed; its logZipPath is filled in after a successful zip, and the
     * whole object is then serialized into the send queue.
     */
    public LogFileData request;
    /**
     * May be null, in which case notifyResult stays silent; the same listener is also handed to
     * the scheduled QueueSendTask.
     */
    public CloudytraceLogFileUploadListener listener;

    public LogZipTask(LogFileData request,
                      CloudytraceLogFileUploadListener listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * 告诉游客端上传日志结果
     */
    public final void notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult result) {
        // SDK-generated logs never notify the listener, so every result code is dropped for them.
        if (listener != null && !request.isSDKLog) {
            listener.getUploadLogFileResult(result.getCode());
        }
    }

    /**
     * 检查日志目录是否存在且大小有效
     */
    public final boolean checkDirectory(File file) {
        try {
            // A missing path, a plain file or a null reference all map to FILE_NO_EXIST.
            if (file == null || !file.exists() || !file.isDirectory()) {
                notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.FILE_NO_EXIST);
                return false;
            } else {
                // The result is read as a three-way signal: positive means usable, zero is
                // reported as an empty directory, and a negative value is reported as too large.
                long directorySize = MapUtils.sizeWithinLimits(file,
                        10485760L, 500);
                MapUtils.logInfo("LogFileZipRun", "文件夹大小 " + directorySize);
                if (directorySize > 0) {
                    return true;
                } else {
                    if (directorySize == 0) {
                        notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.EMPTY_DIRECTORY);
                    } else {
                        notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.LOG_FILE_TOO_LARGE);
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            MapUtils.reportError("LogFileZipRun", e, false);
            return false;
        }
    }

    public final boolean checkZipSize(File file) {
        try {
            // A missing output, or a directory at the zip path, counts as a zip failure rather
            // than a size problem.
            if (file == null || !file.exists() || !file.isFile()) {
                notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.ZIP_FAILED);
                return false;
            } else {
                // The limit is strict: 5 * 1024 * 1024 is 5242880 bytes, so an archive of exactly
                // 5242880 bytes is rejected with ZIP_TOO_LARGE.
                boolean success = file.length() < 5 * 1024 * 1024;
                MapUtils.logInfo("LogFileZipRun", "文件大小 " + file.length());
                if (!success) {
                    notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.ZIP_TOO_LARGE);
                }
                return success;
            }
        } catch (Exception e) {
            MapUtils.reportError("LogFileZipRun", e, false);
            return false;
        }
    }

    @Override
    public void run() {
        // Declared outside the try so the finally block can delete whatever temporary files were
        // created before a failure or an early return.
        File zipFile = null;
        File packageInfoFile = null;
        // 已加入上传队列时保留zip包，等待发送
        boolean sendScheduled = false;
        try {
            final String path = request.logPath;
            File file = new File(path);
            if (!checkDirectory(file)) {
                MapUtils.logError("LogFileZipRun", "上传目录不是有效文件夹：" + path);
                return;
            }
            String outputPath;
            // SDK logs use the default zip name, while other logs derive the name from the log
            // directory's name; both land in the cloudyTrace_files folder that ensureCacheSpace
            // trims.
            if (request.isSDKLog) {
                outputPath = MapUtils.cacheSubDir(StatisticsService.appContext,
                        "cloudyTrace_files").getAbsolutePath() + File.separator + StatisticsService.getInstance()
                        .createDefaultZipName();
            } else {
                outputPath = MapUtils.cacheSubDir(StatisticsService.appContext,
                        "cloudyTrace_files").getAbsolutePath() + File.separator + StatisticsService.getInstance().createZipName(
                        file.getName());
            }
            String cacheFileAbsolutePath = MapUtils.cacheSubDir(StatisticsService.appContext, "cloudyTrace_files")
                    .getAbsolutePath();
            File cacheFile = new File(cacheFileAbsolutePath);
            // The cache is trimmed before zipping, so the new archive is not counted against
            // maxCacheSize. On failure the method returns without notifying the listener, and
            // finally has nothing to delete yet.
            boolean cacheValidate = ensureCacheSpace(cacheFile);
            if (!cacheValidate) {
                return;
            } else {
                MapUtils.logInfo("LogFileZipRun", "压缩目标文件存在,是个目录");
            }
            // 写入packageInfo.json
            {
                String packageInfoName = "packageInfo.json";
                String packageInfoText = request.packageInfo;
                // packageInfo.json is written into the log directory itself so that zipDirectory
                // below includes it in the archive, which is why this step must come before
                // zipping.
                String packageInfoPath = request.logPath;
                String packageInfoFileAbsolutePath = null;
                if (!MapUtils.isEmpty(packageInfoText) &&
                        !MapUtils.isEmpty(packageInfoPath) && !MapUtils.isEmpty(
                        packageInfoName)) {
                    String separators = "";
                    // Avoids a doubled separator: both logs/ and logs become
                    // logs/packageInfo.json.
                    if (!packageInfoPath.endsWith("/")) {
                        separators = File.separator;
                    }
                    packageInfoPath = String.format("%s%s%s", packageInfoPath, separators,
                            packageInfoName);
                    packageInfoFileAbsolutePath = MapUtils.writeFile(packageInfoText,
                            new File(packageInfoPath), false);
                }
                MapUtils.logInfo("LogFileZipRun", "开始写入" + packageInfoFileAbsolutePath);
                // 进行检错
                packageInfoFile = packageInfoFileAbsolutePath != null ? new File(packageInfoFileAbsolutePath) : null;
                if (TextUtils.isEmpty(packageInfoFileAbsolutePath) || !packageInfoFile.exists()) {
                    notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.PACKAGE_WRITE_FAILED);
                    MapUtils.logError("LogFileZipRun", "写入packageInfo失败，path:" + packageInfoFileAbsolutePath);
                    return;
                }
                MapUtils.logInfo("LogFileZipRun", "写入packageInfo.json成功");
            }
            MapUtils.logInfo("LogFileZipRun", "开始压缩文件 " + outputPath);
            // 压缩文件
            MapUtils.zipDirectory(file.getPath(), outputPath);
            // 检错
            zipFile = new File(outputPath);
            if (!checkZipSize(zipFile)) {
                MapUtils.logError("LogFileZipRun", "压缩包大小超过限制");
                return;
            }
            MapUtils.logInfo("LogFileZipRun", "压缩成功 " + outputPath);
            // Set before toJson so that the queued record carries the archive path.
            request.logZipPath = outputPath;
            // The queue name sendQueueLogFile matches the branch in QueueSendTask that calls
            // uploadLogFiles.
            MapUtils.storeLogFile(StatisticsService.getInstance().getSysData()
                    .toString(), "sendQueueLogFile", request.toJson(), "");
            // Once the archive exists, packageInfo.json is removed from the log directory; the zip
            // itself is kept for sending.
            MapUtils.deleteRecursively(packageInfoFile);
            MapUtils.logInfo("LogFileZipRun", "删除packageInfo.json,是否删除成功？" + !packageInfoFile
                    .exists());
            notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.ZIP_SUCCESS);
            int secondStartDelay = 0;
            if (!request.isSendImmediately) {
                Random random = new Random();
                // Non-urgent logs wait 0 to 59 whole seconds; for example, a draw of 37 becomes a
                // 37000 ms delay below. Immediate logs use 0.
                secondStartDelay = random.nextInt(60);
                MapUtils.logInfo("LogFileZipRun", "非紧急日志，延迟 " + secondStartDelay + "s发送");
            }
            // The handler only does the posting; the queue send itself is handed to TaskExecutor's
            // executor.
            StatisticsService.getInstance().getWorkHandler().postDelayed(new BaseTask() {
                @Override
                public void runTask() {
                    TaskExecutor.getExecutor()
                            .execute(new QueueSendTask("sendQueueLogFile", listener));
                }
            }, secondStartDelay * 1000);
            // Set last, so any exception or return before this point lets finally delete the zip
            // and packageInfo.json.
            sendScheduled = true;
        } catch (Exception e) {
            // Any unexpected exception, including one from zipping or queue storage, is reported
            // as ZIP_FAILED.
            notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.ZIP_FAILED);
            MapUtils.reportError("LogFileZipRun", e, false);
        } finally {
            // 未成功加入上传队列时清理临时文件
            if (!sendScheduled) {
                if (zipFile != null) {
                    MapUtils.deleteRecursively(zipFile);
                    MapUtils.logInfo("LogFileZipRun", "开始删除zip包 " + zipFile + ":" + !zipFile.exists());
                }
                if (packageInfoFile != null) {
                    MapUtils.deleteRecursively(packageInfoFile);
                    MapUtils.logInfo("LogFileZipRun", "开始删除packageInfo.json: " + packageInfoFile + ":" + !packageInfoFile
                            .exists());
                }
            }
        }
    }

    /**
     * Returns true once the folder's total size is at most maxCacheSize. Otherwise it deletes the
     * first file after sorting with CreateTimeComparator and calls itself again. It stops with
     * false when no files remain or a delete fails, so the recursion depth equals the number of
     * files deleted.
     */
    public final boolean ensureCacheSpace(File directory) {
        // 缓存目录超出上限时，逐个删除最早的文件直到大小合格或无文件可删
        int exec = 0;
        boolean cacheValidate = false;
        try {
            if (directory == null || !directory.exists() || !directory.isDirectory()) {
                cacheValidate = false;
            } else {
                long directorySize = MapUtils.totalSize(directory);
                cacheValidate = directorySize <= StatisticsService.getInstance().maxCacheSize;
                MapUtils.logInfo("LogFileZipRun",
                        "文件夹大小 " + directorySize + " 缓存区大小：" + StatisticsService.getInstance().maxCacheSize + (cacheValidate ? "符合阀值" : "不符合阀值"));
            }
        } catch (Exception e) {
            // A failure while measuring leaves cacheValidate false, so the deletion path still
            // runs.
            MapUtils.reportError("LogFileZipRun", e, false);
        }
        if (!cacheValidate) {
            String cacheFileAbsolutePath = directory.getAbsolutePath();
            List<File> files = new ArrayList<File>();
            MapUtils.collectFiles(cacheFileAbsolutePath, files);
            if (files.size() > 0) {
                Collections.sort(files, new CreateTimeComparator());
            }
            if (files.size() > 0) {
                File deleteFile = files.get(0);
                MapUtils.logVerbose(MapUtils.newStringBuilder(
                        "删除创建时间最早的文件：")
                        .append(
                                deleteFile.getAbsolutePath()).append(" 创建时间：")
                        .append(deleteFile.lastModified())
                        .toString());
                // exec is 0 only when the delete succeeded, and that is the only case that
                // recurses.
                exec = deleteFile.delete() ? 0 : 1;
            } else {
                return false;
            }
            if (exec == 0) {
                return ensureCacheSpace(directory);
            } else {
                return false;
            }
        } else {
            MapUtils.logInfo("LogFileZipRun", "缓存目录大小合格，开始压缩文件放入存储");
            return true;
        }
    }

}
