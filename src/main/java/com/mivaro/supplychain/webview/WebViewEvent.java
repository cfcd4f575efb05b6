/*
 * Event type that adds no fields or behaviour to its base event class.
 */
package com.mivaro.supplychain.webview;

import com.mivaro.supplychain.eventbus.SuningSellerEvent;

public class WebViewEvent extends SuningSellerEvent {

    public WebViewEvent() {
    }
}
