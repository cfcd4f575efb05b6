/*
 * Top level of a traffic conversion response. On top of TrafficBaseBean, it names one goods item
 * by gdsCd, gdsNm and gdsPic, carries a uv string and holds four row lists. directList and
 * leaveList hold flat rows, while each fromOrToList and indirectList row carries a nested subList,
 * so readers walk two levels for those two lists. Every list and string is null until its setter
 * runs.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion;

import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.TrafficBaseBean;

import java.util.List;

public class TrafficConversionResult extends TrafficBaseBean{

    /**
     * Each list setter stores the reference it is given. An empty list and a null list therefore
     * stay distinct to readers of the getters.
     */
    private List<TrafficConversionDirectList> directList;
    private List<TrafficConversionFromOrToList> fromOrToList;
    private String gdsCd;
    private String gdsNm;
    private String gdsPic;
    private List<TrafficConversionIndirectList> indirectList;
    private List<TrafficConversionLeaveList> leaveList;
    /**
     * A single String for the whole result, separate from the per-row uv values in the lists. No
     * code here sums the rows into it.
     */
    private String uv;

    public List<TrafficConversionDirectList> getDirectList() {
        return directList;
    }

    public List<TrafficConversionFromOrToList> getFromOrToList() {
        return fromOrToList;
    }

    public String getGdsCd() {
        return gdsCd;
    }

    public String getGdsNm() {
        return gdsNm;
    }

    public String getGdsPic() {
        return gdsPic;
    }

    public List<TrafficConversionIndirectList> getIndirectList() {
        return indirectList;
    }

    public List<TrafficConversionLeaveList> getLeaveList() {
        return leaveList;
    }

    public String getUv() {
        return uv;
    }

    public void setDirectList(List<TrafficConversionDirectList> directList) {
        this.directList = directList;
    }

    public void setFromOrToList(List<TrafficConversionFromOrToList> fromOrToList) {
        this.fromOrToList = fromOrToList;
    }

    public void setGdsCd(String gdsCd) {
        this.gdsCd = gdsCd;
    }

    public void setGdsNm(String gdsNm) {
        this.gdsNm = gdsNm;
    }

    public void setGdsPic(String gdsPic) {
        this.gdsPic = gdsPic;
    }

    public void setIndirectList(List<TrafficConversionIndirectList> indirectList) {
        this.indirectList = indirectList;
    }

    public void setLeaveList(List<TrafficConversionLeaveList> leaveList) {
        this.leaveList = leaveList;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }
}
