/*
 * Keeps process-wide settings in static fields that setters overwrite and getters return; the
 * private constructor means no instance is ever made. Until they are set, both listeners are null
 * and all three flags are false. Readers must therefore null-check the listeners and treat each
 * filter as off by default.
 */
package com.mivaro.statistics;

/**
 * Options the app sets before start: listeners for sampling rules and for being picked for full
 * collection, and the filters of crash capture, business errors and mini-program errors.
 */
public final class CloudytraceConfig {
    /**
     * Only one listener of each kind is held, so a second set call replaces the first.
     */
    private static CloudytraceListener cloudytraceListener;
    private static ManuallySpecifyListener manuallySpecifyListener;
    private static boolean catchFatalExceptionFlag;
    private static boolean busiErrorFilterFlag;
    private static boolean miniProgramFilterFlag;

    /** Told when this user or device enters (1) or leaves (0) the full-collection list. */
    public interface ManuallySpecifyListener {
        void onCallBack(int state, long startTime, long endTime);
    }

    private CloudytraceConfig() {
    }

    public static CloudytraceListener getCloudytraceListener() {
        return cloudytraceListener;
    }

    /**
     * Passing null clears the listener, and getCloudytraceListener then returns null again.
     */
    public static void setCloudytraceListener(CloudytraceListener listener) {
        cloudytraceListener = listener;
    }

    public static ManuallySpecifyListener getManuallySpecifyListener() {
        return manuallySpecifyListener;
    }

    /**
     * Replaces any earlier listener; null removes it.
     */
    public static void setManuallySpecifyListener(ManuallySpecifyListener listener) {
        manuallySpecifyListener = listener;
    }

    /** True: only Errors and RuntimeExceptions are reported as crashes. */
    public static boolean isCatchFatalExceptionFlag() {
        return catchFatalExceptionFlag;
    }

    /**
     * Setting the flag back to false lifts the restriction to Errors and RuntimeExceptions.
     */
    public static void setCatchFatalExceptionFlag(boolean flag) {
        catchFatalExceptionFlag = flag;
    }

    /** True: a business error equal to one of the last 20 is dropped. */
    public static boolean isBusiErrorFilterFlag() {
        return busiErrorFilterFlag;
    }

    public static void setBusiErrorFilterFlag(boolean flag) {
        busiErrorFilterFlag = flag;
    }

    /** True: a mini-program error already queued is dropped. */
    public static boolean isMiniProgramFilterFlag() {
        return miniProgramFilterFlag;
    }

    public static void setMiniProgramFilterFlag(boolean flag) {
        miniProgramFilterFlag = flag;
    }
}
