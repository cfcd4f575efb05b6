/*
 * Handles the first step of a password change: it has a verification code sent to the user's phone
 * and checks the code the user types. Tapping the get-code view disables it, starts a 60-second
 * countdown shown on that view, and requests the code. The countdown re-enables the view when it
 * ends, whatever the request returned. Tapping submit sends the trimmed code through
 * sendVerificationCode. When the server accepts it, the returned token is passed to
 * ModifyPwdConfirmActivity under "token" and this screen closes. initView relies on the views that
 * initData looks up.
 */
package com.mivaro.snwishdom.home.module.mine.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.mine.controller.NetController;
import com.mivaro.snwishdom.home.module.mine.model.CommonModel;
import com.mivaro.snwishdom.home.module.mine.model.VerificationCodeModel;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;

import java.util.Locale;

/**
 * 修改密码验证码页面
 *
 */

public class ModifyPwdVerificationCodeActivity extends HomeBaseActivity implements View.OnClickListener {

    private HeaderBuilder header;
    private TextView phoneText;
    private EditText codeInput;
    private Button submitButton;
    private String phoneNum;
    private String token;

    private TextView getCodeButton;
    /**
     * Created once in initView and restarted on each get-code tap; its callbacks update
     * getCodeButton.
     */
    private MyCountDownTimer countDownTimer;


    /**
     * Inner, non-static class, so its callbacks can reach getCodeButton, countDownTimer and
     * getString on the activity.
     */
    class MyCountDownTimer extends CountDownTimer {

        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Makes the view tappable again, with the label for requesting another code.
            getCodeButton.setClickable(true);
            getCodeButton.setText(getString(R.string.home_obtain_code_again_text));
            getCodeButton.setBackgroundResource(R.drawable.shape_get_code);
            countDownTimer.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down: 59999 ms left reads as 59 followed by the
            // countdown suffix text.
            getCodeButton.setText(String.format(Locale.getDefault(), "%d%s", millisUntilFinished / 1000,
                    getString(R.string.home_obtain_countdown_text)));

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd_code;
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        if (viewId == R.id.tv_get_code) {
            // 获取验证码
            getCodeButton.setClickable(false);
            // Clickable is switched off first, so taps during the countdown send no new requests.
            getCodeButton.setBackgroundResource(R.drawable.shape_get_code);
            // The countdown starts before the request and does not depend on its result, so a
            // failed request still locks the view for 60 seconds.
            countDownTimer.start();

            // The response only produces toasts. "Y" confirms the code was sent, another flag
            // shows the server's errorMsg, and a null body or missing flag shows the network
            // error.
            NetController.getInstance(this).fetchUpdateInfo(new AjaxCallBackWrapper<CommonModel>(this) {
                @Override
                public void handleErrorType(int i) {

                    showYunTaiToastRes(R.string.network_error_openplatform);
                }

                @Override
                public void handleResult(CommonModel result) {

                    CommonModel model = (CommonModel) result;
                    if (null == model) {
                        showYunTaiToastRes(R.string.network_error_openplatform);
                        return;
                    }
                    String returnFlag = model.getReturnFlag();
                    String errorMsg = model.getErrorMsg();
                    if (TextUtils.isEmpty(returnFlag)) {
                        showYunTaiToastRes(R.string.network_error_openplatform);
                        return;
                    }
                    if ("Y".equalsIgnoreCase(returnFlag)) {
                        showYunTaiToastRes(R.string.home_obtain_first_code);
                    } else {
                        showYunTaiToast(errorMsg);
                    }
                }
            });

        } else if (viewId == R.id.bt_submit) {
            // 提交验证码
            String code = codeInput.getText().toString().trim();
            // Empty input after trimming is rejected locally and no request is made.
            if (TextUtils.isEmpty(code)) {
                showYunTaiToastRes(R.string.home_obtain_not_code_text);
                return;
            }
            sendVerificationCode(code);
        }
    }

    @Override
    protected void initView() {

        // 60,000 ms in total, with a tick every 1,000 ms.
        countDownTimer = new MyCountDownTimer(60000, 1000);

        phoneNum = getIntent().getStringExtra("phoneNum");
        String displayPhoneNum = phoneNum;
        // An 11-character number is masked for display, keeping the first three and last four
        // characters: "12345678901" becomes "123****8901". Any other length is shown unchanged.
        if (!TextUtils.isEmpty(displayPhoneNum) && displayPhoneNum.length() == 11) {
            displayPhoneNum = displayPhoneNum.substring(0, 3) + "****" + displayPhoneNum.substring(7);
        }
        // Needs phoneText to have been found in initData.
        phoneText.setText(displayPhoneNum);
    }

    @Override
    protected void initData() {

        applyStatusBarColor(R.color.home_color_ffffff, true, false);
        header = new HeaderBuilder(this);
        ((ImageView)header.headView.findViewById(R.id.iv_back)).setImageResource(R.drawable.ic_home_back);
        header.setTitleRes(R.string.home_mine_modify_pwd);
        header.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        phoneText = (TextView) findViewById(R.id.tv_phone_num);
        codeInput = (EditText) findViewById(R.id.et_security_code);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        submitButton = (Button) findViewById(R.id.bt_submit);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 发送验证码
     *
     */
    private void sendVerificationCode(String code) {

        showLoadingDialog();
        NetController.getInstance(this).submitVerifyCode(code, new AjaxCallBackWrapper<VerificationCodeModel>(this) {
            @Override
            public void handleErrorType(int i) {
                dismissProgressDialog();
                showYunTaiToastRes(R.string.network_error_openplatform);
            }

            @Override
            public void handleResult(VerificationCodeModel result) {

                VerificationCodeModel model = (VerificationCodeModel) result;
                if (null == model) {
                    dismissProgressDialog();
                    showYunTaiToastRes(R.string.network_error_openplatform);
                    return;
                }

                String returnFlag = model.getReturnFlag();

                if (TextUtils.isEmpty(returnFlag)) {
                    dismissProgressDialog();
                    showYunTaiToastRes(R.string.network_error_openplatform);
                    return;
                }
                // On "Y" the response token goes under "token", the key that
                // ModifyPwdConfirmActivity reads in initView. This screen then finishes, so going
                // back from the next step does not return here.
                if ("Y".equalsIgnoreCase(returnFlag)) {
                    dismissProgressDialog();
                    token = model.getToken();
                    Bundle bundle = new Bundle();
                    bundle.putString("token", token);
                    openActivity(ModifyPwdConfirmActivity.class, bundle);
                    finish();
                } else {
                    // Any other flag shows a fixed code-error message, not the server's text.
                    dismissProgressDialog();
                    showYunTaiToastRes(R.string.home_obtain_first_code_error);
                }

            }
        });

    }

    @Override
    public String getPageName() {
        return null;
    }
}
