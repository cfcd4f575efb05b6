/*
 * Builds the about screen. initData sets the status bar color, creates a header whose back button
 * closes the activity, and wires the two policy rows to this listener. initView then writes the
 * app label and version into versionText. Both rows open the same web view route with a title and
 * URL bundle, and they differ only in the URL.
 */
package com.mivaro.snwishdom.home.module.mine.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;
import com.mivaro.supplychain.route.Router;

public class AboutActivity extends HomeBaseActivity implements View.OnClickListener {

    private RelativeLayout agreementLayout, privacyLayout;
    private TextView versionText;
    private HeaderBuilder headerBuilder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void initView() {
        try {
            //获取应用包信息
            PackageManager packageManager = this.getPackageManager();
            //获取应用版本名称
            String versionName = packageManager.getPackageInfo(this.getPackageName(), 0).versionName;
            CharSequence appName = packageManager.getApplicationLabel(this.getApplicationInfo());
            if (!TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(appName)) {
                // The app label is followed directly by V and the version, so a label X with
                // version 1.2.0 shows XV1.2.0.
                versionText.setText(new StringBuilder(appName).append("V").append(versionName).toString());
            } else {
                // Reached when either the version name or the label is empty, and shows the
                // app_name string alone.
                versionText.setText(getString(R.string.app_name));
            }
        } catch (Exception e) {
            // getPackageInfo may throw NameNotFoundException. This catch also takes a null
            // versionText if initData has not yet assigned it, in which case the text is left
            // unset.
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_ffffff, true, false);
        headerBuilder = new HeaderBuilder(this);
        ((ImageView)headerBuilder.headView.findViewById(R.id.iv_back)).setImageResource(R.drawable.ic_home_back);
        headerBuilder.setTitleRes(R.string.home_mine_about_us);
        headerBuilder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // versionText must be assigned here before initView uses it.
        agreementLayout = (RelativeLayout) findViewById(R.id.rl_agreement);
        versionText = (TextView) findViewById(R.id.tv_version_code);
        privacyLayout = (RelativeLayout) findViewById(R.id.rl_privacy);
        privacyLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_agreement) {// 法律声明与隐私条款
            Bundle data = new Bundle();
            data.putCharSequence("title", getString(R.string.setting_text_about));
            data.putCharSequence("url", NetConstant.snzdLicenseUrl);
            Router.getInstance().navigate(AboutActivity.this,"/webview/SnWisdomWebViewActivity", data);
        } else if (v.getId() == R.id.rl_privacy) {// 个人信息保护政策
            // Any exception while building the bundle or navigating is swallowed here, so the tap
            // then does nothing. The agreement branch has no such guard.
            try {
                Bundle data = new Bundle();
                data.putCharSequence("title", getString(R.string.setting_text_about));
                data.putCharSequence("url", NetConstant.personalVeriUrl);
                Router.getInstance().navigate(AboutActivity.this,"/webview/SnWisdomWebViewActivity", data);
            } catch (Exception e) {
            }
        }
    }
}
