/*
 * Holds one channel entry of HousePermission's chList as two strings, exposed through plain
 * getters and setters with no validation.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.permission;

import java.io.Serializable;

public class HousePermissionChannel implements Serializable {
    private String chCd;//渠道code
    private String chNm;//渠道名称

    public String getChCd() {
        return this.chCd;
    }

    public String getChNm() {
        return this.chNm;
    }

    public void setChCd(String chCd) {
        this.chCd = chCd;
    }

    public void setChNm(String chNm) {
        this.chNm = chNm;
    }
}
