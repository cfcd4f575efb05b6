/*
 * Abstract base activity that fixes the setup order (layout from getLayoutId, event bus
 * registration, initData, initView) and adds shared helpers for runtime permissions, status bar
 * styling, page statistics, dialogs, toasts, navigation and a loading dialog. Permission requests
 * store the caller's CallBack and setting-dialog flag in fields that onRequestPermissionsResult
 * reads later, so the system request has to go through doRequestPermissions. Dialog fragments
 * shown after onSaveInstanceState are queued and shown on the next onResume. onResume and onPause
 * report the page to two statistics processors using getPageName and getPageParams. The
 * registration made in onCreate is undone in onDestroy, which also dismisses the loading dialog.
 */
package com.mivaro.supplychain.base.ibase;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.supplychain.base.R;
import com.mivaro.supplychain.base.utils.OSRomUtils;
import com.mivaro.supplychain.componentwiget.dialog.CustomComponentDialog;
import com.mivaro.supplychain.componentwiget.dialog.CustomProgressDialog;
import com.mivaro.supplychain.componentwiget.dialog.OpenplatformDialogFragment;
import com.mivaro.supplychain.componentwiget.dialog.PermissionSettingDialog;
import com.mivaro.supplychain.componentwiget.dialog.PermissionTipDialog;
import com.mivaro.supplychain.componentwiget.toast.YunTaiToast;
import com.mivaro.supplychain.eventbus.event.EventBusProvider;
import com.mivaro.supplychain.eventbus.event.UserEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsSupplyChainActivity extends Activity {
    /**
     * Created lazily by showLoadingDialog and set back to null by dismissProgressDialog, so at
     * most one loading dialog is held at a time.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Non-null only from onSaveInstanceState until the next onResume; while non-null,
     * showDialogFragment adds to it instead of showing, and onResume shows every entry and then
     * drops the list.
     */
    private List<OpenplatformDialogFragment> pendingDialogFragments;
    /**
     * Single toast shared by both showYunTaiToast methods; it is created on first use and
     * afterwards only its text changes.
     */
    private YunTaiToast toast;

    /**
     * Set by doRequestPermissions and read in onRequestPermissionsResult to decide whether a
     * permanent denial opens the settings dialog.
     */
    private boolean needSettingDialog;
    /**
     * Receiver for the most recent doRequestPermissions call; a later call replaces it, so
     * overlapping requests all report to the last callback.
     */
    CallBack callBack;

    /**
     * 调用 request permission 动态获取授权
     *
     * @param needSettingDialog 拒绝时是否弹出设置对话框
     * @param callBack          权限请求回调接口
     * @param permissions       要申请的权限
     */
    protected void doRequestPermissions(boolean needSettingDialog, String settingDialogTitle,
            String settingDialogContent,
            CallBack callBack,
            String... permissions) {

        // Both values are stored before the request because the result arrives later in
        // onRequestPermissionsResult, which has no other way to reach them.
        this.needSettingDialog = needSettingDialog;
        this.callBack = callBack;

        if (hasPermissions(permissions)) {
            this.callBack.onPermissionGranted();
        } else {
            // 1088 is the request code that onRequestPermissionsResult checks; changing one means
            // changing the other.
            ActivityCompat.requestPermissions(this, permissions, 1088);
        }
    }

    protected boolean hasPermissions(@NonNull String... permissions) {
        // Below API 23 permissions are granted at install time, so the loop is skipped and true is
        // returned; from 23 on, the first permission not granted returns false. An empty
        // permission list also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void requestPermissionsWithTip(boolean needSettingDialog, String permissionNameShow,
            CallBack callBack,
            String... permissions) {
        if (hasPermissions(permissions)) {
            callBack.onPermissionGranted();
        } else {
            // When any permission is missing, the tip dialog comes first; the system request
            // starts only from its delegate listener through doRequestPermissions, and its refuse
            // listener reports onPermissionRefused without asking the system.
            PermissionTipDialog tipDialog = new PermissionTipDialog(this, permissions, permissionNameShow, false);
            tipDialog.setDelegateListener(new PermissionTipDialog.OnDelegateClickListener() {
                @Override
                public void onDelegate(String[] permissions) {
                    // Empty title and content are passed; doRequestPermissions does not read those
                    // two arguments.
                    doRequestPermissions(needSettingDialog, "", "", callBack, permissions);
                }
            });
            tipDialog.setRefuseListener(new PermissionTipDialog.OnRefuseClickListener() {
                @Override
                public void onRefuse() {
                    callBack.onPermissionRefused();
                }
            });
            tipDialog.show();
        }
    }

    /**
     * Outcomes of a permission request: granted when nothing was denied, refused on a permanent
     * denial without the settings dialog or on tip refusal, settingCancel when the settings dialog
     * is declined, and showRationale when a denied permission can still be asked for.
     */
    public interface CallBack {
        void onPermissionGranted();

        void onPermissionRefused();

        void onSettingCancel();

        void onShowRationale();
    }

    /**
     * hideCollapse is false, so the root view keeps fitting system windows.
     */
    public void applyStatusBarColor(int colorId, boolean blackAndWhiteFlag) {
        applyStatusBarColor(colorId, blackAndWhiteFlag, false);
    }

    /**
     * Passes colorId 0, so no color is set; colorWhiteFlag is forwarded as blackAndWhiteFlag and
     * blackAndWhiteFlag as hideCollapse.
     */
    public void applyStatusBarColor(boolean colorWhiteFlag, boolean blackAndWhiteFlag) {
        applyStatusBarColor(0, colorWhiteFlag, blackAndWhiteFlag);
    }

    /**
     * colorId is a color resource id; 0 means none, so the resolved color stays 0 and
     * applyStatusBar leaves the transparent bar untinted.
     */
    public void applyStatusBarColor(int colorId, boolean blackAndWhiteFlag, boolean hideCollapse) {
        int color = 0;
        if (colorId != 0) {
            color = ContextCompat.getColor(this, colorId);
        }
        applyStatusBar(color, blackAndWhiteFlag, hideCollapse);
    }

    /**
     * colorId here is an already resolved color value, not a resource id. The bar is made
     * transparent, then tinted if the color is non-zero, then its icons are set dark or light.
     */
    public void applyStatusBar(int colorId, boolean blackAndWhiteFlag, boolean hideCollapse) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Inverted so that hideCollapse true makes the root view stop fitting system windows and
        // draw under the transparent bar, while false keeps it laid out below the bar.
        hideCollapse = !hideCollapse;
        ViewGroup contentView = ((ViewGroup) findViewById(android.R.id.content));
        //此处需要重新设置一下contentView的FitsSystemWindows属性
        if (contentView.getChildCount() > 0) {
            // Only the first child of the content frame, the inflated layout root, gets the
            // setting; with no child nothing changes.
            ViewGroup parentView = ((ViewGroup) contentView.getChildAt(0));
            if (parentView != null) {
                parentView.setFitsSystemWindows(hideCollapse);
            }
        }
        MapUtils.makeStatusBarTransparent(this);
        // 设置状态栏颜色
        if (colorId != 0) {
            MapUtils.setStatusBarColor(this, colorId);
        }
        // 设置状态栏字体
        if (blackAndWhiteFlag) {
            boolean flag = MapUtils.setStatusBarDarkIcons(this, true);
            // If dark icons cannot be applied, the bar gets the translucent dark color instead of
            // the requested one.
            if (!flag) {
                // 半透明黑色
                MapUtils.setStatusBarColor(this, 1426063360);
            }
        } else {
            MapUtils.setStatusBarDarkIcons(this, false);
        }
    }

    /**
     * @param state 1: onResume, 2: onPause
     */
    private void trackPageState(int state) {
        // Any exception from the statistics calls is caught and printed, so tracking never breaks
        // out of onResume or onPause.
        try {
            String activityTagStr = getPageName();
            String params = getPageParams();
            switch (state) {
                case 1:
                    // An empty page name falls back to the onResume overload without a tag.
                    if (TextUtils.isEmpty(activityTagStr)) {
                        StatisticsProcessor.onResume(this);
                    } else {
                        StatisticsProcessor.onResume(this, activityTagStr);
                    }
                    CloudytraceStatisticsProcessor.onResume(this);
                    break;
                case 2:
                    // Pause always passes the page name, even when empty, with attributes built
                    // from the name and getPageParams.
                    StatisticsProcessor
                            .onPause(this, activityTagStr, "",
                                    MapUtils.pageAttribute(activityTagStr, params), "");
                    CloudytraceStatisticsProcessor.onPause(this);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A subclass may override this to supply the parameters that trackPageState puts into the
     * pause event's page attributes.
     */
    public String getPageParams() {
        return null;
    }

    public void onSuningEvent(UserEvent event) {

    }

    protected abstract void initData();

    protected abstract void initView();

    public abstract String getPageName();

    /**
     * 重新加载数据
     */
    public void refresh() {
        // refresh only delegates to loadData, so reloading is implemented there.
        loadData();
    }

    protected abstract void loadData();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置界面
        setContentView(getLayoutId());
        // Registered after the layout is set and before initData and initView; onDestroy
        // unregisters it.
        EventBusProvider.register(this);
        // initData runs before initView, so view setup can use the data prepared here.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackPageState(1);

        // Dialogs queued while state was saved are shown now, through the parent's FragmentManager
        // when this activity is nested, the same way showDialogFragment does.
        if (pendingDialogFragments != null) {
            for (OpenplatformDialogFragment dialogFragment : pendingDialogFragments) {
                if (getParent() != null) {
                    FragmentManager fragmentManager = getParent().getFragmentManager();
                    dialogFragment.prepareShow();
                    dialogFragment.show(fragmentManager, "CustomComponentDialog");
                } else {
                    FragmentManager fragmentManager = getFragmentManager();
                    dialogFragment.prepareShow();
                    dialogFragment.show(fragmentManager, "CustomComponentDialog");
                }
            }
            pendingDialogFragments.clear();
            // Setting the list to null ends queuing, so later showDialogFragment calls show at
            // once again.
            pendingDialogFragments = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Only results for the code used in doRequestPermissions are handled; other codes go
        // straight to the superclass.
        if (requestCode == 1088) {
            // 通过标志位判断是否有拒绝权限
            boolean goodFlag = true;

            // The loop stops at the first denied permission, so only that one decides the
            // response. Example: results granted, denied, denied act on index 1 only.
            for (int i = 0; i < grantResults.length; i++) {
                // 如果有拒绝则终止检测剩下的权限
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    goodFlag = false;
                    // 检测是否初次禁止权限
                    boolean isFirstAttempt =
                            ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);

                    // After a denial, shouldShowRequestPermissionRationale returning false means
                    // the user asked not to be asked again, so this branch handles a permanent
                    // denial; true means the permission can still be requested.
                    if (!isFirstAttempt) {
                        // 如果不是初次拒绝则要进行处理
                        if (needSettingDialog) {
                            // The settings dialog's refuse path reports onSettingCancel and its
                            // settings path opens the app's permission screen; neither reports a
                            // grant.
                            PermissionSettingDialog settingDialog = new PermissionSettingDialog(this, false);
                            settingDialog.setRefuseListener(new PermissionSettingDialog.OnRefuseClickListener() {
                                @Override
                                public void onRefuse() {
                                    callBack.onSettingCancel();
                                }
                            });
                            settingDialog.setSettingListener(new PermissionSettingDialog.OnSettingClickListener() {
                                @Override
                                public void onSetting() {
                                    openPermissionSettings();
                                }
                            });
                            settingDialog.show();
                        } else {
                            callBack.onPermissionRefused();
                        }
                        // 未禁请求权限
                    } else {
                        callBack.onShowRationale();
                    }
                    break;
                }
            }
            // Granted is reported only when no entry was denied.
            if (goodFlag) {
                //  成功获取权限
                callBack.onPermissionGranted();
            }
        }
        // The superclass is called for every request code, after this handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Tries the standard app details screen first; if starting it throws, builds a ROM-specific
     * intent chosen by the ordinal of OSRomUtils.getRomType(), and if that also throws, opens the
     * general settings screen.
     */
    public void openPermissionSettings() {
        try {
            Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settingIntent.setData(Uri.fromParts("package", getPackageName(), null));
            settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settingIntent);
        } catch (Exception e) {
            Intent i = new Intent();
            // The flag is set up front for branches that reuse this intent; branches that build a
            // new Intent add the flag again themselves.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String packageName = getPackageName();
            // 按ROM类型跳转对应的权限管理界面
            switch (OSRomUtils.getRomType().ordinal()) {
                case 0: {//小米手机
                    // Reads the first output line of the ROM version property through getprop; on
                    // IOException or empty output rom stays null.
                    String rom = null;
                    BufferedReader bufferedReader = null;
                    try {
                        java.lang.Process process =
                                Runtime.getRuntime().exec("getprop " + "ro.miui.ui.version.name");
                        bufferedReader =
                                new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                        rom = bufferedReader.readLine();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    } finally {
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                    // V6 or V7 and V8 or V9 open two different permission editor activities with
                    // the package name as extra; any other or missing value falls back to the app
                    // details screen.
                    if (null != rom) {
                        if ("V6".equals(rom) || "V7".equals(rom)) {
                            i.setAction("miui.intent.action.APP_PERM_EDITOR");
                            i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                            i.putExtra("extra_pkgname", packageName);
                        } else if ("V8".equals(rom) || "V9".equals(rom)) {
                            i.setAction("miui.intent.action.APP_PERM_EDITOR");
                            i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                            i.putExtra("extra_pkgname", packageName);
                        } else {
                            i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.parse("package:" + packageName));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    } else {
                        i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.parse("package:" + packageName));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    break;
                }
                // Ordinal 1 uses a vendor action with the default category instead of an explicit
                // component.
                case 1: {//魅族手机
                    i.setAction("com.meizu.safe.security.SHOW_APPSEC");
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.putExtra("packageName", packageName);
                    break;
                }
                // Ordinals 2, 3, 6 and 15 target a vendor permission activity by explicit
                // component, with the package name as extra.
                case 2: {//华为手机
                    i.putExtra("packageName", packageName);
                    i.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
                    break;
                }
                case 3: {//oppo手机
                    i.putExtra("packageName", packageName);
                    i.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity"));
                    break;
                }
                // Ordinals 5 and 14 go straight to the app details screen with a fresh intent.
                case 5:
                case 14: {
                    //跳转App设置界面
                    i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.parse("package:" + packageName));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                }
                case 6: {//乐视手机
                    i.putExtra("packageName", packageName);
                    i.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps"));
                    break;
                }
                case 15: {//索尼手机
                    i.putExtra("packageName", packageName);
                    i.setComponent(new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity"));
                    break;
                }
                // Ordinal 17 starts a settings activity by explicit component with ACTION_MAIN.
                case 17: {
                    i.setAction(Intent.ACTION_MAIN);
                    i.putExtra("packageName", packageName);
                    i.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity"));
                    break;
                }
                // Any other ordinal opens the general settings screen.
                default: {
                    i.setAction(Settings.ACTION_SETTINGS);
                }
            }

            // A component missing on the device makes startActivity throw, which sends the user to
            // the general settings screen instead.
            try {
                startActivity(i);
            } catch (Exception exception) {
                exception.printStackTrace();
                //跳转默认设置界面
                i = new Intent(Settings.ACTION_SETTINGS);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Committing a fragment after state is saved throws IllegalStateException, so from here on
        // showDialogFragment queues dialogs until onResume.
        pendingDialogFragments = new ArrayList<>();
    }

    /**
     * 显示只有一个确认按钮的专用的对话框
     *
     * @param content
     * @param btnText
     */
    public void showConfirmDialog(CharSequence content, CharSequence btnText,
            final View.OnClickListener confirmListener) {
        // Only a right button with btnText and confirmListener; no title and no left button.
        showCustomDialog(null, content,
                null, null,
                btnText, confirmListener);
    }

    /**
     * 显示有两个按钮的专用的对话框
     *
     * @param content          内容
     * @param confirmListener  右侧按钮点击事件
     * @param cancelableListener 左侧按钮点击事件
     */
    public void showTwoButtonDialog(CharSequence content, View.OnClickListener cancelableListener,
            final View.OnClickListener confirmListener) {
        // Both button texts are null; cancelableListener goes to the left button and
        // confirmListener to the right.
        showCustomDialog(null, content,
                null, cancelableListener,
                null, confirmListener);
    }

    public String getMappedText(final String key) {
        return MapUtils.messageToShow(this, key);
    }


    /**
     * 带参数自定义对话框
     */
    public void showCustomDialog(CharSequence title, CharSequence content,
            CharSequence cancelableText, View.OnClickListener cancelableListener,
            CharSequence btnText, View.OnClickListener confirmListener) {
        showCustomDialogWithView(title, content,
                cancelableText, cancelableListener,
                btnText, confirmListener, null);
    }

    /**
     * 带参数自定义对话框
     */
    public void showCustomDialogWithView(CharSequence title, CharSequence content,
            CharSequence cancelLeftText, View.OnClickListener cancelLeftListener,
            CharSequence rightText, View.OnClickListener rightListener, View customView) {
        CustomComponentDialog.Builder dialogBuilder = new CustomComponentDialog.Builder();

        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(content);
        dialogBuilder.setLeftText(cancelLeftText);
        dialogBuilder.setLeftListener(cancelLeftListener);
        dialogBuilder.setRightText(rightText);
        dialogBuilder.setRightListener(rightListener);
        // The cancelable flag is always false for dialogs built here.
        dialogBuilder.setCancelableFlag(false);
        dialogBuilder.setOtherView(customView);

        showDialogFragment(dialogBuilder.build());
    }

    /**
     * 弹出自定义通用Dialog
     */
    public void showDialogFragment(OpenplatformDialogFragment fragment) {
        // A finishing activity drops the dialog rather than queuing it.
        if (isFinishing()) {  //若Activity状态已结束
            return;
        }

        if (pendingDialogFragments != null) {
            pendingDialogFragments.add(fragment);
            return;
        }
        // When the activity is embedded in a parent, the dialog goes through the parent's
        // FragmentManager; prepareShow is called before show in both branches.
        if (getParent() != null) {
            //1.Activity添加了Parent时，从Parent的Manager中显示Dialog。
            FragmentManager fragmentManager = getParent().getFragmentManager();
            fragment.prepareShow();
            fragment.show(fragmentManager, "CustomComponentDialog");
        } else {
            //2.此Activity为最顶级容器，直接显示。
            FragmentManager fragmentManager = getFragmentManager();
            fragment.prepareShow();
            fragment.show(fragmentManager, "CustomComponentDialog");
        }
    }

    /**
     * 吐司提示
     */
    protected void showSystemToast(String toastContent) {
        Toast.makeText(this, toastContent, Toast.LENGTH_SHORT).show();
    }

    /**
     * 吐司提示
     */
    public void showToast(int res) {
        showSystemToast(getString(res));
    }

    /**
     * 云台的方法
     */
    public void showYunTaiToastRes(int res) {
        // The toast is built once and centered, then reused: later calls only replace its text
        // before showing it again.
        if (toast == null) {
            toast = YunTaiToast.makeText(this, getString(res), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(getString(res));
        }
        toast.show();
    }

    /**
     * Same reuse as showYunTaiToastRes, but with literal text instead of a resource id.
     */
    public void showYunTaiToast(String res) {
        if (toast == null) {
            toast = YunTaiToast.makeText(this, res, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(res);
        }
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; any open loading dialog is dismissed after it.
        EventBusProvider.unregister(this);
        dismissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page pause to statistics after the superclass pause.
        trackPageState(2);
    }

    /**
     * 直接打开相应界面
     */
    public void openActivity(Class<?> clazz) {
        openActivity(clazz, null);
    }

    /**
     * 带参跳转
     */
    public void openActivity(Class<?> clazz, Bundle bundle) {
        // A null bundle starts the activity with no extras.
        Intent requestIntent = new Intent(this, clazz);
        if (bundle != null) {
            requestIntent.putExtras(bundle);
        }
        startActivity(requestIntent);
    }

    /**
     * startActivityForResult
     */
    public void openActivityForResult(Class<?> clazz, int requestCode) {
        openActivityForResult(clazz, null, requestCode);
    }


    /**
     * 带参跳转
     */
    public void openActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent requestIntent = new Intent(this, clazz);
        if (bundle != null) {
            requestIntent.putExtras(bundle);
        }
        // requestCode comes back in this activity's onActivityResult with the result.
        startActivityForResult(requestIntent, requestCode);
    }

    /**
     * 带结果关闭当前界面
     */
    public void finishWithResult(Bundle bundle, int resultCode) {
        // A result Intent is always set, even without extras, before finishing.
        Intent data = new Intent();
        if (bundle != null) {
            data.putExtras(bundle);
        }
        setResult(resultCode, data);
        finish();
    }

    /**
     * 带结果关闭当前界面
     */
    public void finishWithResult(int resultCode) {
        finishWithResult(null, resultCode);
    }

    /**
     * 仅仅finish
     */
    public void finishActivity() {
        // Calls Activity.finish directly, so an override of finish in a subclass is not run.
        super.finish();
    }

    /**
     * 设置StatusBar 字体
     */
    public void setStatusBarLight(boolean light) {
        // Passes colorId 0, so only the icon style changes; light true asks for dark icons.
        applyStatusBarColor(0, light, false);
    }

    protected void createProgressDialog() {
        // A nested activity builds the dialog on its parent's context.
        if (getParent() != null) {
            progressDialog = new CustomProgressDialog(getParent());
        } else {
            progressDialog = new CustomProgressDialog(this);
        }
    }

    @Deprecated
    protected void showLoadingDialog() {
        showLoadingDialog(this, null);
    }

    @Deprecated
    public void showLoadingDialog(boolean isCancelable) {
        showLoadingDialog(this, null, isCancelable);
    }

    @Deprecated
    public void showLoadingDialog(String message) {
        showLoadingDialog(this, message);
    }

    @Deprecated
    protected void showLoadingDialog(Context context, String message) {
        // Every overload ends in the three-argument version; this one defaults to cancelable true.
        showLoadingDialog(context, message, true);
    }

    @Deprecated
    protected void showLoadingDialog(Context context, String message, boolean isCancelable) {
        // Nothing is shown once the activity is finishing. An empty message becomes the loading
        // string resource.
        if (!isFinishing()) {
            if (TextUtils.isEmpty(message)) {
                message = this.getString(R.string.loading);
            }
            // Message and cancelable flag are applied only when the dialog is created; an existing
            // dialog is shown again with its earlier settings. Example: showLoadingDialog("A")
            // then showLoadingDialog("B") without a dismiss still shows A.
            if (progressDialog == null) {
                createProgressDialog();
                progressDialog.setMessage(message);
                progressDialog.setCancelable(isCancelable);
            }

            progressDialog.show();
        }
    }

    /**
     * Returns null before the first showLoadingDialog and after dismissProgressDialog.
     */
    public CustomProgressDialog getProgressDialog() {
        return progressDialog;
    }

    @Deprecated
    public void dismissProgressDialog() {
        // Clearing the field lets the next showLoadingDialog create a new dialog that takes the
        // new message and flag.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
