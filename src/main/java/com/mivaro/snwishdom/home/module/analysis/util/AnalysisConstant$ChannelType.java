/*
 * Six fixed channel choices, with ALL as the first ordinal.
 */
package com.mivaro.snwishdom.home.module.analysis.util;

public enum AnalysisConstant$ChannelType {
    ALL, ONLINE, UNLINE, RETAILCLOUD, ONYIGOU, ONMAONING
}
