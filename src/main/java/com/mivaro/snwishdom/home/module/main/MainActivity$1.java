/*
 * Network callback that reads a PrivacyInfo result and decides whether to show the privacy
 * agreement dialog on MainActivity. When it does, it hands agree and disagree handling to
 * MainActivity$1$1. handleErrorType is empty, so a failed query shows nothing.
 */
package com.mivaro.snwishdom.home.module.main;

import android.text.TextUtils;

import com.mivaro.snwisdom.base.weiget.PrivacyDialog;
import com.mivaro.snwishdom.home.model.PrivacyInfo;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;

class MainActivity$1 extends AjaxCallBackWrapper {
    final MainActivity this$0;

    MainActivity$1(MainActivity mainActivity, AbsSupplyChainActivity activity) {
        super(activity);
        this.this$0 = mainActivity;
    }

    @Override
    public void handleErrorType(int i) {
    }

    @Override
    public void handleResult(Object obj) {
        PrivacyInfo privacyInfo = (PrivacyInfo) obj;
        // The dialog appears only when the result is non-null, the return flag is exactly "Y", and
        // the new-agreement value is empty or anything but "0". For example, flag "Y" with value
        // "1" shows it, and value "0" skips it.
        if (privacyInfo != null && "Y".equals(privacyInfo.getReturnFlag()) && (TextUtils.isEmpty(privacyInfo.getNewAgreement()) || !"0".equals(privacyInfo.getNewAgreement()))) {
            CharSequence agreementDes1 = TextUtils.isEmpty(privacyInfo.getAgreementDes1()) ? "" : privacyInfo.getAgreementDes1();
            CharSequence agreementDes2 = TextUtils.isEmpty(privacyInfo.getAgreementDes2()) ? "" : privacyInfo.getAgreementDes2();
            CharSequence agreementDes3 = TextUtils.isEmpty(privacyInfo.getAgreementDes3()) ? "" : privacyInfo.getAgreementDes3();
            // Empty parts become "", so the message always holds two newlines; if only the first
            // part is "A", the text is "A\n\n".
            String stringBuilder = new StringBuilder(String.valueOf(agreementDes1)).append("\n").append(agreementDes2).append("\n").append(agreementDes3).toString();
            PrivacyDialog privacyDialog = new PrivacyDialog(this.this$0);
            StringBuilder stringBuilder2 = new StringBuilder(String.valueOf(agreementDes1));
            stringBuilder2.append(agreementDes2);
            stringBuilder2.append(agreementDes3);
            // The parts are joined without separators only to test whether all three are empty, so
            // a message made of two bare newlines is never set.
            if (!TextUtils.isEmpty(stringBuilder2.toString())) {
                privacyDialog.setMessage(stringBuilder);
            }
            privacyDialog.setOnAgreeClickListener(new MainActivity$1$1(this, privacyDialog));
            privacyDialog.show();
        }
    }
}
