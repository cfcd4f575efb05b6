/*
 * Lets the user request an SMS code tied to the dpfToken from the launching intent, then submit a
 * six-digit code to verify it. initData looks up the views and attaches the shared click listener
 * and text watcher. initView reads the intent extras, masks the phone number and creates the
 * timer. initView uses views that only initData assigns, so the base class must call initData
 * first. A successful code request locks the get-code view for a sixty-second countdown, and a
 * successful check shows a toast and closes the screen.
 */
package com.mivaro.snwishdom.login.base.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.openplatform.sdk.net.utils.VolleyNetError;
import com.mivaro.openplatform.sdk.net.volley.AjaxCallBack;
import com.mivaro.snwisdom.base.base.AbsSnWisdomActivity;
import com.mivaro.snwishdom.login.R;
import com.mivaro.snwishdom.login.base.login.task.SecurityCheckCodeTask;
import com.mivaro.snwishdom.login.base.login.task.SecurityVerificationCodeTask;
import com.mivaro.supplychain.base.bean.CommonResult;
import com.mivaro.supplychain.base.task.BaseNetTask;

import java.util.Locale;

public class SecurityCheckActivity extends AbsSnWisdomActivity {

    private TextView phoneNumView;
    private EditText securityCodeInput;
    TextView getCodeView;
    private Button submitButton;
    /**
     * Token from the intent extra "dpfToken", sent unchanged with both the code request and the
     * code check.
     */
    private String dpfToken;
    /**
     * Created in initView and used by the code-request success path and by resetCountDown, so it
     * must exist before either runs.
     */
    MyCountDownTimer countDownTimer;

    /**
     * One listener serves both the get-code view and the submit button, branching on the clicked
     * view's id.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_get_code) {
                showLoadingDialog();
                BaseNetTask<CommonResult> task = new SecurityVerificationCodeTask<>(dpfToken);
                task.setCallBack(new AjaxCallBack<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult result) {
                        dismissProgressDialog();
                        // Only a return flag of exactly "Y" counts as success; any other value,
                        // including null, shows the server's error message instead.
                        if ("Y".equals(result.getReturnFlag())) {
                            // Blocks repeat requests until the countdown finishes and
                            // resetCountDown makes the view clickable again.
                            getCodeView.setClickable(false);
                            countDownTimer.start();
                        } else {
                            showYunTaiToast(result.getErrorMsg());
                        }
                    }

                    @Override
                    public void onFailure(VolleyNetError volleyNetError) {
                        dismissProgressDialog();
                        // Network-level failures show a generic error string rather than any
                        // server message.
                        showYunTaiToastRes(R.string.login_error_txt);
                    }
                });
                task.execute();
            } else if (id == R.id.bt_submit) {
                String securityCode = securityCodeInput.getText().toString();
                // Mirrors the text watcher's rule, with separate messages for an empty code and
                // for one that is not exactly six characters, such as "12345".
                if (TextUtils.isEmpty(securityCode)) {
                    showYunTaiToastRes(R.string.login_obtain_not_code_text);
                } else if (securityCode.length() != 6) {
                    showYunTaiToastRes(R.string.login_obtain_check_code_text);
                } else {
                    // Stops any running countdown and re-enables the get-code view before the
                    // check, so a new code can be requested if this one is rejected.
                    resetCountDown();
                    showLoadingDialog();
                    BaseNetTask<CommonResult> task = new SecurityCheckCodeTask<>(dpfToken, securityCode);
                    task.setCallBack(new AjaxCallBack<CommonResult>() {
                        @Override
                        public void onSuccess(CommonResult result) {
                            dismissProgressDialog();
                            if ("Y".equals(result.getReturnFlag())) {
                                showYunTaiToastRes(R.string.login_obtain_bind_sucesse_text);
                                // The screen closes only after the server confirms the code; a
                                // rejected code keeps the user here to retry.
                                finishActivity();
                            } else {
                                showYunTaiToast(result.getErrorMsg());
                            }
                        }

                        @Override
                        public void onFailure(VolleyNetError volleyNetError) {
                            dismissProgressDialog();
                            showYunTaiToastRes(R.string.login_error_txt);
                        }
                    });
                    task.execute();
                }
            }
        }
    };

    /**
     * Only the final text matters: the submit button is clickable exactly when the input holds six
     * characters, so "12345" disables it and "123456" enables it; the characters are not checked
     * for digits.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString()) || s.length() != 6) {
                submitButton.setClickable(false);
            } else {
                submitButton.setClickable(true);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_security_code;
    }

    @Override
    protected void initView() {
        String phoneNum = getIntent().getStringExtra("phonenum");
        dpfToken = getIntent().getStringExtra("dpfToken");
        // Sixty seconds in total with one-second ticks.
        countDownTimer = new MyCountDownTimer(60000, 1000);
        // Mask the middle four digits of an 11-digit phone number
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
            // For example "12345678901" becomes "123****8901": the first three characters, four
            // asterisks, then the last four from index 7. An empty value or any other length is
            // shown unmasked.
            phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
        }
        phoneNumView.setText(phoneNum);
        // Starts unclickable because the input begins empty, the watcher reacts only to later
        // edits, and attaching a click listener leaves a view clickable.
        submitButton.setClickable(false);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.login_color_ffffff, true);
        View headView = this.findViewById(com.mivaro.supplychain.componentwiget.R.id.head);
        ((ImageView) headView.findViewById(R.id.iv_back)).setImageResource(R.drawable.login_ic_back);
        String title = this.getString(R.string.login_obtain_safe_text);
        ((TextView) headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.tv_title)).setText(title);

        View.OnClickListener onBackClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        };
        headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(onBackClickListener);

        phoneNumView = (TextView) this.findViewById(R.id.tv_phone_num);
        securityCodeInput = (EditText) this.findViewById(R.id.et_security_code);
        getCodeView = (TextView) this.findViewById(R.id.tv_get_code);
        submitButton = (Button) this.findViewById(R.id.bt_submit);

        getCodeView.setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);
        securityCodeInput.addTextChangedListener(textWatcher);
    }

    /**
     * Returns the get-code view to its idle state, clickable and showing the "again" text with the
     * timer cancelled; called from onFinish and before each code check.
     */
    private void resetCountDown() {
        getCodeView.setClickable(true);
        getCodeView.setText(this.getString(R.string.login_obtain_code_again_text));
        countDownTimer.cancel();
    }

    class MyCountDownTimer extends CountDownTimer {
        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetCountDown();
        }

        @Override
        public void onTick(long arg0) {
            // Integer division truncates, so 45300 ms left shows as "45" followed by the localized
            // countdown suffix.
            getCodeView.setText(String.format(Locale.getDefault(), "%d%s",
                    arg0 / 1000, getString(R.string.login_obtain_countdown_text)));
        }
    }
}
