/*
 * Shared base activity. On creation it adds a user-name watermark when a login session exists and
 * attaches the activity to the push manager. autoLogin routes to a web page, the home page or the
 * login page, based on the stored user name, cookies and a saved H5 URL. loadData logs out by
 * resetting the snzd preferences and finishing other activities. checkUpdate fetches version data,
 * asks for storage permission and shows an update dialog that starts UpdateAppService;
 * onActivityResult later installs the file whose path sits in UpdateAppService.apkPath. Several
 * methods cast the push manager to YTPushManager, so the application must supply one.
 */
package com.mivaro.snwisdom.base.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.openplatform.sdk.net.volley.VolleyCaller;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.snwisdom.base.R;
import com.mivaro.snwisdom.base.update.UpdateAppCallback;
import com.mivaro.snwisdom.base.update.UpdateAppService;
import com.mivaro.snwisdom.base.update.UpdateAppTask;
import com.mivaro.snwisdom.base.update.model.UpdateBean;
import com.mivaro.snwisdom.base.update.model.UpdateBody;
import com.mivaro.snwisdom.base.update.model.UpdateContent;
import com.mivaro.snwisdom.base.update.model.UpdateResult;
import com.mivaro.snwisdom.base.util.SNWatermark;
import com.mivaro.snwisdom.push.YTPushManager;
import com.mivaro.snwishdom.service.user.LoginCookieManager;
import com.mivaro.snwishdom.service.user.UserInfo;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.ibase.SuningSupplyChainPropertyAspector;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.route.Router;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.io.File;
import java.util.List;

/**
 * Activity基类
 *
 */
public abstract class AbsSnWisdomActivity extends AbsSupplyChainActivity {

    /** 当前页面是否为登录页 */
    private boolean loginFlag;

    /**
     * Marks this activity as the login page so that finishLogin closes it; without the flag,
     * finishLogin does nothing.
     */
    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    /**
     * 登录完成并跳转后关闭登录页
     */
    public void finishLogin() {
        if (loginFlag) {
            finishActivity();
        }
    }

    /**
     * Logs the user out in order: it uploads the customer device, cancels pending Volley requests,
     * and resets snzd while keeping user name, customer number and version. It then opens the
     * login page and closes the rest of the stack.
     */
    @Override
    public void loadData() {
        ((YTPushManager) AbsSnWisdomApplication.getInstance().getPushManager()).uploadCustomerDevice ( this );

        //取消没回数据的请求
        VolleyCaller.getInstance().cancelAll();

        // Read before clearPrefs wipes snzd, so the last user name can be written back.
        String sp_user_name = getSharedPreferences("snzd", Activity.MODE_PRIVATE).getString("user_name", "");
        //清空"snzd"前记下客户编号，清空后与用户名、版本号一起写回
        String custNum = UserInfo.getInstance().getCustNum(AbsSnWisdomActivity.this);

        // Anything read after this call would already be gone, which is why the user name and
        // customer number are taken first.
        MapUtils.clearPrefs(this, "snzd");
        MapUtils.putPref(this, "snzd", "user_name", sp_user_name);
        // This saved version is what SplashActivity.autoLogin compares with the running version; a
        // match skips the guide page.
        MapUtils.putPref(this, "snzd", "app_version_name", Utility.getVersionName(this));

        UserInfo.getInstance().setCustNum(AbsSnWisdomActivity.this, custNum);

        StatisticsProcessor.setLogout();
        Router.getInstance().navigate(this, "/login/LoginActivity");

        // Activities whose class is named LoginActivity are kept, while this activity itself is
        // finished along with all others.
        finishOtherActivities();
    }

    /**
     * Callers learn the outcome before autoLogin navigates: success for a stored user with valid
     * cookies, onNotLoggedIn otherwise.
     */
    public interface AutoLoginCallback {
        void success();

        void onNotLoggedIn();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same session test as autoLogin; the watermark shows the stored user name at
        // alpha 13.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getUserName(this))
                && LoginCookieManager.getInstance().hasValidCookies(this)) {
            //防截屏水印
            SNWatermark.getInstance(this.getApplicationContext()).setAlpha(13);
            SNWatermark.getInstance(this.getApplicationContext()).addWatermark(this, UserInfo.getInstance().getUserName(this));
        }

        /** attachActivity*/
        ((YTPushManager) AbsSnWisdomApplication.getInstance().getPushManager()).attachActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult ( requestCode, resultCode, data );
        // Only request code 10002 leads to installation, and nothing happens when UpdateAppService
        // has not recorded an APK path.
        if (requestCode== 10002) {
            if (!TextUtils.isEmpty ( UpdateAppService.apkPath )) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri;
                // From Android 7.0, file URIs cannot be shared with other apps, so a FileProvider
                // content URI with read permission is used. Its authority, the package name plus
                // ".fileProvider", must match the app's declared provider.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //7.0以上
                    uri = FileProvider.getUriForFile(AbsSnWisdomActivity.this, this.getPackageName() + ".fileProvider", new File(UpdateAppService.apkPath));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    //7.0以下
                    uri = Uri.fromFile(new File(UpdateAppService.apkPath));
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * 关闭其他页面
     */
    public void finishOtherActivities() {
        // Reads the tracked activity list; a null or empty list ends the method.
        List<Activity> actList = SuningSupplyChainPropertyAspector.getInstance().getActivities();
        if (actList == null || actList.isEmpty()) {
            return;
        }
        for (Activity activity : actList) {
            // Each finish is wrapped separately, so one failure does not stop the rest from
            // closing. Matching is by simple class name, so any class called LoginActivity
            // survives.
            try {
                if ("LoginActivity".equals(activity.getClass().getSimpleName())) {
                    continue;
                }
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logged in means a non-empty stored user name plus valid login cookies. With a saved
     * loginH5Url, the device info is uploaded, the push router is bound and the URL opens in the
     * web view without finishing; otherwise the home page opens. Not logged in goes to the login
     * page. The callback always fires before navigation.
     */
    public void autoLogin(AutoLoginCallback callback) {
        if (!TextUtils.isEmpty(UserInfo.getInstance().getUserName(this))
                && LoginCookieManager.getInstance().hasValidCookies(this)) {
            if(callback != null){
                callback.success();
            }
            String loginH5Url = getSharedPreferences("snzd", Activity.MODE_PRIVATE).getString("loginH5Url", "");
            if (!TextUtils.isEmpty(loginH5Url)) {
                ((YTPushManager) AbsSnWisdomApplication.getInstance().getPushManager()).uploadDeviceInfo(this);
                ((YTPushManager) AbsSnWisdomApplication.getInstance().getPushManager()).bindActivityRouter(this);
                Bundle args = new Bundle();
                args.putCharSequence("url", loginH5Url);
                args.putCharSequence("title", "loginH5Url");
                Router.getInstance().navigate(this, "/webview/SnWisdomWebViewActivityForH5", args);
            } else {
                Router.getInstance().navigate(this, "/home/main/MainActivity");
                finishActivity();
            }
        } else {
            if(callback != null){
                callback.onNotLoggedIn();
            }
            Router.getInstance().navigate(this, "/login/LoginActivity");
            finishActivity();
        }
    }

    /**
     * 软件更新
     *
     * @param showDialog
     */
    public void checkUpdate(final boolean showDialog, final UpdateAppCallback callback) {
        // With showDialog false no loading dialog is shown, but the result handlers still call
        // dismissProgressDialog.
        if (showDialog) {
            showLoadingDialog();
        }
        BaseNetTask task = new UpdateAppTask(AbsSnWisdomActivity.this);
        task.setCallBack(new AjaxCallBackWrapper<UpdateResult>(this) {
            @Override
            public void handleResult(UpdateResult object) {
                final UpdateResult result = (UpdateResult) object;
                dismissProgressDialog();
                try {
                    UpdateContent updateContent = result.getUpdateContent();
                    if (updateContent != null) {
                        UpdateContent.ErrorEntity errorEntity = updateContent.getError();
                        final UpdateBody updateBody = updateContent.getBody();
                        // A non-empty error code ends the check. Its text from
                        // MapUtils.updateCheckMessage is toasted unless that text equals
                        // "-888888", which suppresses the toast.
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getErrorCode())) {
                            if (!"-888888".equals(MapUtils.updateCheckMessage(errorEntity.getErrorCode()))) {
                                showYunTaiToast(MapUtils.updateCheckMessage(errorEntity.getErrorCode()));
                            }
                        } else {
                            final UpdateBean updateBean = updateBody.getUpdateVersion();
                            // The update dialog appears only once storage permission is granted;
                            // rationale, refusal and settings cancel all end silently.
                            requestPermissionsWithTip(true, getString(R.string.app_permission_tip_update), new CallBack() {
                                @Override
                                public void onShowRationale() {
                                }

                                @Override
                                public void onPermissionGranted() {
                                    showUpdateDialog(updateBean);
                                }

                                @Override
                                public void onSettingCancel() {
                                }

                                @Override
                                public void onPermissionRefused() {

                                }

                            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the result is printed, and no dialog appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void handleErrorType(int errorType) {
                // Network errors close the loading dialog and report nothing further.
                dismissProgressDialog();
            }
        });
        task.execute();
    }

    /**
     * 更新提示框
     */
    protected void showUpdateDialog(final UpdateBean bean) {
        if (bean == null) return;
        // "0" gives a cancelable dialog and "1" a confirm dialog with only the update button; any
        // other value shows nothing.
        String isForceupdate = bean.getIsForceupdate();//更新类型;0-普通更新(可取消),1-强制更新
        if ("0".equals(isForceupdate)) {
            showCustomDialog(bean.getTitle(), bean.getDesc(), getString(R.string.base_wisdom_cancel), null, getString(R.string.base_wisdom_update), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is handed to UpdateAppService before the service starts, and
                    // the download URL travels in the "url" extra.
                    UpdateAppService.setActivity(AbsSnWisdomActivity.this);
                    Intent intent = new Intent();
                    intent.putExtra("url", bean.getUpdateurl());
                    intent.setClass(AbsSnWisdomActivity.this, UpdateAppService.class);
                    startService(intent);
                }
            });
        } else if ("1".equals(isForceupdate)) {
            showConfirmDialog(bean.getDesc(), getString(R.string.base_wisdom_update), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateAppService.setActivity(AbsSnWisdomActivity.this);
                    Intent intent = new Intent();
                    intent.putExtra("url", bean.getUpdateurl());
                    intent.setClass(AbsSnWisdomActivity.this, UpdateAppService.class);
                    startService(intent);
                }
            });
        }
    }
}
