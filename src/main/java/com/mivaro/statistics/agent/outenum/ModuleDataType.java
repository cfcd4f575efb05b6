/*
 * The ordinal is the switch key, so new constants must go at the end, after jsonToBeanEnd;
 * moduleStart is 0.
 */
package com.mivaro.statistics.agent.outenum;

/**
 * Stages of a module's first screen. StatisticsService switches on the ordinal: moduleEnd (1)
 * closes the record; 2 to 9 stamp the http, json, view and jsonToBean start and end times.
 */
public enum ModuleDataType {
    moduleStart,
    moduleEnd,
    httpStart,
    httpEnd,
    jsonStart,
    jsonEnd,
    viewStart,
    viewEnd,
    jsonToBeanStart,
    jsonToBeanEnd
}
