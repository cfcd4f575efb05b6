/*
 * Reports the outcome of uploading collected device or user info as a result string.
 */
package com.galvedor.lib.inter;

/**
 * 设备/用户信息采集上传结果回调
 */
public interface YxGatherInfoReceiver {
    void onGatherInfoFailure(String result);

    void onGatherInfoSuccess(String result);
}
