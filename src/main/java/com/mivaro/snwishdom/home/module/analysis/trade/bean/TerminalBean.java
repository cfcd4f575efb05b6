/*
 * Holds a terminal's code and name on top of AuthorityViewBean, whose isChecked field it reads.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

/**
 * 终端
 */
public class TerminalBean extends AuthorityViewBean {
    /**
     * 终端编码
     */
    private String terCd;
    /**
     * 终端名称
     */
    private String terNm;

    public String getTerCd() {
        return terCd;
    }

    public String getTerNm() {
        return terNm;
    }

    public void setTerCd(String terCd) {
        this.terCd = terCd;
    }

    public void setTerNm(String terNm) {
        this.terNm = terNm;
    }

    @Override
    public String toString() {
        // Builds text such as TerminalBean{terCd='A1', terNm='B', isChecked=...}, and a null code
        // or name appears as null inside the quotes.
        return "TerminalBean{" +
                "terCd='" + terCd + '\'' +
                ", terNm='" + terNm + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }

}
