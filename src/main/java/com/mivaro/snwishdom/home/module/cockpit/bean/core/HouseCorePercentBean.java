/*
 * Holds three strings for one item of HouseCoreDataDetail's pertList, with getters and setters
 * that store and return them unchanged.
 */
package com.mivaro.snwishdom.home.module.cockpit.bean.core;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the value Java serialization checks is computed from the class
 * shape and changes when fields are added, removed or renamed.
 */
public class HouseCorePercentBean implements Serializable {
    private String perTargeNm;
    private String perTargeValue;
    private String perTargetIndex;

    public String getPerTargeNm() {
        return this.perTargeNm;
    }

    public String getPerTargeValue() {
        return this.perTargeValue;
    }

    public String getPerTargetIndex() {
        return this.perTargetIndex;
    }

    public void setPerTargeNm(String perTargeNm) {
        this.perTargeNm = perTargeNm;
    }

    public void setPerTargeValue(String perTargeValue) {
        this.perTargeValue = perTargeValue;
    }

    public void setPerTargetIndex(String perTargetIndex) {
        this.perTargetIndex = perTargetIndex;
    }
}
