/*
 * Downloads an APK from the URL passed in the start intent into the cache directory and shows
 * progress in a notification. It then checks the file's package name and signatures against the
 * running app before launching the system installer. The download callback drives every later
 * step. On API 26+ without install permission, it opens the unknown-sources settings from the
 * activity stored through setActivity instead of installing.
 */
package com.mivaro.snwisdom.base.update;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.mivaro.openplatform.sdk.net.VolleyManager;
import com.mivaro.openplatform.sdk.net.utils.VolleyNetError;
import com.mivaro.openplatform.sdk.net.volley.AjaxCallBack;
import com.mivaro.openplatform.sdk.net.volley.VolleyManagerDownLoadRequest;
import com.mivaro.snwisdom.base.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

/**
 * 更新下载APP的服务
 */

public class UpdateAppService extends Service {
    public static String apkPath;
    /**
     * Static, so it outlives any single service start; it is read only in onSuccess, and when it
     * is null the settings screen is simply not opened.
     */
    private static Activity activity;
    /**
     * 通知栏设置
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Random per start, so the progress, error and completion updates of one download all replace
     * the same notification entry.
     */
    private int notificationId;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it works only through startService and
        // stops itself when the download ends.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26+ a notification needs a channel; the builder below uses the same "update"
            // id, so the channel must exist before the first notify.
            NotificationChannel channel = new NotificationChannel("update", "", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            notificationManager.createNotificationChannel(channel);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            notificationBuilder = new NotificationCompat.Builder(this, "update");
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        // Starts with an indeterminate bar; onLoading later switches it to a determinate 0-100
        // bar.
        notificationBuilder.setProgress(0, 0, true)
                .setContentTitle(getString(R.string.update_down_star_text))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVibrate(new long[]{0})
                .setAutoCancel(true)
                .setContentText(getString(R.string.update_down_star_text))
                .build();

        notificationId = Math.abs(UUID.randomUUID().hashCode());
        notificationManager.notify(notificationId, notificationBuilder.build());

        try {
            // Any exception while starting the download, including a null intent, falls into the
            // catch below, which shows the error text and stops the service.
            String url = intent.getStringExtra("url");
            // A random number in the file name keeps separate downloads from overwriting each
            // other in the cache directory.
            String path = this.getCacheDir().getPath() + File.separator + getPackageName()
                    + Math.abs(UUID.randomUUID().hashCode()) + ".apk";
            new VolleyManager();
            new VolleyManagerDownLoadRequest<>(url, path, downloadCallback).execute();
        } catch (Exception e) {
            notificationBuilder.setProgress(0, 0, true);
            notificationBuilder.setContentText(getString(R.string.update_down_error_text));
            notificationManager.notify(notificationId, notificationBuilder.build());
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Must be called before a download finishes on API 26+, or the unknown-sources settings screen
     * is skipped and nothing is installed.
     */
    public static void setActivity(Activity activity) {
        UpdateAppService.activity = activity;
    }

    /**
     * 校验下载的APK与当前应用包名及签名一致
     * @param path apk路径
     */
    private boolean hasMatchingSignature(String path) {
        if (path == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        // Returns false when the archive cannot be parsed, has no signatures, or declares a
        // package name other than this app's.
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Signatures are compared as sets, so order does not matter; both the installed app
            // and the archive must carry exactly the same signatures.
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     *安装APK
     * @param path apk路径
     */
    private void installApk(String path){
        /* 建立Android.content.Intent物件 */
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {// 如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            // On API 24+ a file URI cannot be handed to another app, so a content URI is used; the
            // authority must match a FileProvider declared as packageName + ".fileProvider", and
            // the read grant lets the installer open it.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            uri = Uri.fromFile(new File(path));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the activity is started from a Service context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    private final AjaxCallBack<String> downloadCallback = new AjaxCallBack<String>() {
        long lastUpdateTime;
        @Override
        public void onSuccess(String t) {
            String path = t;
            // A mismatched or unreadable APK is deleted and never installed; the user sees the
            // install-error text in both the notification and a toast.
            if (!hasMatchingSignature(path)) {
                if (path != null) {
                    new File(path).delete();
                }
                notificationBuilder.setProgress(0, 0, true);
                notificationBuilder.setContentText(getString(R.string.update_install_error_text));
                notificationManager.notify(notificationId, notificationBuilder.build());
                Toast.makeText(UpdateAppService.this, getResources().getString(R.string.update_install_error_text), Toast.LENGTH_SHORT).show();
                stopSelf();
                return;
            }
            // Published in a static field so other code can reach the last verified APK, for
            // example after returning from the settings screen opened below.
            apkPath = path;
            notificationBuilder.setProgress(0, 0, true);
            notificationBuilder.setContentText(getResources().getString(R.string.update_down_complete_text));
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (getPackageManager().canRequestPackageInstalls()) {
                        installApk(path);
                    } else {
                        if (null != activity) {
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            // Request code 10002 comes back to that activity's onActivityResult;
                            // installation is not started here in this branch.
                            activity.startActivityForResult(intent, 10002);
                        }
                    }
                } else {
                    installApk(path);
                }
            } catch (Exception e) {
                Toast.makeText(UpdateAppService.this, getResources().getString(R.string.update_install_error_text), Toast.LENGTH_SHORT).show();
            }
            // The final notification is posted and then cancelled at once, and on API 26+ the
            // channel is deleted; a later start recreates it in onStartCommand.
            notificationManager.notify(notificationId, notificationBuilder.build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.deleteNotificationChannel("update");
            }
            notificationManager.cancel(notificationId);
            stopSelf();
        }

        @Override
        public void onLoading(long count, long current) {
            super.onLoading(count, current);
            // lastUpdateTime is reset on every call, so a refresh happens only when more than 50
            // ms passed since the previous callback. For example, current 512 of count 2048 gives
            // 0.25 * 100 = 25, shown as "25%".
            if (System.currentTimeMillis() - lastUpdateTime > 50) {
                int i = (int) (current * 1f / count * 100);
                notificationBuilder.setContentText(i + "%");
                notificationBuilder.setProgress(100, i, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
            lastUpdateTime = System.currentTimeMillis();
        }

        @Override
        public void onFailure(VolleyNetError t) {
            // Download errors leave the partial file path unused and end the service after showing
            // the error text.
            notificationBuilder.setProgress(0, 0, true);
            notificationBuilder.setContentText(getString(R.string.update_down_error_text));
            notificationManager.notify(notificationId, notificationBuilder.build());
            stopSelf();
        }
    };
}
