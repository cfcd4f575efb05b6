/*
 * Changes the initial password: the user enters the initial password, a new one and its
 * confirmation. Once the inputs pass the local checks, one request fetches an RSA public key. Both
 * the initial and the new password are encrypted with that same key through LoginSecurity, and a
 * second request submits them. On success the screen finishes with RESULT_OK, so the screen that
 * opened it can tell the change went through.
 */
package com.mivaro.snwishdom.login.base.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.snwisdom.base.base.AbsSnWisdomActivity;
import com.mivaro.snwishdom.login.R;
import com.mivaro.snwishdom.login.base.login.model.LoginBaseResult;
import com.mivaro.snwishdom.login.base.login.model.PasswordPublicKeyResult;
import com.mivaro.snwishdom.login.base.login.task.FirstLoginModPwdTask;
import com.mivaro.snwishdom.login.base.login.task.PasswordPublicKeyTask;
import com.mivaro.snwishdom.login.base.login.util.LoginSecurity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;

public class LoginFirstModPwdActivity extends AbsSnWisdomActivity implements View.OnClickListener {
    /**
     * The three inputs are bound in initData and read twice: when validating, and again when the
     * key response arrives.
     */
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText checkPwdInput;

    /**
     * 获取密钥并提交密码修改
     */
    private void fetchKeyAndSubmit() {
        // The dialog stays up from here until a failure in either request, or the final response
        // of the change request, dismisses it.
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
                    // Both passwords are encrypted with the one key from this response; encryptRsa
                    // returns null if that key cannot be parsed or used.
                    BaseNetTask task = new FirstLoginModPwdTask(LoginSecurity.encryptRsa(oldPwdInput.getText().toString(), keyResult.getKey()), LoginSecurity.encryptRsa(newPwdInput.getText().toString(), keyResult.getKey()));
                    task.setCallBack(new AjaxCallBackWrapper<LoginBaseResult>(LoginFirstModPwdActivity.this) {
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
                                // RESULT_OK tells the screen that started this one that the
                                // password was changed.
                                finishWithResult(Activity.RESULT_OK);
                            } else {
                                // A server rejection keeps the screen open with its inputs, so the
                                // user can correct them.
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
        return R.layout.login_activity_first_mod_pwd;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_submit) {
            // Same order as the forgotten password screen: empty initial, empty new, empty
            // confirmation, then mismatch. Only the first failing check shows a toast, and the
            // initial password is not compared with the new one here.
            if (TextUtils.isEmpty(oldPwdInput.getText().toString())) {
                showYunTaiToastRes(R.string.login_input_init_pwd);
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
    protected void initData() {
        // Only the submit button gets this activity as listener, so onClick sees just bt_submit.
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
        builder.setTitleRes(R.string.login_first_mod_pwd);
        oldPwdInput = (EditText) findViewById(R.id.et_init_pwd);
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        checkPwdInput = (EditText) findViewById(R.id.et_check_pwd);
        Button submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
