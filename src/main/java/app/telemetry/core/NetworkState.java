/*
 * Keeps the device's running state in static fields so any report can read the latest figures
 * without a Context. init records this process and the application context, then calls refresh.
 * refresh overwrites the figures in place. PeriodicTask turns each refresh into a Snapshot added
 * to runStats, whose toString also pulls in the latest system fields.
 */
package app.telemetry.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Process;

import com.alibaba.android.arouter.utils.MapUtils;

import analytics.util.StatUtils;

/**
 * The device's running state as the reports carry it: CPU, memory, disk, battery and network.
 * refresh() reads it anew (CPU and memory figures in percent and KB, as text); runStats gathers
 * the minute samples PeriodicTask takes between two sends of run_data.
 */
public final class NetworkState {
    /**
     * Filled once by init; the pid and names stay as read there.
     */
    public static final ProcessInfo processInfo = new ProcessInfo();
    public static final RunStats runStats = new RunStats();

    /**
     * The "0" defaults let a record built before the first refresh still carry numbers;
     * batteryRate stays "" until a battery reading succeeds.
     */
    public static String sysCpuRate = "0";
    public static String appCpuRate = "0";
    public static String sysTotalMemory = "0";
    public static String sysAvailableMemory = "0";
    public static String appMaxAvailableMemory = "0";
    public static String appUsedMemory = "0";
    public static String sysAvailableDisk = "0";
    public static String batteryRate = "";
    public static boolean charging;
    /** Carrier code of DeviceUtils.getOperatorType, set by ConnectivityReceiver. */
    public static int networkType = -1;
    public static String signalStrength = "";
    public static String networkName = "";
    public static String networkDetail = "";

    /**
     * Null until init runs, and while it is null refresh skips battery and network.
     */
    private static Context context;

    private NetworkState() {
    }

    /** This process and whether it is the app's main one. */
    public static final class ProcessInfo {
        public int pid;
        public String processName = "";
        public String packageName = "";

        public boolean isMainProcess() {
            // An empty processName, as left when init finds no entry for this pid, counts as main.
            // Example: package com.a running in process com.a:push is not main.
            return processName.length() == 0 || processName.equals(packageName);
        }
    }

    /** CPU and memory of the app as one reading. */
    public static final class Snapshot {
        public final float appCpuRate;
        public final float sysCpuRate;
        public final long appUsedMemory;

        Snapshot(float appCpuRate, float sysCpuRate, long appUsedMemory) {
            this.appCpuRate = appCpuRate;
            this.sysCpuRate = sysCpuRate;
            this.appUsedMemory = appUsedMemory;
        }
    }

    /** Averages and peaks of the samples since the last reset; toString is the run_data record. */
    public static final class RunStats {
        /**
         * Sums and peaks start at 0, so an empty set reads as all zeros and a peak never drops
         * below 0.
         */
        private int samples;
        private float appCpuSum;
        private float appCpuMax;
        private long appMemorySum;
        private long appMemoryMax;

        /**
         * Synchronized with reset and toString, so each of them sees the count and the sums
         * together, never half-updated.
         */
        public synchronized void add(Snapshot s) {
            samples++;
            appCpuSum += s.appCpuRate;
            appCpuMax = Math.max(appCpuMax, s.appCpuRate);
            appMemorySum += s.appUsedMemory;
            appMemoryMax = Math.max(appMemoryMax, s.appUsedMemory);
        }

        public synchronized void reset() {
            samples = 0;
            appCpuSum = 0;
            appCpuMax = 0;
            appMemorySum = 0;
            appMemoryMax = 0;
        }

        @Override
        public synchronized String toString() {
            // Dividing by at least 1 keeps an empty set from dividing by zero, and its averages
            // come out 0. Example: CPU 10 and 20 give an average of 15.0 and a max of 20.0; memory
            // 1001 and 1000 give 1000 by long division.
            int n = Math.max(samples, 1);
            // After the compact timestamp and the app figures come the outer class's system fields
            // as of their last refresh, all joined by |.
            return StatUtils.getCompactTimestamp() + "|" + samples + "|" + (appCpuSum / n) + "|"
                    + appCpuMax + "|" + (appMemorySum / n) + "|" + appMemoryMax + "|" + sysCpuRate
                    + "|" + sysTotalMemory + "|" + sysAvailableMemory + "|" + sysAvailableDisk + "|"
                    + batteryRate + "|" + charging + "|" + networkName + "|" + signalStrength;
        }
    }

    public static void init(Context ctx) {
        // Keeps the application context when there is one, so this static field does not hold a
        // passed Activity alive.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        processInfo.pid = Process.myPid();
        processInfo.packageName = context.getPackageName();
        try {
            // Looks this pid up among the running processes to learn its name. A failure is
            // reported and leaves the name empty, which isMainProcess treats as main.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == processInfo.pid) {
                        processInfo.processName = info.processName;
                    }
                }
            }
        } catch (Throwable t) {
            MapUtils.reportError("NetworkState", t, false);
        }
        // Fills the figures at once, so readers do not see only the "0" defaults.
        refresh();
    }

    /** Reads CPU, memory, disk, battery and network anew into the static fields. */
    public static synchronized void refresh() {
        // CPU, memory and disk need no Context, so they are read even before init; each array
        // position maps to the field it is assigned to here.
        float[] cpu = DeviceUtils.getCpuUsage();
        appCpuRate = String.valueOf(cpu[0]);
        sysCpuRate = String.valueOf(cpu[1]);
        long[] memory = DeviceUtils.getMemoryStats();
        appMaxAvailableMemory = String.valueOf(memory[0]);
        appUsedMemory = String.valueOf(memory[1]);
        sysTotalMemory = String.valueOf(memory[2]);
        sysAvailableMemory = String.valueOf(memory[3]);
        sysAvailableDisk = String.valueOf(DeviceUtils.getAvailableStorage());
        // Battery and network need the context set by init; without it they keep their previous
        // values.
        if (context == null) {
            return;
        }
        try {
            // A null receiver returns the sticky ACTION_BATTERY_CHANGED intent without registering
            // anything.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Example: level 45 of scale 100 gives "45.0" and level 3 of scale 4 gives "75.0";
                // a missing level or scale gives "".
                batteryRate = level >= 0 && scale > 0 ? String.valueOf(level * 100f / scale) : "";
                int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery counts as charging too.
                charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
            }
        } catch (Throwable t) {
            MapUtils.reportError("NetworkState", t, false);
        }
        networkName = DeviceUtils.getNetworkType(context);
        // On WIFI the detail is the Wi-Fi RSSI; otherwise it copies the signalStrength value last
        // stored.
        networkDetail = "WIFI".equals(networkName) ? DeviceUtils.getWifiRssi(context) : signalStrength;
    }

    /** The app's CPU and memory as last refreshed. */
    public static Snapshot getSnapshot() {
        // Fields that do not parse, such as "" or a non-number, become 0 through parse.
        return new Snapshot(parse(appCpuRate), parse(sysCpuRate), (long) parse(appUsedMemory));
    }

    public static RunStats getRunData() {
        // Returns the shared instance, not a copy, so a reset through it clears the samples for
        // every reader.
        return runStats;
    }

    private static float parse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0f;
        }
    }
}
