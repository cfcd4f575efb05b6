/*
 * Handles the reply to the captcha-ticket request for a BaseLoginActivity. A non-null ticket
 * closes the progress dialog and starts the captcha with it. Once the captcha hands back its data,
 * the activity stores it in captchaResult, shows the loading dialog and calls loginWithPublicKey.
 * A null ticket or a failed request skips the captcha and calls loginWithPublicKey at once, so
 * every path ends in the same public-key login step.
 */
package com.mivaro.snwishdom.login.base.login;

import com.mivaro.captcha.SnCaptchaApp;
import com.mivaro.openplatform.sdk.net.utils.VolleyNetError;
import com.mivaro.openplatform.sdk.net.volley.AjaxCallBack;
import com.mivaro.snwishdom.login.base.util.LoginConstant;

class BaseLoginActivity$3 extends AjaxCallBack<String> {

    final BaseLoginActivity activity;

    BaseLoginActivity$3( BaseLoginActivity activity ) {
        this.activity = activity;
    }

    public void onSuccess( String result ) {
        if ( result != null ) {
            activity.dismissProgressDialog();
            SnCaptchaApp.getInstance().init( activity, result, 0, 0, LoginConstant.getEnvName( activity ) );
            SnCaptchaApp.getInstance().setSnListener( new SnCaptchaApp.SnListener() {

                public void snGetDialogResult( String data ) {
                    BaseLoginActivity$3.this.activity.captchaResult = data;
                    BaseLoginActivity$3.this.activity.showLoadingDialog( false );
                    BaseLoginActivity$3.this.activity.loginWithPublicKey();
                }

                public void snDialogReady() {
                }

                public void snDialogOnError() {
                }

                public void snDialogClose() {
                }

                public void snDialogSuccess() {
                }

                public void snCancelDialog() {
                }
            } );
        } else {
            activity.loginWithPublicKey();
        }
    }

    /**
     * A failure is not shown to the user; the login goes on with whatever captchaResult already
     * holds.
     */
    public void onFailure( VolleyNetError volleyError ) {
        activity.loginWithPublicKey();
    }
}
