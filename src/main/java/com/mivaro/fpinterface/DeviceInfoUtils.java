/*
 * Static readers for device and app facts used by fingerprinting: identifiers, hardware, storage,
 * sensors, permissions, and checks for root, emulators and cloned environments. Most readers catch
 * failures and return "", 0 or false. getTotalMem, getSystemStorageInfo and getScreenInfo do not
 * catch, and getSdcardStorageInfo returns null on failure. runningProcessNames is the shared
 * source for getRunningApps and check.
 */
package com.mivaro.fpinterface;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * 设备信息采集
 */
public class DeviceInfoUtils {

    /**
     * Paths probed by hasRoot; if any one exists, the device counts as rooted.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/data/local/su"};

    /**
     * Files probed by checkFilePath; if any one exists, the check reports an emulator.
     */
    private static final String[] EMULATOR_FILES = {"/dev/qemu_pipe", "/dev/socket/qemud", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props"};

    /**
     * Reported in this order by getPermissionStatus, which prints only the part after the last
     * dot.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 签名证书的MD5 */
    public static String getSignMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed; no signatures or a failed lookup
            // yields "".
            if (info.signatures != null && info.signatures.length > 0) {
                return Common.encryptionMd5(info.signatures[0].toByteArray());
            }
        } catch (Exception e) {
        }
        return "";
    }

    /** 基带版本 */
    public static String getBasebandVersion() {
        return getProperty("gsm.version.baseband", "");
    }

    /** 蓝牙名称与地址 */
    public static String getBluetoothInfo(Context context) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                // The result is "name|address"; no adapter, or any exception such as a missing
                // permission, gives "".
                return adapter.getName() + "|" + adapter.getAddress();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service, a null id or any exception all yield "", so callers never see
            // null.
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same rules as getIMEI: null or failure becomes "".
            String imsi = manager == null ? null : manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** 是否存在su */
    public static boolean hasRoot() {
        // Stops at the first path that exists.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** 固件版本 */
    public static String getRadioInfo() {
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    /** 宽像素、高像素、屏幕英寸 */
    public static double[] getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double width = metrics.widthPixels;
        double height = metrics.heightPixels;
        // Diagonal in inches from the pixel size over the density on each axis. Example: 1080x1920
        // at 400 dpi gives 2.7 and 4.8 inches, so about 5.51.
        double inch = Math.sqrt(Math.pow(width / metrics.xdpi, 2) + Math.pow(height / metrics.ydpi, 2));
        return new double[]{width, height, inch};
    }

    /** 系统属性，读不到时返回默认值 */
    public static String getProperty(String key, String defaultValue) {
        try {
            // SystemProperties is a hidden platform class reached by reflection; any failure,
            // including a missing method, returns defaultValue.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** 总内存（字节） */
    public static long getTotalMem(Context context) {
        // No catch here: a null service would throw.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }

    /** sdcard总容量与可用容量（字节） */
    public static long[] getSdcardStorageInfo() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Index 0 is total and index 1 is available. Any failure returns null instead of an
            // array, so callers must check for null.
            return new long[]{statFs.getTotalBytes(), statFs.getAvailableBytes()};
        } catch (Exception e) {
            return null;
        }
    }

    public static String getWifiMac(Context context) {
        try {
            // Read through the application context; a null manager or connection info throws and
            // is caught, giving "".
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = manager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** 运行中的进程名，逗号分隔 */
    public static String getRunningApps(Context context) {
        StringBuilder builder = new StringBuilder();
        // Empty when the process list is unavailable; names are joined with commas and no trailing
        // comma.
        for (String name : runningProcessNames(context)) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(name);
        }
        return builder.toString();
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Returns 0 on any lookup failure.
            return 0;
        }
    }

    public static String getAppVersionCodeName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 安装内固定的UUID，首次生成后保存 */
    public static String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device_fp", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", "");
        // Generated once and stored under "uuid" in the private "device_fp" preferences, so it
        // lasts until app data is cleared. apply writes to disk asynchronously.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** 由ANDROID_ID与设备指纹算出的UUID */
    public static String getUUID3(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Name-based type 3 UUID: the same ANDROID_ID and build fingerprint always give the same
        // value, and a null ANDROID_ID is joined as "null".
        return UUID.nameUUIDFromBytes((androidId + Build.FINGERPRINT).getBytes()).toString();
    }

    public static int getNumberOfCPUCores() {
        // Cores available to the VM at the moment of the call; the number can change.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 疑似运行在多开/虚拟容器中：私有目录不在本包名下，或有给定名称的进程在运行
     */
    public static boolean check(Context context, String[] processNames) {
        // First check: a files directory whose path lacks the package name means the app runs
        // outside its normal data directory.
        if (!context.getFilesDir().getPath().contains(context.getPackageName())) {
            return true;
        }
        for (String running : runningProcessNames(context)) {
            for (String name : processNames) {
                // Substring match, so name "foo" flags a running "com.foo.bar". The first match
                // returns true, and processNames is read only when some process is listed.
                if (running.contains(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 是否存在模拟器特有文件 */
    public static boolean checkFilePath(Context context) {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** 传感器名称列表 */
    public static String getSensorList(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        StringBuilder builder = new StringBuilder();
        if (manager != null) {
            // Joins all sensor names with commas; gives "" when the sensor service is missing.
            for (Sensor sensor : manager.getSensorList(Sensor.TYPE_ALL)) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(sensor.getName());
            }
        }
        return builder.toString();
    }

    /** 敏感权限授权情况：权限名:1已授权/0未授权 */
    public static String getPermissionStatus(Context context) {
        StringBuilder builder = new StringBuilder();
        for (String permission : PERMISSIONS) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            // Output looks like
            // "READ_PHONE_STATE:1,ACCESS_FINE_LOCATION:0,CAMERA:0,READ_EXTERNAL_STORAGE:1,WRITE_EXTERNAL_STORAGE:1".
            boolean granted = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            builder.append(permission.substring(permission.lastIndexOf('.') + 1)).append(':').append(granted ? 1 : 0);
        }
        return builder.toString();
    }

    /** 系统分区总容量,可用容量（字节） */
    public static String getSystemStorageInfo() {
        // Returns "total,available" for the system partition as a string; unlike
        // getSdcardStorageInfo, failures are not caught.
        StatFs statFs = new StatFs(Environment.getRootDirectory().getPath());
        return statFs.getTotalBytes() + "," + statFs.getAvailableBytes();
    }

    private static String[] runningProcessNames(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null manager or a null process list both give an empty array, so callers can loop
        // without checks.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return new String[0];
        }
        String[] names = new String[processes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = processes.get(i).processName;
        }
        return names;
    }
}
