/*
 * First step of the forgotten password flow: the user enters an account, which is sent in a
 * pre-reset request. A successful response carries a token, passed under the "token" extra to
 * ForgetPasswordActivity, where the code and new password are entered. This screen stays
 * underneath and closes itself when an event with id 1 arrives, which ForgetPasswordActivity posts
 * after a successful reset.
 */
package com.mivaro.snwishdom.login.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.snwisdom.base.base.AbsSnWisdomActivity;
import com.mivaro.snwishdom.login.R;
import com.mivaro.snwishdom.login.base.login.event.FinishActivityEvent;
import com.mivaro.snwishdom.login.base.login.model.LoginBaseResult;
import com.mivaro.snwishdom.login.base.login.task.LoginPreResetPwdTask;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;

public class PreForgetPasswordActivity extends AbsSnWisdomActivity implements View.OnClickListener {
    private EditText accountInput;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_pre_forget_pwd;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_next) {
            // Only emptiness is checked locally; whether the account exists is left to the server
            // response.
            if (TextUtils.isEmpty(accountInput.getText().toString())) {
                showYunTaiToastRes(R.string.login_hint_input_info);
            } else {
                showLoadingDialog();
                BaseNetTask task = new LoginPreResetPwdTask(accountInput.getText().toString());
                // The response is parsed into the inner TaskResult, so the token is available next
                // to the usual return flag and error message.
                task.setCallBack(new AjaxCallBackWrapper<TaskResult>(PreForgetPasswordActivity.this) {

                    @Override
                    public void handleErrorType(int type) {
                        dismissProgressDialog();
                        showYunTaiToastRes(R.string.login_error_txt);
                    }

                    @Override
                    public void handleResult(TaskResult result) {
                        TaskResult taskResult = (TaskResult) result;
                        dismissProgressDialog();
                        if ("Y".equalsIgnoreCase(taskResult.getReturnFlag())) {
                            Bundle bundle = new Bundle();
                            // The key must match the extra ForgetPasswordActivity reads in
                            // initView.
                            bundle.putString("token", taskResult.getToken());
                            openActivity(ForgetPasswordActivity.class, bundle);
                        } else {
                            showYunTaiToast(taskResult.getErrorMsg());
                        }
                    }
                });
                task.execute();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onSuningEvent(FinishActivityEvent event) {
        if (1 == event.eventId) {
            finishActivity();
        }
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
        accountInput = (EditText) findViewById(R.id.et_account);
        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Response model for the pre-reset request: LoginBaseResult plus the token that identifies the
     * account in the next step.
     */
    class TaskResult extends LoginBaseResult {
        private String token;

        private TaskResult() {}

        /**
         * Package-private getter used by the success branch above to forward the token.
         */
        String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            return "TaskResult{" +
                    "token='" + token + '\'' +
                    '}';
        }
    }
}
