/*
 * Base for analysis fragments that turn a permission result into default query conditions and show
 * load states. applyAuthority marks the first brand, first category, first channel and first
 * terminal as checked, copies their codes into the fragment's conditionBean, stores the result and
 * posts an AnalysisAuthEvent. Permission results live in a static map keyed by the fragment's
 * simple class name, so every instance of a given subclass shares one entry. getAuthority reads
 * that map and creates an empty entry on a miss. updateEmptyView maps an error code to an empty,
 * error or no-permission view and records that code as the load state.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import common.util.text.helper.StringUtils2;

import android.app.Fragment;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.AnalysisAuthEvent;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AnalysisConditionBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthoritySecondCategory;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelInfoBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.TerminalBean;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.IAuthority;
import com.mivaro.snwishdom.home.module.cockpit.LazyHouseFragment;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractAnalysisFragment extends LazyHouseFragment implements IAuthority<AuthorityResult> {

    /**
     * 缓存的权限信息
     */
    public static final Map<String, AuthorityResult> authorityCache = new HashMap<>();

    /**
     * 权限变更的时候需要对应修改的查询条件
     */
    private final AnalysisConditionBean conditionBean = new AnalysisConditionBean();

    /**
     * 当前的数据加载状态
     */
    private int loadState = -1;

    /**
     * A null result is stored as an empty AuthorityResult, so later getAuthority calls for this
     * class find an entry.
     */
    public void cacheAuthority(AuthorityResult authorityResult) {
        try {
            if (authorityResult == null) {
                authorityResult = new AuthorityResult();
            }
            // The Gson round trip stores a separate object tree, so later changes to the
            // argument's checked flags don't reach the cached copy.
            String json = new Gson().toJson(authorityResult);
            authorityCache.put(getClass().getSimpleName(), new Gson().fromJson(json, AuthorityResult.class));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The conditions are changed in place before caching, so the checked flags set here are saved
     * with the cached result.
     */
    public void applyAuthority(AuthorityResult authorityResult) {
        AnalysisConditionBean conditionBean = this.conditionBean;
        // The time type is reset to "RT" even when the result is null, but the dates are cleared
        // only for a non-null result.
        conditionBean.setTimeType("RT");

        if (authorityResult == null) {
            authorityResult = new AuthorityResult();
        } else {
            conditionBean.setBeginDate("");
            conditionBean.setEndDate("");

            // 默认选中第一个品牌
            List<AuthorityBrandBean> brandList = authorityResult.getAuthorityInfoList();
            // Null or empty brand lists, and null first entries, are skipped at each level,
            // leaving the matching conditions unchanged.
            if (brandList != null && !brandList.isEmpty()) {
                AuthorityBrandBean brand = brandList.get(0);
                if (brand != null) {
                    brand.setChecked(true);
                    conditionBean.setBrandCd(brand.getBrandCd());
                    conditionBean.setBrandNm(brand.getBrandNm());

                    List<AuthoritySecondCategory> deptCates = brand.getDeptCates();
                    if (deptCates != null && !deptCates.isEmpty()) {
                        AuthoritySecondCategory category = deptCates.get(0);
                        if (category != null) {
                            category.setChecked(true);

                            conditionBean.setDeptCd(category.getDeptCd());
                            conditionBean.setDeptNm(category.getDeptNm());
                            conditionBean.setL2GdsGroupCd(category.getL2GdsGroupCd());
                            conditionBean.setL2GdsGroupNm(category.getL2GdsGroupNm());
                        }
                    }
                }
            }

            // 默认选中第一个渠道
            List<ChannelInfoBean> channelList = authorityResult.getChList();
            // The channel default is independent of the brand default, so a result with channels
            // but no brands still sets chCd and terCd.
            if (channelList != null && !channelList.isEmpty()) {
                ChannelInfoBean channel = channelList.get(0);
                if (channel != null) {
                    channel.setChecked(true);
                    conditionBean.setChCd(channel.getChCd());

                    // 默认选中第一个终端
                    List<TerminalBean> terminals = channel.getTerList();
                    if (terminals != null && !terminals.isEmpty()) {
                        TerminalBean terminal = terminals.get(0);
                        if (terminal != null) {
                            terminal.setChecked(true);
                            conditionBean.setTerCd(terminal.getTerCd());
                        }
                    }
                }
            }
        }
        cacheAuthority(authorityResult);
        // Subscribers learn which fragment class changed through the simple class name, the same
        // key used in authorityCache.
        EventBus.getDefault().post(new AnalysisAuthEvent(getClass().getSimpleName()));
    }

    /**
     * Shows the cached current date converted from yyyyMMdd to yyyy/MM/dd; an empty date leaves
     * the label untouched.
     */
    protected void showCurrentDate(TextView tvDate) {
        AuthorityResult authorityResult = getAuthority(this);
        String currentDate = authorityResult.getCurrentDate();
        if (!TextUtils.isEmpty(currentDate)) {
            tvDate.setText(String.format(getString(R.string.home_analysis_format2),
                    MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", currentDate)));
        }
    }

    /**
     * 获取当前查询条件
     */
    public AnalysisConditionBean getConditionBean() {
        // When neither a district code nor a district type is set, the scope defaults to type
        // "PROVINCE" with an empty code.
        if (conditionBean != null && (TextUtils.isEmpty(conditionBean.getDistrictCd()) &&
                TextUtils.isEmpty(conditionBean.getDistrictType()))) {
            conditionBean.setDistrictCd("");
            conditionBean.setDistrictType("PROVINCE");
        }

        return conditionBean;
    }

    /**
     * 当前的数据加载状态
     */
    public int getLoadState() {
        return loadState;
    }

    /**
     * 尝试延时加载
     */
    public abstract void tryLazyLoad();

    /**
     * 获取缓存的权限信息
     */
    public AuthorityResult getAuthority(Fragment instance) {
        // On a miss, an empty result is created and cached under this fragment's class name, and
        // that same empty object is returned.
        AuthorityResult authorityResult = authorityCache.get(instance.getClass().getSimpleName());
        if (authorityResult == null) {
            authorityResult = new AuthorityResult();
            cacheAuthority(authorityResult);
        }
        return authorityResult;
    }

    /**
     * 规范化数组
     */
    protected String[] normalizeArray(String[] dateType) {
        // Spreads one, two or three values over five slots, so {"A","B"} becomes
        // {"","A","","B",""}; null and any other length are returned as passed.
        if (dateType != null) {
            if (dateType.length == 1) {
                return new String[]{dateType[0], "", "", "", ""};
            } else if (dateType.length == 2) {
                return new String[]{"", dateType[0], "", dateType[1], ""};
            } else if (dateType.length == 3) {
                return new String[]{dateType[0], "", dateType[1], "", dateType[2]};
            }
        }
        return dateType;
    }

    /**
     * loadState starts at -1 and from here on holds the last code: 0 and 3 show the empty view, 1
     * the error view, 2 the no-permission view, and any other code hides all.
     */
    protected void updateEmptyView(PtrClassicFrameLayout ptrClassicFrameLayout, OpenplatFormLoadingView loadingView, int errorCode, String msg) {
        this.loadState = errorCode;
        ImageView emptyImg = (ImageView) ((LinearLayout) ((FrameLayout) loadingView.
                findViewById(R.id.fl_not_more)).findViewById(R.id.layout_empty_auth_data)).getChildAt(0);
        switch (errorCode) {
            case 0:
                emptyImg.setImageResource(R.drawable.ic_error_no_channel);
                // Messages longer than 16 characters are rewritten through StringUtils2 at
                // position 15 before being shown; an empty message falls back to the case's
                // default string.
                if (!TextUtils.isEmpty(msg) && msg.length() > 16) {
                    StringBuilder sb = new StringBuilder();
                    msg = StringUtils2.appendRest(msg, 15, StringUtils2.appendPart(msg, 0, 15, sb, ""), sb);
                }
                loadingView.setNoMoreMessage(TextUtils.isEmpty(msg) ? getString(R.string.home_analysis_error_02) : msg);
                loadingView.showNotMore();
                break;

            case 2:
                emptyImg.setImageResource(R.drawable.ic_error_no_permission);
                if (!TextUtils.isEmpty(msg) && msg.length() > 16) {
                    StringBuilder sb = new StringBuilder();
                    msg = StringUtils2.appendRest(msg, 15, StringUtils2.appendPart(msg, 0, 15, sb, ""), sb);
                }
                loadingView.setNoMoreMessage(TextUtils.isEmpty(msg) ? getString(R.string.home_analysis_error_04) : msg);
                loadingView.showNotMore();

                // Removing the listener and the pull handler leaves the no-permission state with
                // no way to reload from this view.
                loadingView.setLoadingListener(null);
                ptrClassicFrameLayout.setPullToRefresh(false);
                ptrClassicFrameLayout.setPtrHandler(null);
                break;

            case 1:
                emptyImg.setImageResource(R.drawable.ic_error_no_data);
                // The error view always shows the fixed home_analysis_error_03 text and ignores
                // msg.
                loadingView.setFailMessage(getString(R.string.home_analysis_error_03));
                loadingView.showError();
                break;

            case 3:
                emptyImg.setImageResource(R.drawable.ic_error_no_channel);
                if (!TextUtils.isEmpty(msg) && msg.length() > 16) {
                    StringBuilder sb = new StringBuilder();
                    msg = StringUtils2.appendRest(msg, 15, StringUtils2.appendPart(msg, 0, 15, sb, ""), sb);
                }
                loadingView.setNoMoreMessage(TextUtils.isEmpty(msg) ? getString(R.string.home_analysis_error_05) : msg);
                loadingView.showNotMore();
                break;

            default:
                loadingView.hideAll();
        }

    }
}
