/*
 * Describes one entry of a HouseCoreData list. It holds string fields, a list of
 * HouseCorePercentBean items, a list of HouseCoreTrendBean points and two string arrays. Accessors
 * store and return references without copying or validating, so a caller that edits a returned
 * list or array changes this object.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HouseCoreDataDetail implements Serializable {
    /**
     * Initialised to an empty ArrayList so a fresh instance can be iterated without a null check;
     * passing null to setPertList removes that guarantee.
     */
    private List<HouseCorePercentBean> pertList = new ArrayList<>();
    private String targetCmp;
    private String targetIndex;
    private String targetNm;
    private String targetTrd;
    private String targetValue;
    private String targetYoy;
    /**
     * Has the same empty-list default as pertList, and setTrendList replaces the whole list rather
     * than adding to it.
     */
    private List<HouseCoreTrendBean> trendList = new ArrayList<>();
    private String unit;
    /**
     * Both arrays start null, and nothing here ties their lengths to each other or to trendList,
     * so callers pairing entries by index must check the lengths themselves.
     */
    private String[] x_coordinate;
    private String[] y_coordinate;

    public List<HouseCorePercentBean> getPertList() {
        return this.pertList;
    }

    public String getTargetCmp() {
        return this.targetCmp;
    }

    public String getTargetIndex() {
        return this.targetIndex;
    }

    public String getTargetNm() {
        return this.targetNm;
    }

    public String getTargetTrd() {
        return this.targetTrd;
    }

    public String getTargetValue() {
        return this.targetValue;
    }

    public String getTargetYoy() {
        return this.targetYoy;
    }

    public List<HouseCoreTrendBean> getTrendList() {
        return this.trendList;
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

    public void setPertList(List<HouseCorePercentBean> pertList) {
        this.pertList = pertList;
    }

    public void setTargetCmp(String targetCmp) {
        this.targetCmp = targetCmp;
    }

    public void setTargetIndex(String targetIndex) {
        this.targetIndex = targetIndex;
    }

    public void setTargetNm(String targetNm) {
        this.targetNm = targetNm;
    }

    public void setTargetTrd(String targetTrd) {
        this.targetTrd = targetTrd;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public void setTargetYoy(String targetYoy) {
        this.targetYoy = targetYoy;
    }

    public void setTrendList(List<HouseCoreTrendBean> trendList) {
        this.trendList = trendList;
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
