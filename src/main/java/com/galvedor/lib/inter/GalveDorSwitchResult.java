/*
 * Reports whether changing the push switch succeeded, each case with a result string.
 */
package com.galvedor.lib.inter;

/**
 * 推送开关设置结果回调
 */
public interface GalveDorSwitchResult {
    void onSwitchFailure(String result);

    void onSwitchSuccess(String result);
}
