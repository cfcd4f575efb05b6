/*
 * One channel the user may choose, with its code, name and terminals; the terminal list can be
 * replaced with setTerList, while code and name stay as received.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.bean;

import java.util.List;

/**
 * 渠道权限
 */
public class ChannelInfoBean extends AuthorityViewBean {
    /**
     * 渠道编码
     */
    private String chCd;
    /**
     * 渠道名称
     */
    private String chNm;
    /**
     * 终端列表
     */
    private List<TerminalBean> terList;

    public String getChCd() {
        return chCd;
    }

    public String getChNm() {
        return chNm;
    }

    public List<TerminalBean> getTerList() {
        return terList;
    }

    public void setTerList(List<TerminalBean> terList) {
        this.terList = terList;
    }
}
