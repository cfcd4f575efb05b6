/*
 * Holds one traffic survey response on top of the fields inherited from TrafficBaseBean: a
 * from-side list whose entries can nest a sub-list, and a flat to-side list.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficsurvey;

import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.TrafficBaseBean;

import java.util.List;

public class TrafficSurveyResult extends TrafficBaseBean {
    /**
     * Entries are TrafficSurveyResultFormList objects, each able to carry its own sub-list; both
     * lists stay null until set.
     */
    private List<TrafficSurveyResultFormList> targetFromList;
    private List<TrafficSurveyResultToList> targetToList;

    public void setTargetFromList(List<TrafficSurveyResultFormList> targetFromList) {
        this.targetFromList = targetFromList;
    }

    public void setTargetToList(List<TrafficSurveyResultToList> targetToList) {
        this.targetToList = targetToList;
    }

    public List<TrafficSurveyResultFormList> getTargetFromList() {
        return targetFromList;
    }

    public List<TrafficSurveyResultToList> getTargetToList() {
        return targetToList;
    }

}
