/*
 * Handles the two buttons of the privacy dialog that MainActivity$1 shows. Agreeing dismisses the
 * dialog kept in val$executeDialog and runs a PrivacyAgreeTask. onUnagree opens a PrivacyTipDialog
 * whose logout button calls loadData on the activity, reached through this$1.this$0.
 */
package com.mivaro.snwishdom.home.module.main;

import android.view.View;

import com.mivaro.snwisdom.base.weiget.PrivacyDialog;
import com.mivaro.snwisdom.base.weiget.PrivacyTipDialog;
import com.mivaro.snwishdom.home.task.PrivacyAgreeTask;

class MainActivity$1$1 implements PrivacyDialog.OnAgreeClickListener {
    final MainActivity$1 this$1;
    final PrivacyDialog val$executeDialog;

    MainActivity$1$1(MainActivity$1 this$1, PrivacyDialog privacyDialog) {
        this.this$1 = this$1;
        this.val$executeDialog = privacyDialog;
    }

    @Override
    public void onAgree(View view) {
        this.val$executeDialog.dismiss();
        PrivacyAgreeTask privacyAgreeTask = new PrivacyAgreeTask();
        privacyAgreeTask.execute();
    }

    @Override
    public void onUnagree(View view) {
        final PrivacyTipDialog dialog = new PrivacyTipDialog(this.this$1.this$0, false);
        dialog.setOnLogoutClickListener(new PrivacyTipDialog.OnLogoutClickListener() {
            @Override
            public void onLogout(View view) {
                MainActivity$1$1.this.this$1.this$0.loadData();
            }
        });
        dialog.show();
    }
}
