/*
 * Sixteen page constants; declaration order fixes each ordinal, so inserting one shifts every
 * later ordinal.
 */
package com.mivaro.snwishdom.home.module.analysis.util;

/**
 * 分析页面类型，根据{@link AnalysisPageType} 判断当前页面是那个页面
 */
public enum AnalysisPageType {

    LLGK,
    LLBD,
    LLZH,
    XSBD,
    XSFB,
    QYFB,
    JGDFB,
    KCBD,
    KCZB,
    KCYC,
    JSC_TOP,
    JSC_CORE,
    JSC_REPORT,
    HYJZ_VS,
    HYJZ_LOSE,
    JYFXB2BORLSY

}
