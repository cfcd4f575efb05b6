/*
 * Handles the second step of a password change: it takes the old password and the new one twice,
 * checks them locally, then makes two requests in sequence. requestSecretKey first fetches a key;
 * only when its returnFlag is "Y" does it call submitPassword. submitPassword encrypts both
 * passwords with that key through LoginSecurity.encryptWithPublicKey and sends them with the token
 * from the verification-code screen. One loading dialog spans both requests: it is shown in
 * requestSecretKey and dismissed on every exit path of either callback. On success the screen
 * toasts, calls loadData and closes.
 */
package com.mivaro.snwishdom.home.module.mine.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.mine.controller.NetController;
import com.mivaro.snwishdom.home.module.mine.model.CommonModel;
import com.mivaro.snwishdom.home.module.mine.model.SecretKeyModel;
import com.mivaro.snwishdom.home.util.LoginSecurity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;

/**
 * 重置新密码也页面
 *
 */

public class ModifyPwdConfirmActivity extends HomeBaseActivity implements View.OnClickListener {

    private HeaderBuilder header;
    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private Button confirmButton;

    /**
     * Token put in the "token" extra by ModifyPwdVerificationCodeActivity after the code is
     * accepted; sent unchanged with the password change.
     */
    private String token;
    /**
     * Key from the key request, used to encrypt both passwords.
     */
    private String secretKey;


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_confirm) {
            String oldPwd = oldPassword.getText().toString();
            String newPwd = newPassword.getText().toString();
            String conNewPwd = confirmPassword.getText().toString();
            // Checks run in order: old empty, new empty, confirm empty, mismatch. The first
            // failure toasts and stops, and a request is made only when all four pass.
            if (TextUtils.isEmpty(oldPwd)) {
                showYunTaiToastRes(R.string.home_old_password_not_null);
                return;
            }
            if (TextUtils.isEmpty(newPwd)) {
                showYunTaiToastRes(R.string.home_new_password_not_null);
                return;
            }
            if (TextUtils.isEmpty(conNewPwd)) {
                showYunTaiToastRes(R.string.home_confirm_password_not_null);
                return;
            }
            // Exact comparison with no trimming, so a trailing space makes the two entries differ.
            if (!newPwd.equals(conNewPwd)) {
                showYunTaiToastRes(R.string.home_twice_is_not_same);
                return;
            }
            requestSecretKey(oldPwd, newPwd);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd_confirm;
    }

    @Override
    protected void initView() {

        // getStringExtra gives null when the "token" extra is absent.
        token = getIntent().getStringExtra("token");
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

        oldPassword = (EditText) findViewById(R.id.et_old_password);
        newPassword = (EditText) findViewById(R.id.et_new_password);
        confirmPassword = (EditText) findViewById(R.id.et_confirm_new_password);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 获取公钥
     *
     */
    private void requestSecretKey(final String oldPwd, final String newPwd) {

        // The dialog stays open when the key request succeeds, so it also covers submitPassword;
        // every failure branch here dismisses it.
        showLoadingDialog();
        // The response is read as a SecretKeyModel, and its getKey supplies the encryption key.
        NetController.getInstance(this).fetchNoticeList(new AjaxCallBackWrapper<SecretKeyModel>(this) {
            @Override
            public void handleErrorType(int i) {

                dismissProgressDialog();
                showYunTaiToastRes(R.string.network_error_openplatform);
            }

            @Override
            public void handleResult(SecretKeyModel result) {

                SecretKeyModel model = (SecretKeyModel) result;
                if (null == model) {
                    dismissProgressDialog();
                    showYunTaiToastRes(R.string.network_error_openplatform);
                    return;
                }

                String returnFlag = model.getReturnFlag();
                String errorMsg = model.getErrorMsg();

                // A missing flag is treated like a network error, while a non-"Y" flag shows the
                // server's own errorMsg.
                if (TextUtils.isEmpty(returnFlag)) {
                    dismissProgressDialog();
                    showYunTaiToastRes(R.string.network_error_openplatform);
                    return;
                }
                if ("Y".equalsIgnoreCase(returnFlag)) {
                    secretKey = model.getKey();
                    submitPassword(oldPwd, newPwd, token, secretKey);
                } else {
                    dismissProgressDialog();
                    showYunTaiToast(errorMsg);
                }
            }
        });
    }

    /**
     * 提交新旧密码
     *
     */
    private void submitPassword(String oldPwd, String newPwd, String token, String secretKey) {

        // Only the encrypted forms of the passwords are passed to changePassword.
        String secOldPwd = LoginSecurity.encryptWithPublicKey(oldPwd, secretKey);
        String secNewPwd = LoginSecurity.encryptWithPublicKey(newPwd, secretKey);
        NetController.getInstance(this).changePassword(secOldPwd, secNewPwd, token, new AjaxCallBackWrapper<CommonModel>(this) {
            @Override
            public void handleErrorType(int i) {

                dismissProgressDialog();
                showYunTaiToastRes(R.string.network_error_openplatform);
            }

            @Override
            public void handleResult(CommonModel result) {

                CommonModel model = (CommonModel) result;
                if (null == model) {
                    dismissProgressDialog();
                    showYunTaiToastRes(R.string.network_error_openplatform);
                    return;
                }

                String returnFlag = model.getReturnFlag();
                String errorMsg = model.getErrorMsg();

                if (TextUtils.isEmpty(returnFlag)) {
                    dismissProgressDialog();
                    showYunTaiToastRes(R.string.network_error_openplatform);
                    return;
                }

                // Success ends the flow: the dialog is dismissed, a success toast shows, loadData
                // runs, then the activity finishes.
                if ("Y".equalsIgnoreCase(returnFlag)) {
                    dismissProgressDialog();
                    showYunTaiToastRes(R.string.home_submit_success);
                    loadData();
                    finish();
                } else {
                    dismissProgressDialog();
                    showYunTaiToast(errorMsg);
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }
}
