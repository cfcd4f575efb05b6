/*
 * Click listener for an upgrade button. It hands the activity to UpdateAppService, starts that
 * service with the given url as the "url" extra, then calls finishOtherActivities, the same steps
 * as the upgrade button built in onLoginResult.
 */
package com.mivaro.snwishdom.login.base.login;

import android.content.Intent;
import android.view.View;

import com.mivaro.snwisdom.base.update.UpdateAppService;

class BaseLoginActivity$5 implements View.OnClickListener {

    final BaseLoginActivity activity;

    final String url;

    BaseLoginActivity$5( BaseLoginActivity activity, String url ) {
        this.activity = activity;
        this.url = url;
    }

    public void onClick( View view ) {
        UpdateAppService.setActivity( activity );
        Intent intent = new Intent();
        intent.putExtra( "url", url );
        intent.setClass( activity, UpdateAppService.class );
        activity.startService( intent );
        activity.finishOtherActivities();
    }
}
