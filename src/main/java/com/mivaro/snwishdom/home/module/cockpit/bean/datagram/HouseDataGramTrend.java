/*
 * Holds a response of status strings, a unit string, two string axis arrays and a list of
 * HouseDataGramTrendTarget rows, each row carrying a month string and several pay-amount strings.
 * The row type is a non-static inner class, so every row is bound to an outer instance. Accessors
 * store and return references without copying, and nothing checks that targetList and the axis
 * arrays agree in length.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.datagram;

import java.io.Serializable;
import java.util.List;

public class HouseDataGramTrend implements Serializable {

    private String errorCode;
    private String errorMsg;
    private String returnFlag;
    /**
     * Starts null until setTargetList is called, and the x/y arrays below likewise start null, so
     * code reading a freshly built object must handle null.
     */
    private List<HouseDataGramTrendTarget> targetList;
    private String unit;
    private String[] x_coordinate;
    private String[] y_coordinate;

    /**
     * 单个趋势数据对象
     */
    public class HouseDataGramTrendTarget implements Serializable {
        /**
         * Because this class is not static, each row keeps a hidden reference to the
         * HouseDataGramTrend that created it. It must be built as outer.new
         * HouseDataGramTrendTarget(), and serializing a row also writes out that enclosing object.
         */
        private String month;
        private String payAmnt;
        private String payAmntLastYear;


        /**
         * These pay fields are plain strings with no numeric parsing here, so comparing or summing
         * them needs conversion by the caller.
         */
        private String payAmntTrd;
        private String payAmntValue;

        private String payLastYearValue;


        public String getMonth() {
            return month;
        }

        public String getPayAmnt() {
            return payAmnt;
        }

        public String getPayAmntLastYear() {
            return payAmntLastYear;
        }

        public String getPayAmntTrd() {
            return payAmntTrd;
        }

        public String getPayAmntValue() {
            return payAmntValue;
        }

        public String getPayLastYearValue() {
            return payLastYearValue;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setPayAmnt(String payAmnt) {
            this.payAmnt = payAmnt;
        }

        public void setPayAmntLastYear(String payAmntLastYear) {
            this.payAmntLastYear = payAmntLastYear;
        }

        public void setPayAmntTrd(String payAmntTrd) {
            this.payAmntTrd = payAmntTrd;
        }

        public void setPayAmntValue(String payAmntValue) {
            this.payAmntValue = payAmntValue;
        }

        public void setPayLastYearValue(String payLastYearValue) {
            this.payLastYearValue = payLastYearValue;
        }
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getReturnFlag() {
        return this.returnFlag;
    }

    public List<HouseDataGramTrendTarget> getTargetList() {
        return this.targetList;
    }

    public String getUnit() {
        return this.unit;
    }

    public String[] getX_coordinate() {
        return this.x_coordinate;
    }

    public String[] getY_coordinate() {
        return this.y_coordinate;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setReturnFlag(String returnFlag) {
        this.returnFlag = returnFlag;
    }

    public void setTargetList(List<HouseDataGramTrendTarget> targetList) {
        this.targetList = targetList;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setX_coordinate(String[] x_coordinate) {
        this.x_coordinate = x_coordinate;
    }

    public void setY_coordinate(String[] y_coordinate) {
        this.y_coordinate = y_coordinate;
    }
}
