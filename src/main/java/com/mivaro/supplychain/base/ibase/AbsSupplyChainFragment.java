/*
 * Base class for fragments hosted in an AbsSupplyChainActivity. It builds the view through
 * subclass hooks, reports page resume and pause to two statistics processors, and keeps an
 * event-bus registration for the fragment's lifetime. It also forwards toast, dialog, navigation
 * and text lookups to the host. onCreateView calls createContentView, then initView, then
 * initData, so subclasses can rely on their views existing before data loading starts. Each
 * forwarding helper goes through getBaseActivity and does nothing when the fragment is detached or
 * the host is another Activity type.
 */
package com.mivaro.supplychain.base.ibase;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.supplychain.eventbus.event.EventBusProvider;
import com.mivaro.supplychain.eventbus.event.UserEvent;

/***********
 *
 * <p>描述:基础Fragment
 *
 ***********/
public abstract class AbsSupplyChainFragment extends Fragment {

    /**
     * Holds the view returned by createContentView; it stays null when that hook returns null.
     */
    protected View rootView;
    /**
     * Assigned by whichever onAttach overload the platform calls; both store the same host object.
     */
    protected Activity hostActivity;

    /**
     * 创建Fragment内容视图
     * @param inflater 布局渲染器
     * @return          根布局
     */
    protected abstract View createContentView(LayoutInflater inflater);

    protected abstract void initData();

    protected abstract void initView();

    /**
     * 获取埋点页面名称
     * @return  埋点页面名称
     */
    public abstract String getPageName();

    /**
     * 获取埋点页面参数
     * 可选重写
     * @return  埋点页面参数
     */
    public String getPageParam() {
        // Null means no extra parameters; the value is combined with the page name into page
        // attributes only when the page pauses.
        return null;
    }

    /**
     * 埋点页面状态记录
     * 在页面恢复/暂停时调用
     * @param type 页面状态，1为恢复，2为暂停
     */
    private void trackPageState(int type) {
        // Any exception from the statistics calls is caught and printed, so a tracking failure
        // never interrupts onResume or onPause. Types other than 1 and 2 match no case and record
        // nothing.
        try {
            String pageId = getPageName();
            String pageParam = getPageParam();
            switch (type) {
                case 1:
                    // A null or empty page name uses the overload without an id, so the page is
                    // recorded under the fragment alone. For example, the list base classes return
                    // null from getPageName and take this branch.
                    if (TextUtils.isEmpty(pageId)) {
                        StatisticsProcessor.onResume(this);
                    } else {
                        StatisticsProcessor.onResume(this, pageId);
                    }
                    CloudytraceStatisticsProcessor.onResume(getActivity());
                    break;
                case 2:
                    // Unlike resume, pause always passes pageId, even when it is null or empty,
                    // together with attributes built from pageId and getPageParam.
                    StatisticsProcessor.onPause(this, pageId, "", MapUtils.pageAttribute(pageId, pageParam), "");
                    CloudytraceStatisticsProcessor.onPause(getActivity());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换Activity
     * @param clazz Activity类
     */
    protected void openActivity(Class<?> clazz){
        AbsSupplyChainActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.openActivity(clazz);
        }
    }

    /**
     * 切换Activity
     * @param clazz Activity类
     * @param bundle    页面参数
     */
    protected void openActivity(Class<?> clazz, Bundle bundle){
        AbsSupplyChainActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.openActivity(clazz, bundle);
        }
    }

    /**
     * 显示Toast
     * @param title  标题文本
     */
    public void showToast(String title) {
        AbsSupplyChainActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showSystemToast(title);
        }
    }

    /**
     * 显示Toast
     * @param titleId   资源文件id
     */
    public void setTitleRes(int titleId){
        AbsSupplyChainActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showToast(titleId);
        }
    }

    /**
     * 获取对应文本
     * @param key   对应标题
     * @return      对应文本，无宿主Activity时为空串
     */
    public String getTextValue(String key) {
        AbsSupplyChainActivity baseActivity = getBaseActivity();
        return baseActivity != null ? baseActivity.getMappedText(key) : "";
    }

    /**
     * 获取宿主Activity
     * @return  宿主Activity
     */
    public AbsSupplyChainActivity getBaseActivity(){
        // getActivity is null before attach and after detach, and instanceof is false for null. So
        // this returns null in those cases as well as for hosts of other types, and every helper
        // here checks for that.
        Activity activity = getActivity();
        if (activity instanceof AbsSupplyChainActivity) {
            return (AbsSupplyChainActivity) activity;
        }
        return null;
    }

    /**
     * 隐藏加载进度框
     */
    protected void dismissLoading() {
        AbsSupplyChainActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.dismissProgressDialog();
        }
    }

    /**
     * 隐藏加载进度框
     */
    protected void finishActivity(){
        AbsSupplyChainActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.dismissProgressDialog();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is stored; for any other Context, hostActivity keeps its
        // previous value. The platform's default onAttach(Context) also invokes onAttach(Activity)
        // when the host is an Activity, so the field can be assigned twice with the same object.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            hostActivity = activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the fragment stays registered for its
        // whole created lifetime, including while its view is destroyed and recreated.
        EventBusProvider.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // When createContentView returns null, initView and initData are skipped and the platform
        // default is returned instead.
        rootView = createContentView(inflater);
        if (rootView != null) {
            initView();
            initData();
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusProvider.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        trackPageState(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageState(1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    /**
     * 接收用户事件
     * @param event 用户事件
     */
    public void onSuningEvent(UserEvent event) {}

    /**
     * 显示两个按钮的弹窗
     * @param content  内容文本
     * @param confirmListener   确认点击事件
     * @param cancelListener    取消点击事件
     */
    public void showTwoButtonDialog(CharSequence content, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        AbsSupplyChainActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showTwoButtonDialog(content, confirmListener, cancelListener);
        }
    }

    public void showFourButtonDialog(CharSequence title, CharSequence content, CharSequence btnTxt, View.OnClickListener listener, CharSequence btnTxt2, View.OnClickListener listener2) {
        AbsSupplyChainActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showCustomDialog(title, content, btnTxt, listener, btnTxt2, listener2);
        }
    }
}
