/*
 * Defines a callback that reports the outcome of fetching sampling rates: a result code, a message
 * and flags for normal and urgent logs, with result codes SUCCESS 0 and FAILED 1. The simple
 * implementation only writes one debug line through MapUtils.logDebug.
 */
package com.mivaro.statistics;

import common.util.text.helper.StringUtils2;

import com.alibaba.android.arouter.utils.MapUtils;

public interface CloudytraceListener {
    void getCustomSamplineRule(int resultCode, String message, boolean normal, boolean urgent);

    public static enum CloudytraceListenerResult {

        SUCCESS(0),

        FAILED(1);

        public int code;

        private CloudytraceListenerResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public class CloudytraceSimpleListener implements CloudytraceListener {


        @Override
        public void getCustomSamplineRule(int resultCode, String message, boolean normal, boolean urgent) {
            // resultCode 1 is labelled as a value saved locally before and any other code as a
            // server request; 1 is also FAILED's code.
            MapUtils.logDebug(StringUtils2.concat("采样率获取回调结果： resultCode ", resultCode, " ---->")
                    .append(resultCode == 1 ? "本地之前保存" : "服务端请求").append(" 日志急时采样率:").append(urgent)
                    .append(" 非急时采样率：").append(normal).toString(), new Object[0]);
        }
    }
}
