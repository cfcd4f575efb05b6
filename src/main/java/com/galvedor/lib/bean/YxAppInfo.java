/*
 * Value object for collected app info, made only through two builders: DeviceInfoBuilder sets a
 * collection type and an optional member number, and UserInfoBuilder sets only the member number.
 */
package com.galvedor.lib.bean;

/**
 * 上传采集的应用信息：采集类型和会员编号
 */
public class YxAppInfo {
    private String type;
    private String custNo;

    private YxAppInfo(String type, String custNo) {
        this.type = type;
        this.custNo = custNo;
    }

    public String getType() {
        return type;
    }

    public String getCustNo() {
        return custNo;
    }

    /**
     * 设备信息
     */
    public static class DeviceInfoBuilder {
        private String type;
        private String custNo;

        public DeviceInfoBuilder(String type) {
            this.type = type;
        }

        /**
         * Optional; if it is never called, the built info carries a null custNo.
         */
        public DeviceInfoBuilder custNo(String custNo) {
            this.custNo = custNo;
            return this;
        }

        public YxAppInfo build() {
            return new YxAppInfo(type, custNo);
        }
    }

    /**
     * 用户信息
     */
    public static class UserInfoBuilder {
        private String custNo;

        public UserInfoBuilder(String custNo) {
            this.custNo = custNo;
        }

        public YxAppInfo build() {
            // Type is always null here; only custNo is carried.
            return new YxAppInfo(null, custNo);
        }
    }
}
