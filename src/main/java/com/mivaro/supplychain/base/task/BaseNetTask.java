/*
 * Sends one request through a fresh VolleyManager. Subclasses supply the URL, parameters and a
 * numeric request type, and execute picks the manager call from that type, passing the callback
 * stored by setCallBack. The manager is kept so getVolleyManager can return it after execute.
 */
package com.mivaro.supplychain.base.task;

import com.mivaro.openplatform.sdk.net.VolleyManager;
import com.mivaro.openplatform.sdk.net.volley.AjaxCallBack;
import com.mivaro.openplatform.sdk.net.volley.AjaxParams;

public abstract class BaseNetTask<T> {
    private AjaxCallBack<T> callBack;
    private VolleyManager volleyManager;

    public BaseNetTask() {

    }

    /**
     * Set this before execute; with no callback set, execute hands null to the manager.
     */
    public void setCallBack(AjaxCallBack<T> callBack) {
        this.callBack = callBack;
    }

    /**
     * Returns null until execute has run, and the newest manager after each later execute.
     */
    public VolleyManager getVolleyManager() {
        return volleyManager;
    }

    public void execute() {
        volleyManager = new VolleyManager();
        int type = getRequestType();
        // 1 is get, 2 is post, 3 is getForm and 4 is postForm; any other value, such as 0, falls
        // back to get.
        switch (type) {
            case 1:
                volleyManager.get(getUrl(), getParams(), callBack);
                break;
            case 2:
                volleyManager.post(getUrl(), getParams(), callBack);
                break;
            case 3:
                volleyManager.getForm(getUrl(), getParams(), callBack);
                break;
            case 4:
                volleyManager.postForm(getUrl(), getParams(), callBack);
                break;
            default:
                volleyManager.get(getUrl(), getParams(), callBack);
                break;
        }
    }

    public abstract int getRequestType();
    public abstract AjaxParams getParams();
    public abstract String getUrl();
}
