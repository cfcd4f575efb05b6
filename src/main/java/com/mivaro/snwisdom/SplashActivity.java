/*
 * Decides on launch whether the privacy statement still needs consent, using the "ytzs_on_avow"
 * flag in the Constant.serverNode preferences. Without consent, initData shows the statement
 * layout and a PrivacyDialog. Agreeing stores the flag, switches to the splash layout and asks for
 * phone and storage permissions. Disagreeing leads through a tip dialog to loadData. With consent,
 * or once the permission request ends however it ends, autoLogin runs after a 300 ms delay; it
 * then picks the guide, login, home or web page and finishes this activity.
 */
package com.mivaro.snwisdom;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwisdom.base.AppBaseActivity;
import com.mivaro.snwisdom.util.Constant;
import com.mivaro.snwisdom.util.PrompUtils;
import com.mivaro.snwisdom.weiget.PrivacyDialog;
import com.mivaro.snwisdom.weiget.PrivacyTipDialog;
import com.mivaro.supplychain.route.Router;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

public class SplashActivity extends AppBaseActivity {
    private RelativeLayout privLayout;
    private Button refuseButton;
    private Button positiveButton;
    private TextView contentText;
    private PrivacyDialog privacyDialog;
    /**
     * Handles the two buttons of the statement layout. The positive branch mirrors the
     * PrivacyDialog agree path, except that it does not write isClickPrivacy.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.refuse:
                    PrompUtils.showAvowDialog(SplashActivity.this, new PrompUtils.SnytAvowListener() {
                        @Override
                        public void onAvow(View view) {

                        }
                    });
                    break;
                case R.id.positive:// 同意进入APP
                    if (privLayout != null) {
                        privLayout.setVisibility(View.GONE);
                    }
                    // Writes the same key and preference name that initData reads, so the
                    // statement is skipped on later launches.
                    MapUtils.putPref(SplashActivity.this, Constant.serverNode, "ytzs_on_avow", true);
                    applyStatusBarColor(true, true);
                    // Swaps the statement layout for the splash layout before the permission
                    // request begins.
                    setContentView(R.layout.activity_splash);
                    requestPermissions();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears the window background before the base onCreate runs, so only the layouts set in
        // initData draw behind the content.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        // initData always replaces this layout through setContentView, with either the statement
        // layout or the splash layout.
        return R.layout.activity_blank;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        SharedPreferences sp = getSharedPreferences(Constant.serverNode, MODE_PRIVATE);

        // Defaults to false, so a fresh install or cleared preferences always lands in the consent
        // branch.
        boolean hasShow = sp.getBoolean("ytzs_on_avow", false);
        if (!hasShow) {
            setContentView(R.layout.activity_priv_statement);
            privLayout = (RelativeLayout) findViewById(R.id.priv_layout);
            // The inline statement panel stays hidden and consent is collected through
            // privacyDialog, although the panel's buttons are still wired to onClickListener.
            privLayout.setVisibility(View.GONE);
            refuseButton = (Button) findViewById(R.id.refuse);
            positiveButton = (Button) findViewById(R.id.positive);
            contentText = (TextView) findViewById(R.id.content);

            refuseButton.setOnClickListener(onClickListener);
            positiveButton.setOnClickListener(onClickListener);

            String clickMsg = getResources().getString(R.string.app_avow_click_msg2);
            // Formats the statement with an empty first argument and the clickable text second.
            // The span below assumes the formatted string ends with clickMsg: if strMsg has 40
            // chars and clickMsg has 6, the span covers 34 to 40.
            String strMsg = String.format(getResources().getString(R.string.app_avow_pomp_msg), "", clickMsg);
            SpannableString ss = new SpannableString(strMsg);
            int len = clickMsg.length();
            ss.setSpan
                    (
                            new PrompUtils.StatuteSpan(this)
                            , strMsg.length() - len
                            , strMsg.length()
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
            contentText.setText(ss);

            // Without LinkMovementMethod, clickable spans in a TextView do not react to taps.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyDialog = new PrivacyDialog(this);
            privacyDialog.setOnAgreeClickListener(new PrivacyDialog.OnAgreeClickListener() {
                @Override
                public void onAgree(View view) {
                    privacyDialog.dismiss();
                    MapUtils.putPref(SplashActivity.this, Constant.serverNode, "ytzs_on_avow", true);
                    // Unlike the positive button, this path also records isClickPrivacy in the
                    // snaround_seller preferences.
                    MapUtils.putPref(SplashActivity.this.getApplicationContext(), "snaround_seller", "isClickPrivacy", true);
                    applyStatusBarColor(true, true);
                    setContentView(R.layout.activity_splash);
                    requestPermissions();
                }

                @Override
                public void onDisagree(View view) {
                    PrivacyTipDialog privacyTipDialog = new PrivacyTipDialog(SplashActivity.this, true);
                    privacyTipDialog.setOnLogoutClickListener(new PrivacyTipDialog.OnLogoutClickListener() {
                        @Override
                        public void onLogout(View logout) {
                            // loadData clears the snzd preferences, opens the login page and
                            // finishes every other activity except one named LoginActivity.
                            loadData();
                        }
                    });
                    privacyTipDialog.show();
                }
            });
            privacyDialog.show();
        } else {
            applyStatusBarColor(true, true);
            setContentView(R.layout.activity_splash);
            // Consent was already given, so there is no permission request here; autoLogin simply
            // runs 300 ms after the splash layout is set.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoLogin(null);
                }
            }, 300);
        }


    }

    @Override
    public void autoLogin(AutoLoginCallback callback) {
        // Opens the guide page unless the version name that loadData saved in the snzd preferences
        // matches the running version. Only on a match does the base login routing run.
        String versionNameAfter = Utility.getVersionName(this);
        SharedPreferences sp = getSharedPreferences("snzd", MODE_PRIVATE);
        String versionNameBefore = sp.getString("app_version_name", "");

        if (versionNameBefore.equals(versionNameAfter)) {
            super.autoLogin(callback);
        } else {
            Router.getInstance().navigate(this, "/login/ui/GuideActivity");
        }
        // Runs after either branch, so the splash never stays on the back stack, even when the
        // base method opened the web page without finishing.
        finishActivity();
    }

    @Override
    public String getPageName() {
        return null;
    }

    private void requestPermissions() {
        String tip = getString(R.string.app_permission_tip_phone) + "\n" + getString(R.string.app_permission_tip_update);
        // All four outcomes call enterMainDelayed, so startup continues whether permissions are
        // granted, refused or the settings screen is cancelled.
        requestPermissionsWithTip(false, tip, new CallBack() {
            @Override
            public void onShowRationale() {
                enterMainDelayed();
            }

            @Override
            public void onPermissionRefused() {
                enterMainDelayed();
            }

            @Override
            public void onPermissionGranted() {
                enterMainDelayed();
            }

            @Override
            public void onSettingCancel() {
                enterMainDelayed();
            }

        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    private void enterMainDelayed() {
        // Posts to the main looper, so autoLogin, which navigates and finishes, runs on the UI
        // thread after 300 ms.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoLogin(null);
            }
        }, 300);
    }
}
