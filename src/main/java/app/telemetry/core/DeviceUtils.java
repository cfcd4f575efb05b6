/*
 * Gathers device and process readings for the SDK's reports: CPU usage, memory, storage, screen
 * size and orientation, network type, Wi-Fi signal and SIM operator. Below API 26, CPU usage comes
 * from two reads of /proc/stat and /proc/<pid>/stat taken 200 ms apart, with getTotalCpuTime
 * refreshing the shared cpuStats that getCpuUsage reads right after. From API 26 it parses one run
 * of the top command instead. Most methods catch their own failures and return a neutral value (0,
 * an empty string, -1 or zeros) rather than throwing. The lookups that need a permission check it
 * through hasPermission first.
 */
package app.telemetry.core;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.stats.task.StatisticsService;

import com.alibaba.android.arouter.utils.MapUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Silences lint's missing-permission warning for the whole class; getOperatorType and
 * getNetworkType check their permissions at run time through hasPermission, and the other lookups
 * fall back on their catch blocks.
 */
@SuppressLint({"MissingPermission"})
public class DeviceUtils {
    // Overwritten by every getTotalCpuTime call; getCpuUsage reads idle right after each call.
    public static CpuStats cpuStats = new CpuStats();
    public static Boolean cachedFlag;

    // Counters from the aggregate cpu line of /proc/stat, in its column order, in kernel clock
    // ticks.
    public static class CpuStats {
        public long idle;
        public long iowait;
        public long irq;
        public long nice;
        public long softirq;
        public long system;
        public long user;
    }

    /**
     * Returns the CPU usage of this process and of the whole system, in percent.
     */
    public static float[] getCpuUsage() {
        // On API 26+ only one top snapshot is used, and the system-wide second element stays 0.
        if (Build.VERSION.SDK_INT >= 26) {
            // Declared outside the try so the catch and the cleanup after it can destroy the top
            // process.
            Process process = null;
            try {
                // One iteration of at most 20 rows; if this process is not listed, 0 and 0 are
                // returned.
                process = Runtime.getRuntime().exec("top -m 20 -n 1");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // -1 means no header has been seen yet; after the header row it holds the index of
                // the CPU column.
                int cpuColumn = -1;
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    String trim = readLine.trim();
                    // Rows before the header are skipped because the column index is still -1.
                    if (trim.contains("CPU")) {
                        // header line: find the column holding the CPU percentage
                        String[] split = trim.split("\\s+");
                        // The first token containing CPU gives the column index; data rows are
                        // split the same way, so the index lines up only while no cell in the row
                        // contains spaces.
                        for (int i = 0; i < split.length; i++) {
                            if (split[i].contains("CPU")) {
                                cpuColumn = i;
                                break;
                            }
                        }
                    } else if (cpuColumn != -1 && trim.startsWith(String.valueOf(android.os.Process.myPid()))) {
                        String[] split2 = trim.split("\\s+");
                        // A row with fewer tokens than the column index needs is skipped instead
                        // of being indexed past its end.
                        if (split2.length <= cpuColumn) {
                            continue;
                        }
                        String str = split2[cpuColumn];
                        if (str.endsWith("%")) {
                            // Strips the percent sign, e.g. "12.5%" becomes "12.5".
                            str = str.substring(0, str.lastIndexOf("%"));
                        }
                        // A cell that is not a number throws NumberFormatException, which the
                        // Throwable catch answers by destroying top and rethrowing, so the caller
                        // sees the exception.
                        float parseFloat = Float.parseFloat(str);
                        // top reports percent of one core, so 80 on a 4-core device becomes 20.
                        float availableProcessors = (float) Runtime.getRuntime().availableProcessors();
                        // Destroyed here because returning skips the cleanup after the try.
                        process.destroy();
                        return new float[]{parseFloat / availableProcessors, 0.0f};
                    }
                }
            } catch (IOException e) {
                // An I/O failure while reading is printed and falls through to the cleanup and the
                // zero result.
                e.printStackTrace();
            } catch (Throwable th) {
                if (process != null) {
                    process.destroy();
                }
                throw th;
            }
            // Reached when top's output ends without a row for this process.
            if (process != null) {
                process.destroy();
            }
            return new float[]{0.0f, 0.0f};
        }
        try {
            // Below API 26 both counters are sampled twice; all values are clock ticks, so the
            // ratios need no conversion.
            long totalCpuTime = getTotalCpuTime();
            long processCpuTime = getProcessCpuTime();
            // Idle comes from cpuStats, which getTotalCpuTime has just refreshed.
            long totalActiveCpuTime = totalCpuTime - cpuStats.idle;
            try {
                // Both samples are taken 200 ms apart; both deltas are measured against the same
                // total.
                Thread.sleep(200);
            } catch (Exception e3) {
            }
            long totalCpuTime2 = getTotalCpuTime();
            long processCpuTime2 = getProcessCpuTime();
            long totalActiveCpuTime2 = totalCpuTime2 - cpuStats.idle;
            // Total ticks across all cores in the interval, the shared denominator. If it did not
            // advance, e.g. when both reads of /proc/stat failed and the old total came back, a
            // zero numerator gives NaN, which passes both clamps unchanged, and a positive one
            // gives infinity, clamped to 100.
            float elapsed = totalCpuTime2 - totalCpuTime;
            // Example: 30 process ticks over 200 total ticks gives 15 percent.
            float use1 = (processCpuTime2 - processCpuTime) / elapsed * 100.0f;
            // System share: active ticks are total minus idle, e.g. 200 total and 150 idle ticks
            // in the interval give 50 active, or 25 percent.
            float use2 = (totalActiveCpuTime2 - totalActiveCpuTime) / elapsed * 100.0f;
            if (use1 < 0.0f) {
                use1 = 0.0f;
            } else if (use1 > 100.0f) {
                use1 = 100.0f;
            }
            if (use2 < 0.0f) {
                use2 = 0.0f;
            } else if (use2 > 100.0f) {
                use2 = 100.0f;
            }
            return new float[]{use1, use2};
        } catch (Throwable th2) {
            // Any other failure is logged and reported as zero usage.
            MapUtils.logError(th2);
            return new float[]{0.0f, 0.0f};
        }
    }

    // Returns 0 on API 26+ or on any read or parse error.
    public static long getProcessCpuTime() {
        if (Build.VERSION.SDK_INT >= 26) {
            return 0;
        }
        try {
            int pid = android.os.Process.myPid();
            // Reads the single line of this process's stat file; if the file is empty, readLine
            // returns null, the split throws, and the catch returns 0.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String readLine = bufferedReader.readLine();
            bufferedReader.close();
            // Split on single spaces, so these indices hold only while the command name has no
            // spaces.
            String[] split = readLine.split(" ");
            // utime + stime + cutime + cstime
            return (Long.parseLong(split[13]) + Long.parseLong(split[14])) + Long.parseLong(split[15]) + Long.parseLong(split[16]);
        } catch (Throwable th) {
            return 0;
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    // All four values are in KB: app memory class, this process's total PSS, device total and
    // device available; 0 where unavailable.
    public static long[] getMemoryStats() {
        // Each slot stays 0 unless its own lookup succeeds.
        long[] jArr = new long[]{0, 0, 0, 0};
        try {
            // A null appContext throws here and is caught, leaving all four values 0.
            ActivityManager activityManager = (ActivityManager) StatisticsService.appContext.getSystemService("activity");
            if (activityManager != null) {
                // Memory class is in MB; shifting by 10 gives KB, e.g. 256 becomes 262144.
                jArr[0] = (long) (activityManager.getMemoryClass() << 10);
                try {
                    // A PSS failure is swallowed so the device-wide figures are still filled in.
                    jArr[1] = (long) activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()})[0].getTotalPss();
                } catch (Throwable th) {
                }
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                // getMemoryInfo fills the passed object in place.
                activityManager.getMemoryInfo(memoryInfo);
                // Bytes shifted by 10 give KB, e.g. 2147483648 bytes becomes 2097152.
                jArr[2] = memoryInfo.totalMem >> 10;
                jArr[3] = memoryInfo.availMem >> 10;
            }
        } catch (Throwable th2) {
            MapUtils.logError(th2);
        }
        return jArr;
    }

    // The RSSI is turned into text by concatenation, so a reading of -55 returns "-55".
    public static String getWifiRssi(Context context) {
        try {
            // RSSI in dBm as text; empty string on any failure.
            return "" + ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getRssi();
        } catch (Exception e) {
            MapUtils.reportError("DeviceUtils", e, false);
            return "";
        }
    }

    // Returns 0 on API 26+; on a read or parse error the fields keep their last values, so the
    // previous total is returned.
    public static long getTotalCpuTime() {
        if (Build.VERSION.SDK_INT >= 26) {
            return 0;
        }
        String readLine;
        try {
            // Only the first line of /proc/stat is read: the aggregate over all cores.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            readLine = bufferedReader.readLine();
            bufferedReader.close();
            // The aggregate line has two spaces after "cpu", so index 1 is empty and user time
            // starts at index 2.
            String[] split = readLine.split(" ");
            // Each field is assigned as soon as it parses, so a failure partway leaves the earlier
            // fields new and the later ones old.
            cpuStats.user = Long.parseLong(split[2]);
            cpuStats.nice = Long.parseLong(split[3]);
            cpuStats.system = Long.parseLong(split[4]);
            cpuStats.idle = Long.parseLong(split[5]);
            cpuStats.iowait = Long.parseLong(split[6]);
            cpuStats.irq = Long.parseLong(split[7]);
            cpuStats.softirq = Long.parseLong(split[8]);
        } catch (Throwable th) {
        }
        // Only these seven columns are summed; any later columns on the line are left out of the
        // total.
        return (((((cpuStats.user + cpuStats.nice) + cpuStats.system) + cpuStats.idle) + cpuStats.iowait) + cpuStats.irq) + cpuStats.softirq;
    }

    public static String getScreenResolution(Context context) {
        // The result is WIDTHxHEIGHT in pixels, e.g. "1080x2340"; getScreenOrientation splits it
        // on the x.
        String str = "";
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            if (windowManager != null) {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics;
                Point point = new Point();
                // The real size includes system decorations; getMetrics is used only if it reports
                // a zero side.
                defaultDisplay.getRealSize(point);
                if (!(point.x == 0 || point.y == 0)) {
                    return point.x + "x" + point.y;
                }
                // getMetrics gives the app's display area, which can be smaller than the real
                // size.
                displayMetrics = new DisplayMetrics();
                defaultDisplay.getMetrics(displayMetrics);
                return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
            }
        } catch (Throwable th) {
            MapUtils.logError(th);
        }
        // Empty string when there is no WindowManager or an error occurs.
        return str;
    }

    public static long getAvailableStorage() {
        // Result in KB: 4096-byte blocks with 1,000,000 available give 4,096,000,000 bytes,
        // shifted by 10 to 4,000,000 KB; 0 on failure.
        long j = 0;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            // Bytes converted to KB; both factors are widened to long before multiplying.
            return ((long) statFs.getBlockSize()) * ((long) statFs.getAvailableBlocks()) >> 10;
        } catch (Throwable th) {
            MapUtils.reportError("DeviceUtils", th, false);
            return j;
        }
    }

    /**
     * Maps the SIM operator code to 1, 2 or 3, or -1 if unknown or not permitted.
     */
    public static int getOperatorType(Context context) {
        String simOperator;
        if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            try {
                // getSimOperator gives the MCC and MNC digits; a null result makes the string
                // switch throw NullPointerException, caught below as -1, and an empty or unlisted
                // code falls to default.
                simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
                switch (simOperator) {
                    case "46000":
                    case "46002":
                    case "46004":
                        return 1;
                    case "46001":
                    case "46006":
                    case "46009":
                        return 2;
                    case "46003":
                    case "46005":
                    case "46011":
                        return 3;
                    default:
                        return -1;
                }
            } catch (Exception e) {
                MapUtils.reportError("DeviceUtils", e, false);
                return -1;
            }
        }
        // Reached only when the permission is not granted.
        MapUtils.logWarn("权限错误，请添加并授权android.permission.READ_PHONE_STATE", new Object[0]);
        return -1;
    }

    // Reads the resolution afresh on each call. For example "1080x2340" gives the first label
    // because 1080 <= 2340, while "2340x1080" gives the second.
    public static String getScreenOrientation(Context context) {
        String screenResolution = getScreenResolution(context);
        // An empty resolution or a width not greater than the height, square included, gives the
        // first label.
        return (TextUtils.isEmpty(screenResolution) || Integer.valueOf(screenResolution.split("x")[0]).intValue() <= Integer.valueOf(screenResolution.split("x")[1]).intValue()) ? "竖屏" : "横屏";
    }

    public static String getNetworkType(Context context) {
        String str = "";
        // Without the permission no lookup is tried; the warning below is logged and the empty
        // string is returned.
        if (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            try {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                // An empty result means no active network; ConnectivityReceiver relies on this.
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
                    return str;
                }
                // Types 1 (Wi-Fi) and 9 (Ethernet) both report "WIFI"; 0 is mobile, where subtype
                // 13 is LTE.
                switch (activeNetworkInfo.getType()) {
                    case 1:
                    case 9:
                        return "WIFI";
                    case 0:
                        // Any subtype not listed here falls to the catch-all label, as do network
                        // types other than 0, 1 and 9.
                        switch (activeNetworkInfo.getSubtype()) {
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                            case 11:
                                return "2G";
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                                return "3G";
                            case 13:
                                return "4G";
                            default:
                                return "其他";
                        }
                    default:
                        return "其他";
                }
            } catch (Exception e) {
                MapUtils.reportError("DeviceUtils", e, false);
                return str;
            }
        }
        MapUtils.logWarn("权限错误，请添加并授权android.permission.ACCESS_NETWORK_STATE", new Object[0]);
        return str;
    }

    // Used by getOperatorType and getNetworkType before they call system services.
    public static boolean hasPermission(Context context, String str) {
        try {
            // 0 is PERMISSION_GRANTED; a thrown check counts as not granted.
            return PermissionChecker.checkSelfPermission(context, str) == 0;
        } catch (Exception e) {
            MapUtils.logError(e);
            return false;
        }
    }

}
