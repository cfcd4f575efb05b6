/*
 * Wraps either a text or an int code as a SuningSellerEvent; the code form passes null as the
 * second argument.
 */
package com.mivaro.snwishdom.home.module.analysis;

import com.mivaro.supplychain.eventbus.SuningSellerEvent;

public class AnalysisAuthEvent extends SuningSellerEvent {
    public AnalysisAuthEvent(String content) {
        super(content);
    }

    public AnalysisAuthEvent(int code) {
        super(code,null);
    }
}
