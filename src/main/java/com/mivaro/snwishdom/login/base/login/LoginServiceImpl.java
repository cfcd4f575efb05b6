/*
 * Runs a LoginNetTask and turns its response into a success flag and Bundle for every registered
 * LoginResultListener. performLogin registers the caller, attaches one shared callback and
 * executes the task. The callback unwraps LoginResponse, LoginResult and LoginBody in turn, and
 * handleCheckLogin maps the check result to success, a "loginPass" error or the fallback code.
 * Error bundles always carry the errorCode and errorMsg keys that BaseLoginActivity reads, and
 * listeners are never removed during the life of the instance.
 */
package com.mivaro.snwishdom.login.base.login;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.openplatform.sdk.net.utils.VolleyNetError;
import com.mivaro.openplatform.sdk.net.volley.AjaxCallBack;
import com.mivaro.snwishdom.login.base.login.model.CheckLogin;
import com.mivaro.snwishdom.login.base.login.model.LoginBody;
import com.mivaro.snwishdom.login.base.login.model.LoginError;
import com.mivaro.snwishdom.login.base.login.model.LoginResponse;
import com.mivaro.snwishdom.login.base.login.model.LoginResult;
import com.mivaro.snwishdom.login.base.login.task.LoginNetTask;
import com.mivaro.snwishdom.service.user.LoginCookieManager;

import java.util.ArrayList;
import java.util.List;

public class LoginServiceImpl implements LoginService {
    private final Context context;
    /**
     * Deduplicated with contains, so repeated performLogin calls from the same activity notify it
     * only once per result.
     */
    private final List<LoginResultListener> listeners = new ArrayList<>();

    /**
     * Each missing layer (response, result, body) reports the fallback code -888888. A LoginError
     * passes its own code and message through unchanged, and a present body goes on to
     * handleCheckLogin.
     */
    private final AjaxCallBack<LoginResponse> loginCallBack = new AjaxCallBack<LoginResponse>() {
        @Override
        public void onSuccess(LoginResponse loginResponse) {
            String message = "[onSuccess] 登录成功：" + loginResponse;
            if (loginResponse == null) {
                notifyListeners(false, buildErrorBundle("-888888", MapUtils.errorMessage("-888888")));
                return;
            }
            LoginResult result = loginResponse.getResult();
            if (result == null) {
                notifyListeners(false, buildErrorBundle("-888888", MapUtils.errorMessage("-888888")));
                return;
            }
            LoginError loginError = result.getLoginError();
            if (loginError != null) {
                notifyListeners(false, buildErrorBundle(loginError.getErrorCode(), loginError.getErrorMsg()));
                return;
            }
            LoginBody loginBody = result.getLoginBody();
            if (loginBody == null) {
                notifyListeners(false, buildErrorBundle("-888888", MapUtils.errorMessage("-888888")));
                return;
            }
            handleCheckLogin(loginBody.getCheckLogin());
        }

        @Override
        public void onFailure(VolleyNetError volleyError) {
            notifyListeners(false, buildErrorBundle("-888888", MapUtils.errorMessage("-888888")));
        }
    };

    /**
     * Only the Builder's context is kept, and cookies are cleared as soon as the service is
     * created.
     */
    LoginServiceImpl(Builder builder) {
        context = builder.context;
        LoginCookieManager.getInstance().clearCookies(context);
    }

    private void addListener(LoginResultListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Skips null entries, and every listener receives the same Bundle instance.
     */
    private void notifyListeners(boolean success, @NonNull Bundle bundle) {
        if (!listeners.isEmpty()) {
            for (LoginResultListener listener : listeners) {
                if (listener != null) {
                    listener.onLoginResult(success, bundle);
                }
            }
        }
    }

    /**
     * A null task is ignored without notifying anyone. The listener is added before execute, so it
     * is registered by the time the shared callback fires.
     */
    public synchronized void performLogin(LoginNetTask loginNetTask, LoginResultListener listener) {
        if (loginNetTask == null) {
            return;
        }
        addListener(listener);
        loginNetTask.setCallBack(loginCallBack);
        loginNetTask.execute();
    }

    /**
     * Result "Y" (any case) succeeds with the CheckLogin under "loginData". "PASS" fails with code
     * "loginPass" plus custnum and phonenum for the security check. Anything else, including null,
     * gets the fallback code.
     */
    private void handleCheckLogin(CheckLogin data) {
        if (data == null) {
            notifyListeners(false, buildErrorBundle("-888888", MapUtils.errorMessage("-888888")));
            return;
        }
        String result = data.getResult();
        if ("Y".equalsIgnoreCase(result)) {
            Bundle resultBundle = new Bundle();
            resultBundle.putSerializable("loginData", data);
            notifyListeners(true, resultBundle);
        } else if ("PASS".equalsIgnoreCase(result)) {
            Bundle resultBundle = buildErrorBundle("loginPass", MapUtils.errorMessage("loginPass"));
            resultBundle.putString("custnum", data.getCustnum());
            resultBundle.putString("phonenum", data.getPhoneNo());
            notifyListeners(false, resultBundle);
        } else {
            notifyListeners(false, buildErrorBundle("-888888", MapUtils.errorMessage("-888888")));
        }
    }

    private Bundle buildErrorBundle(String errorCode, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putString("errorCode", errorCode);
        bundle.putString("errorMsg", errorMessage);
        return bundle;
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Overwrites the constructor's context with the application context, so the service keeps
         * no activity as its context once this is called.
         */
        public Builder setApplication(Application application) {
            this.context = application.getApplicationContext();
            return this;
        }
    }
}
