/*
 * Wraps a network callback so success goes straight to the subclass's handleResult, while failures
 * are first checked against a weakly held activity. A failure is dropped if that activity is
 * cleared or finishing, sent to the activity's refresh for error type 3, and otherwise passed to
 * handleErrorType. Any exception thrown while handling a failure is caught and printed.
 */
package com.mivaro.supplychain.base.task;

import android.util.Log;

import com.mivaro.openplatform.sdk.net.utils.VolleyNetError;
import com.mivaro.openplatform.sdk.net.volley.AjaxCallBack;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.tools.openplatform.tools.Logger;

import java.lang.ref.WeakReference;

/**
 * AjaxCallBack包装类
 * 
 */
public abstract class AjaxCallBackWrapper<T> extends AjaxCallBack<T> {

    /**
     * Held weakly so a pending request does not keep the activity from being collected.
     */
    private WeakReference<AbsSupplyChainActivity> activityRef;

    public AjaxCallBackWrapper(AbsSupplyChainActivity activity) {
        activityRef = new WeakReference<AbsSupplyChainActivity>(activity);
    }

    public abstract void handleResult(T result);

    public abstract void handleErrorType(int errorType);

    @Override
    public void onSuccess(T result) {
        handleResult(result);
    }
    
    @Override
    public void onFailure(VolleyNetError error) {
        try {
            if (activityRef.get() == null) {
                if (Logger.isDebug)
                    Log.e("SNAS_AjaxCallBackWrapper", "AjaxCallBackWrapper:[onFailure]= Activity is null! ");
                return;
            }
            if (activityRef.get().isFinishing()) {
                return;
            }
            final int errorType = error.errorType;
            // 未登录错误（3）统一处理，其余错误交给子类处理
            if (error.errorType == 3) {
                activityRef.get().refresh();
            } else {
                handleErrorType(errorType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
