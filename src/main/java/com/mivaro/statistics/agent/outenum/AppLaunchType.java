/*
 * Lists two launch kinds; no constant covers an unknown or other kind of start.
 */
package com.mivaro.statistics.agent.outenum;

/**
 * How the app was launched, as reported with setAppLaunchTimeData: a cold start creates the
 * process, a warm start brings an existing one back.
 */
public enum AppLaunchType {
    COLD,
    WARM
}
