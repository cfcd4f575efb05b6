/*
 * Immutable push-SDK settings made only through Builder. The private constructor copies the
 * builder's appCode, env, log flag and Umeng toast flag once, at build(). Changing the builder
 * afterwards does not reach a config that was already built.
 */
package com.galvedor.lib.bean;

/**
 * 推送初始化配置：业务编码、环境（pre/xgpre/sit/prd，默认 prd）、是否输出日志
 */
public class GalveDorConfig {
    private String appCode;
    private String env;
    private boolean showLog;
    private boolean showUmengToast;

    private GalveDorConfig(Builder builder) {
        this.appCode = builder.appCode;
        this.env = builder.env;
        this.showLog = builder.showLog;
        this.showUmengToast = builder.showUmengToast;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getEnv() {
        return env;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public static class Builder {
        private String appCode;
        /**
         * Starts as "prd", so a config built without calling setEnv targets production.
         */
        private String env = "prd";
        private boolean showLog;
        private boolean showUmengToast;

        public Builder(String appCode) {
            this.appCode = appCode;
        }

        public Builder showLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        /**
         * A null env keeps the default "prd".
         */
        public Builder setEnv(String env) {
            if (env != null) {
                this.env = env;
            }
            return this;
        }

        public Builder showUmengToast(boolean showUmengToast) {
            this.showUmengToast = showUmengToast;
            return this;
        }

        /**
         * Each call returns a new config, so one builder can produce several with different
         * settings between calls.
         */
        public GalveDorConfig build() {
            return new GalveDorConfig(this);
        }
    }
}
