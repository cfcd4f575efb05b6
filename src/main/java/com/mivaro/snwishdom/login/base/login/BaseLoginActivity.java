/*
 * Abstract login screen that reads a user name and password and checks the privacy box and a tap
 * debounce. It then fetches a captcha ticket, optionally runs the captcha, fetches an RSA public
 * key and hands a LoginNetTask to LoginServiceImpl. The service reports back through
 * onLoginResult, which routes to a forced upgrade, a first password change, a security check or
 * the subclass's handleCheckLogin. The fields captchaResult, userName and password carry state
 * between these asynchronous steps. initData must look up the views before initView fills them,
 * and subclasses supply the ILoginParams values and handleCheckLogin.
 */
package com.mivaro.snwishdom.login.base.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.captcha.SnCaptchaApp;
import com.mivaro.openplatform.sdk.net.VolleyManager;
import com.mivaro.openplatform.sdk.net.utils.VolleyNetError;
import com.mivaro.openplatform.sdk.net.volley.AjaxCallBack;
import com.mivaro.snwisdom.base.base.AbsSnWisdomActivity;
import com.mivaro.snwisdom.base.base.AbsSnWisdomApplication;
import com.mivaro.snwisdom.base.update.UpdateAppService;
import com.mivaro.snwisdom.push.YTPushManager;
import com.mivaro.snwishdom.login.R;
import com.mivaro.snwishdom.login.base.login.model.CheckLogin;
import com.mivaro.snwishdom.login.base.login.model.LoginKeyResult;
import com.mivaro.snwishdom.login.base.login.task.LoginNetTask;
import com.mivaro.snwishdom.login.base.login.task.LoginPublicKeyTask;
import com.mivaro.snwishdom.login.base.login.util.LoginSecurity;
import com.mivaro.snwishdom.login.base.ui.LoginFirstModPwdActivity;
import com.mivaro.snwishdom.login.base.ui.PreForgetPasswordActivity;
import com.mivaro.snwishdom.login.base.ui.SecurityCheckActivity;
import com.mivaro.snwishdom.login.base.util.LoginConstant;
import com.mivaro.snwishdom.service.user.LoginCookieManager;
import com.mivaro.snwishdom.service.user.UserInfo;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.route.Router;
import com.mivaro.supplychain.webview.WebViewActivity;

import java.util.Calendar;
import java.util.UUID;
import java.util.regex.Pattern;

public abstract class BaseLoginActivity extends AbsSnWisdomActivity implements LoginResultListener, View.OnClickListener, ILoginParams {

    /**
     * Matches exactly 11 digits starting with 1. For example, "12345678901" matches, while
     * "1234567890" (10 digits) and "22345678901" (wrong first digit) do not.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^[1]\\d{10}$");

    /**
     * Read from the text field on each attempt and saved through UserInfo after success. It is
     * always the unprefixed name, even for phone numbers.
     */
    protected String userName;

    protected String password;

    private CheckBox privacyCheckBox;

    private TextView privacyText;

    private TextView privacyLink;
    private LoginService loginService;

    /**
     * Created once per activity instance, so every login attempt from this screen sends the same
     * uuid string in its LoginNetTask.
     */
    private final UUID uuid = UUID.randomUUID();

    protected EditText userNameEdit;
    protected EditText passwordEdit;

    private ImageView deleteNameIcon;
    /**
     * Time of the last accepted login tap in milliseconds. Starting at 0 lets the first tap always
     * pass the 200 ms check.
     */
    private long lastClickTime = 0;
    private Button loginButton;
    /**
     * Shows the clear-name icon only while the name field has focus and holds text, and hides it
     * whenever focus leaves.
     */
    private final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (!TextUtils.isEmpty(userNameEdit.getText().toString())) {
                    deleteNameIcon.setVisibility(View.VISIBLE);
                }
            } else {
                deleteNameIcon.setVisibility(View.GONE);
            }
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Any text shows the clear-name icon. Emptying the name field also wipes the password
        // field, so a password is never left behind without a name.
        public void afterTextChanged(Editable s) {

            if (!TextUtils.isEmpty(s.toString())) {
                deleteNameIcon.setVisibility(View.VISIBLE);
            } else {
                deleteNameIcon.setVisibility(View.GONE);
                passwordEdit.setText("");

            }
        }
    };

    /**
     * Runs only after onClick's privacy and debounce checks. An empty name or password stops it
     * with a toast before any network call.
     */
    private void attemptLogin() {
        userName = userNameEdit.getText().toString();
        password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            showYunTaiToastRes(R.string.login_hint_user_name_text);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showYunTaiToastRes(R.string.login_user_pwd_txt);
            return;
        }

        showLoadingDialog(false);

        LoginCookieManager.getInstance().clearCookies(this);

        showLoadingDialog(false);
        String getCaptchaUrl = "https://auth.example/ids/getValiTicket";
        // phone numbers log in with a "vip_" prefixed account name
        boolean isPhone = PHONE_PATTERN.matcher(userName).matches();
        // The prefixed name, e.g. "vip_12345678901", goes only into the ticket request below;
        // loginWithPublicKey still logs in with the raw userName.
        String realUserName = isPhone ? "vip_" + this.userName : userName;
        VolleyManager manager = new VolleyManager();
        StringBuilder builder = new StringBuilder();
        // Picks the ticket host by environment name. Any name other than prd, pre, xgpre or sit,
        // including null, keeps the initial value, which equals the prd one.
        String envName = LoginConstant.getEnvName(this);
        if ("prd".equalsIgnoreCase(envName)) {
            getCaptchaUrl = "https://auth.example/ids/getValiTicket";
        } else if ("pre".equalsIgnoreCase(envName)) {
            getCaptchaUrl = "https://auth-pre.example/ids/getValiTicket";
        } else if ("xgpre".equalsIgnoreCase(envName)) {
            getCaptchaUrl = "https://auth-xgpre.example/ids/getValiTicket";
        } else if ("sit".equalsIgnoreCase(envName)) {
            getCaptchaUrl = "https://auth-sit.example/ids/getValiTicket";
        }
        builder.append(getCaptchaUrl).append("?userName=").append(realUserName);
        // Every outcome ends in loginWithPublicKey. A ticket first goes through the captcha, whose
        // data is stored before logging in. A null ticket or a network failure logs in at once
        // with whatever captchaResult already holds.
        manager.get(builder.toString(), null, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // The progress dialog is closed before the captcha starts and shown again in
                    // snGetDialogResult once data arrives.
                    dismissProgressDialog();
                    SnCaptchaApp.getInstance().init(BaseLoginActivity.this, result, 0, 0, LoginConstant.getEnvName(BaseLoginActivity.this));
                    // Only snGetDialogResult continues the login. Closing, cancelling or an error
                    // in the captcha leaves the loading dialog dismissed and sends no login
                    // request.
                    SnCaptchaApp.getInstance().setSnListener(new SnCaptchaApp.SnListener() {

                        @Override
                        public void snGetDialogResult(String data) {
                            captchaResult = data;
                            showLoadingDialog(false);
                            loginWithPublicKey();
                        }

                        @Override
                        public void snDialogReady() {
                        }

                        @Override
                        public void snDialogOnError() {
                        }

                        @Override
                        public void snDialogClose() {
                        }

                        @Override
                        public void snDialogSuccess() {
                        }

                        @Override
                        public void snCancelDialog() {
                        }
                    });

                } else {
                    loginWithPublicKey();
                }
            }

            @Override
            public void onFailure(VolleyNetError volleyError) {
                loginWithPublicKey();
            }
        });

    }

    /**
     * Package-private so the listener in BaseLoginActivity$3 can write it. It keeps its last value
     * between attempts and is passed to every LoginNetTask built in loginWithPublicKey.
     */
    String captchaResult;

    /**
     * Fetches the public key and then always calls performLogin. When the key reply flag is "Y"
     * (any case), the password is RSA-encrypted with the returned secret key. Otherwise, or when
     * the key request fails, the encrypted slot is null and only the plain password field is
     * filled. The cast to LoginServiceImpl needs initView to have created loginService first.
     */
    final void loginWithPublicKey() {
        BaseNetTask<LoginKeyResult> publicKeyTask = new LoginPublicKeyTask();
        publicKeyTask.setCallBack(new AjaxCallBack<LoginKeyResult>() {
            @Override
            public void onSuccess(LoginKeyResult loginKeyResult) {
                if ("Y".equalsIgnoreCase(loginKeyResult.getResultFlg())) {
                    ((LoginServiceImpl) loginService).performLogin(
                        new LoginNetTask(userName, LoginSecurity.encryptRsa(password, loginKeyResult.getSecretKey()),
                                password, uuid.toString(), getDpfToken(), getSourceChannel(), getLoginDeviceId(),
                                captchaResult
                        ), BaseLoginActivity.this);
                } else {
                    ((LoginServiceImpl) loginService).performLogin(new LoginNetTask(userName, null, password,
                                    uuid.toString(), getDpfToken(), getSourceChannel(), getLoginDeviceId(), captchaResult),
                            BaseLoginActivity.this);
                }
            }

            @Override
            public void onFailure(VolleyNetError volleyError) {
                ((LoginServiceImpl) loginService).performLogin(new LoginNetTask(userName, null, password,
                                uuid.toString(), getDpfToken(), getSourceChannel(), getLoginDeviceId(), captchaResult)
                        , BaseLoginActivity.this);
            }
        });
        publicKeyTask.execute();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_base_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one onLoginResult uses to open LoginFirstModPwdActivity, so a
        // successful password change empties the old password field.
        if (resultCode == RESULT_OK && requestCode == 1) {
            passwordEdit.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves the login button, forget-password link, clear-name icon and privacy
        // link, told apart by view id.
        int id = view.getId();
        if (id == R.id.loginBtn) {
            if (privacyCheckBox.isChecked()) {
                long tempTime = Calendar.getInstance().getTimeInMillis();
                // ignore repeated taps within 200 ms
                if (tempTime - lastClickTime > 200) {
                    // The timestamp moves only on accepted taps, and the test is strictly greater.
                    // So a tap exactly 200 ms after the last accepted one is still ignored.
                    lastClickTime = tempTime;
                    attemptLogin();
                }
            } else {
                // Without the privacy box ticked, login never starts; a toast asks the user to
                // confirm the terms.
                showYunTaiToast("请确认已阅读并同意《示例平台服务和隐私条款》");
            }

        } else if (id == R.id.tv_forget_pwd) {
            openActivity(PreForgetPasswordActivity.class);

        } else if (id == R.id.iv_login_delete_name) {
            userNameEdit.setText("");

        } else if (id == R.id.btn_ys) {
            try {
                Bundle bundle = new Bundle();
                bundle.putCharSequence("url", "https://portal.example/h5/privacyPolicy.htm");
                Router.getInstance().navigate(this, "/webview/SnWisdomWebViewActivity", bundle);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
        }
    }

    @Override
    protected void initView() {
        // setApplication replaces the activity passed to the Builder with the application context.
        // Constructing LoginServiceImpl clears cookies once more.
        LoginServiceImpl.Builder builder = new LoginServiceImpl.Builder(this);
        builder.setApplication(getApplication());
        loginService = new LoginServiceImpl(builder);

        // Uses views found in initData, so initData must run first. setText fires textWatcher,
        // which shows the clear icon, so the icon is hidden again right after.
        String userName = UserInfo.getInstance().getUserName(this);
        if (!TextUtils.isEmpty(userName)) {
            userNameEdit.setText(userName);
            deleteNameIcon.setVisibility(View.GONE);
        }
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("snaround_seller", MODE_PRIVATE);
        // A stored true ticks the box and passes false for the same key to MapUtils.putPref; a
        // missing or false value leaves the box unticked.
        boolean isPrivacyCheck = preferences.getBoolean("isClickPrivacy", false);
        if (isPrivacyCheck) {
            privacyCheckBox.setChecked(true);
            MapUtils.putPref(getApplicationContext(), "snaround_seller", "isClickPrivacy", false);
        } else {
            privacyCheckBox.setChecked(false);
        }
    }

    @Override
    protected void initData() {
        deleteNameIcon = (ImageView) findViewById(R.id.iv_login_delete_name);
        deleteNameIcon.setOnClickListener(this);
        userNameEdit = (EditText) findViewById(R.id.et_loginUserName);
        passwordEdit = (EditText) findViewById(R.id.userPwdView);
        privacyCheckBox = (CheckBox) findViewById(R.id.cb_privacy);
        privacyText = (TextView) findViewById(R.id.cb_txt_privacy);
        privacyLink = (TextView) findViewById(R.id.btn_ys);
        userNameEdit.addTextChangedListener(textWatcher);
        userNameEdit.setOnFocusChangeListener(focusChangeListener);


        loginButton = (Button) findViewById(R.id.loginBtn);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);

        privacyLink.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // LinkMovementMethod is what lets the ClickableSpan set below receive taps on the text.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        String nameText = "勾选即代表您同意《示例平台服务和隐私条款》";
        SpannableString sb = new SpannableString(nameText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://portal.example/h5/privacyPolicy.htm");
                BaseLoginActivity.this.openActivity(WebViewActivity.class, bundle);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(BaseLoginActivity.this, R.color.login_color_007eff));
                ds.setUnderlineText(false); // 设置下划线文字不显示
            }
        };
        // Index 8 is the opening 《 of nameText, since the eight characters before it sit at 0 to
        // 7. The link therefore covers the bracketed title to the end of the string, and
        // EXCLUSIVE_INCLUSIVE lets text added at the end join the span.
        sb.setSpan(clickableSpan, 8, nameText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        privacyText.setText(sb);

    }

    @Override
    public void onLoginResult(boolean success, @NonNull Bundle resultBundle) {
        // Always closes the progress dialog first. On success, a forced upgrade is checked before
        // a required password change, and the login is saved and passed to handleCheckLogin only
        // when neither applies.
        dismissProgressDialog();
        if (success) {
            CheckLogin data = (CheckLogin) resultBundle.getSerializable("loginData");
            // A success without loginData stops here and leaves the user on this screen.
            if (data == null) {
                return;
            }
            if ("1".equals(data.getIsForceupdate())) {

                // Storage permissions are requested before the upgrade. A rationale, a refusal or
                // a cancelled settings screen all call finishActivity instead of continuing the
                // login.
                requestPermissionsWithTip(true, getString(com.mivaro.snwisdom.base.R.string.app_permission_tip_update), new AbsSupplyChainActivity.CallBack() {
                    @Override
                    public void onShowRationale() {
                        finishActivity();
                    }

                    @Override
                    public void onPermissionGranted() {
                        // 提示用户 升级APP
                        showConfirmDialog(data.getDesc(),
                                getString(R.string.login_pub_upgrading),
                                new View.OnClickListener() {
                                    // Same steps as BaseLoginActivity$5: the update url from the
                                    // login data goes to UpdateAppService, then the other
                                    // activities are finished.
                                    public void onClick(View view) {
                                        UpdateAppService.setActivity(BaseLoginActivity.this);
                                        Intent intent = new Intent();
                                        intent.putExtra("url", data.getUpdateurl());
                                        intent.setClass(BaseLoginActivity.this, UpdateAppService.class);
                                        startService(intent);
                                        finishOtherActivities();
                                    }
                                });
                    }

                    @Override
                    public void onPermissionRefused() {
                        finishActivity();
                    }

                    @Override
                    public void onSettingCancel() {
                        finishActivity();
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if ("0".equals(data.getIsPwdReset())) {
                // Request code 1 brings the result back to onActivityResult, which clears the
                // password field.
                openActivityForResult(LoginFirstModPwdActivity.class, 1);
            } else {
                // Stores the raw typed name, the customer number and the cookies before the
                // subclass's handleCheckLogin runs.
                UserInfo.getInstance().setUserName(BaseLoginActivity.this, userName);
                UserInfo.getInstance().setCustNum(BaseLoginActivity.this, data.getCustnum());
                LoginCookieManager.getInstance().saveCookies(this);
                handleCheckLogin(data);
                // 登录成功后收集用户信息
                ((YTPushManager)AbsSnWisdomApplication.getInstance().getPushManager()).gatherUserInfo((Context) this);
            }
        } else {
            // A low-version flag takes priority over any error code in the bundle.
            if (resultBundle.getBoolean("lowVersion", false)) {
                showToast(R.string.login_version_low_text);
                return;
            }

            // errorCode and errorMsg are written by LoginServiceImpl's buildErrorBundle.
            // "loginPass" comes from a PASS check result, and -888888 is the default when no code
            // is present.
            String errorCode = resultBundle.getString("errorCode", "-888888");
            if ("loginPass".equals(errorCode)) {
                // 需要二次登录验证
                String custnum = resultBundle.getString("custnum");
                String phonenum = resultBundle.getString("phonenum");
                // The literal string "null" counts as an empty customer number. In that case only
                // the error message is shown and the security check is not opened.
                if (TextUtils.isEmpty(custnum) || "null".equals(custnum)) {
                    showYunTaiToast(MapUtils.messageToShow(this, resultBundle.getString("errorMsg", "")));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("phonenum", phonenum);
                    bundle.putString("dpfToken", getDpfToken());
                    // The security check receives the phone number from the login result and the
                    // same dpf token sent with the login.
                    openActivity(SecurityCheckActivity.class, bundle);
                }
            } else {
                showYunTaiToast(MapUtils.messageToShow(this, resultBundle.getString("errorMsg", "")));
            }
        }
    }

    /**
     * Called only after a successful login that needs neither an upgrade nor a password change,
     * once name, customer number and cookies are stored.
     */
    public abstract void handleCheckLogin(CheckLogin data);

    @Override
    public String getPageParams() {
        return null;
    }

    @Override
    public String getPageName() {
        return null;
    }
}
