/*
 * Second step of the forgotten password flow: it keeps the token passed in from the account step,
 * lets the user request a verification code, then submits a new password. A successful code
 * request disables the resend button and starts a 60 second countdown, which rewrites the button
 * text each second and restores it at the end. Submitting checks the three inputs and fetches an
 * RSA public key. It then encrypts the new password with LoginSecurity and sends token, code and
 * ciphertext in a second request. On success it posts FinishActivityEvent(1), the id
 * PreForgetPasswordActivity.onSuningEvent checks, and closes this screen.
 */
package com.mivaro.snwishdom.login.base.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.event.EventBus;
import com.mivaro.snwisdom.base.base.AbsSnWisdomActivity;
import com.mivaro.snwishdom.login.R;
import com.mivaro.snwishdom.login.base.login.event.FinishActivityEvent;
import com.mivaro.snwishdom.login.base.login.model.LoginBaseResult;
import com.mivaro.snwishdom.login.base.login.model.PasswordPublicKeyResult;
import com.mivaro.snwishdom.login.base.login.task.GetVerificationCodeTask;
import com.mivaro.snwishdom.login.base.login.task.LoginRestPwdTask;
import com.mivaro.snwishdom.login.base.login.task.PasswordPublicKeyTask;
import com.mivaro.snwishdom.login.base.login.util.LoginSecurity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;

import java.util.Locale;

public class ForgetPasswordActivity extends AbsSnWisdomActivity implements View.OnClickListener {
    /**
     * Created in initView, started after a successful code request and cancelled in
     * resetResendButton.
     */
    MyCountDownTimer countDownTimer;
    TextView resendView;
    private EditText codeInput;
    private EditText newPwdInput;
    private EditText checkPwdInput;
    /**
     * Read from the "token" intent extra in initView; it ties both the code request and the reset
     * request to the account entered in the previous step.
     */
    private String token;

    /**
     * 重置“重新发送”按钮状态
     */
    private void resetResendButton() {
        // Called when the countdown ends and from onDestroy; cancelling here means no later onTick
        // rewrites the text of a view whose screen is gone.
        resendView.setClickable(true);
        resendView.setText(getString(R.string.login_resend));
        resendView.setBackgroundResource(R.drawable.login_verification_code);
        countDownTimer.cancel();
    }

    /**
     * 获取密钥并提交密码修改
     */
    private void fetchKeyAndSubmit() {
        // The loading dialog spans both requests. The key callback dismisses it only on failure,
        // leaving it up while the reset request runs, and the reset callback then dismisses it in
        // every branch.
        showLoadingDialog();
        BaseNetTask task = new PasswordPublicKeyTask();
        task.setCallBack(new AjaxCallBackWrapper<PasswordPublicKeyResult>(this) {
            @Override
            public void handleErrorType(int type) {
                dismissProgressDialog();
                showYunTaiToastRes(R.string.login_error_txt);
            }

            @Override
            public void handleResult(PasswordPublicKeyResult result) {
                PasswordPublicKeyResult keyResult = (PasswordPublicKeyResult) result;
                if ("Y".equalsIgnoreCase(keyResult.getReturnFlag())) {
                    // The code and new password are read when the key response arrives, not at
                    // click time, so edits made while the key loads are what get sent.
                    BaseNetTask task = new LoginRestPwdTask(token, codeInput.getText().toString(), LoginSecurity.encryptRsa(newPwdInput.getText().toString(), keyResult.getKey()));
                    task.setCallBack(new AjaxCallBackWrapper<LoginBaseResult>(ForgetPasswordActivity.this) {
                        @Override
                        public void handleErrorType(int type) {
                            dismissProgressDialog();
                            showYunTaiToastRes(R.string.login_error_txt);
                        }

                        @Override
                        public void handleResult(LoginBaseResult result) {
                            LoginBaseResult taskResult = (LoginBaseResult) result;
                            dismissProgressDialog();
                            if ("Y".equalsIgnoreCase(taskResult.getReturnFlag())) {
                                showYunTaiToastRes(R.string.login_submit_success);
                                // Id 1 is the value PreForgetPasswordActivity.onSuningEvent checks
                                // to close itself, so the whole flow is left after a successful
                                // reset.
                                EventBus.getDefault().post(new FinishActivityEvent(1));
                                finishActivity();
                            } else {
                                showYunTaiToast(taskResult.getErrorMsg());
                            }
                        }
                    });
                    task.execute();
                } else {
                    dismissProgressDialog();
                    showYunTaiToast(keyResult.getErrorMsg());
                }
            }
        });
        task.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_forget_pwd;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_resend) {
            // Each tap sends a new code request for the same token; the button is disabled only
            // after a response reports success.
            showLoadingDialog();
            BaseNetTask task = new GetVerificationCodeTask(token);
            task.setCallBack(new AjaxCallBackWrapper<LoginBaseResult>(ForgetPasswordActivity.this) {
                @Override
                public void handleErrorType(int type) {
                    dismissProgressDialog();
                    showYunTaiToastRes(R.string.login_error_txt);
                }

                @Override
                public void handleResult(LoginBaseResult result) {
                    LoginBaseResult taskResult = (LoginBaseResult) result;
                    dismissProgressDialog();
                    if ("Y".equalsIgnoreCase(taskResult.getReturnFlag())) {
                        resendView.setClickable(false);
                        resendView.setBackgroundResource(R.drawable.login_verification_code);
                        // The countdown makes the button clickable again and resets its text after
                        // 60 seconds.
                        countDownTimer.start();
                    } else {
                        showYunTaiToast(taskResult.getErrorMsg());
                    }
                }
            });
            task.execute();
        } else if (view.getId() == R.id.bt_submit) {
            // Checks run in this order and only the first failure is reported. The confirmation
            // must equal the new password exactly, with no trimming or case folding, before any
            // network call is made.
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                showYunTaiToastRes(R.string.login_input_code);
            } else if (TextUtils.isEmpty(newPwdInput.getText().toString())) {
                showYunTaiToastRes(R.string.login_input_new_pwd);
            } else if (TextUtils.isEmpty(checkPwdInput.getText().toString())) {
                showYunTaiToastRes(R.string.login_input_check_pwd);
            } else if (!checkPwdInput.getText().toString().equals(newPwdInput.getText().toString())) {
                showYunTaiToastRes(R.string.login_check_pwd_error);
            } else {
                fetchKeyAndSubmit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks do not touch this screen after it is
        // destroyed.
        resetResendButton();
    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.login_color_ffffff,true);
        HeaderBuilder builder = new HeaderBuilder(this);
        ImageView backImage = (ImageView) builder.headView.findViewById(R.id.iv_back);
        backImage.setImageResource(R.drawable.login_ic_back);
        builder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        builder.setTitleRes(R.string.login_forget_pwd_title);
        codeInput = (EditText) findViewById(R.id.et_code);
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        checkPwdInput = (EditText) findViewById(R.id.et_check_pwd);
        resendView = (TextView) findViewById(R.id.tv_resend);
        Button submitButton = (Button) findViewById(R.id.bt_submit);
        resendView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void initView() {
        // 60000 ms in total with a 1000 ms interval gives one onTick about each second for a
        // minute, then onFinish.
        countDownTimer = new MyCountDownTimer(60000, 1000);
        token = getIntent().getStringExtra("token");
    }

    private class MyCountDownTimer extends CountDownTimer {
        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 45200 ms left shows 45 followed by the
            // countdown text.
            resendView.setText(String.format(Locale.getDefault(), "%d%s", millisUntilFinished / 1000, getString(R.string.login_obtain_countdown_text)));
        }

        @Override
        public void onFinish() {
            resetResendButton();
        }
    }
}
