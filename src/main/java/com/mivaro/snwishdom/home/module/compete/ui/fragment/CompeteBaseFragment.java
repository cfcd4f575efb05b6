/*
 * Base for compete screen fragments that turns a permission result into the current filter and
 * keeps a copy of that result for each fragment class. applyAuthorityResult picks the first brand,
 * department, channel and terminal, writes their codes into the condition bean, stores the result
 * through saveResult and then posts a drawer event carrying the class name. findResult reads the
 * stored copy back by class name and creates an empty one when none exists. showCurrentDate uses
 * that copy to show the result's date, while subclasses supply lazy loading and refreshData.
 */
package com.mivaro.snwishdom.home.module.compete.ui.fragment;

import android.app.Fragment;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthoritySecondCategory;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelInfoBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.TerminalBean;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.IAuthority;
import com.mivaro.snwishdom.home.module.cockpit.LazyHouseFragment;
import com.mivaro.snwishdom.home.module.compete.CompeteDrawerLayoutEvent;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CompeteBaseFragment extends LazyHouseFragment implements IAuthority<AuthorityResult> {

    /**
     * Static map keyed by class simple name, so all instances of one subclass read and overwrite
     * the same entry, and entries outlive the fragments that wrote them.
     */
    public static final Map<String, AuthorityResult> authorityResults = new HashMap<>();
    /**
     * Filter filled in place by applyAuthorityResult and handed out by reference through
     * getConditionBean, so holders of that reference see later changes.
     */
    private final CommonConditionBean conditionBean = new CommonConditionBean();

    public abstract void tryLazyLoad();

    /**
     * 按当前筛选条件重新加载页面数据
     */
    public abstract void refreshData();

    /*
     * 保存权限信息结果
     */
    public void saveResult(AuthorityResult authorityResult) {
        // A null argument is stored as an empty result. The Gson round trip stores a new instance
        // rebuilt from the argument's JSON, so later edits to the argument do not reach the map.
        // Only JsonSyntaxException is caught, and in that case nothing is stored.
        try {
            if (authorityResult == null)
                authorityResult = new AuthorityResult();
            String str = new Gson().toJson(authorityResult);
            authorityResults.put(getClass().getSimpleName(), new Gson().fromJson(str, AuthorityResult.class));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置筛选条件
     */
    public void applyAuthorityResult(AuthorityResult authorityResult) {
        // With null, the condition bean is left untouched, but an empty result is still saved and
        // the event is still posted.
        if (authorityResult == null) {
            authorityResult = new AuthorityResult();
        } else {
            // Dates are cleared each time a real result is applied, before brand and channel are
            // chosen.
            conditionBean.setBeginDate("");
            conditionBean.setEndDate("");
            // 设置品牌
            List<AuthorityBrandBean> brandList = authorityResult.getAuthorityInfoList();
            // Only the first entry at each level is used. It is marked checked on the argument
            // before saveResult runs, so the stored copy carries the checked flags. The department
            // is read only when a first brand exists, and an empty list leaves the earlier brand
            // or department codes in the bean.
            if (brandList != null && !brandList.isEmpty()) {
                AuthorityBrandBean brandBean = brandList.get(0);
                if (brandBean != null) {
                    brandBean.setChecked(true);
                    conditionBean.setBrandCd(brandBean.getBrandCd());
                    conditionBean.setBrandNm(brandBean.getBrandNm());
                    // 设置部门
                    List<AuthoritySecondCategory> deptList = brandBean.getDeptCates();
                    if (deptList != null && !deptList.isEmpty()) {
                        AuthoritySecondCategory secondCategory = deptList.get(0);
                        if (secondCategory != null) {
                            secondCategory.setChecked(true);
                            conditionBean.setDeptCd(secondCategory.getDeptCd());
                            conditionBean.setDeptNm(secondCategory.getDeptNm());
                            conditionBean.setL2GdsGroupCd(secondCategory.getL2GdsGroupCd());
                            conditionBean.setL2GdsGroupNm(secondCategory.getL2GdsGroupNm());
                        }
                    }
                }
            }

            // 设置渠道信息
            List<ChannelInfoBean> infoBeans = authorityResult.getChList();
            // Channel and terminal follow the same first-entry rule, whether or not a brand was
            // found.
            if (infoBeans != null && !infoBeans.isEmpty()) {
                ChannelInfoBean channelInfoBean = infoBeans.get(0);
                if (channelInfoBean != null) {
                    channelInfoBean.setChecked(true);
                    conditionBean.setChCd(channelInfoBean.getChCd());
                    List<TerminalBean> terBeans = channelInfoBean.getTerList();
                    if (terBeans != null && !terBeans.isEmpty()) {
                        TerminalBean terBean = terBeans.get(0);
                        if (terBean != null) {
                            terBean.setChecked(true);
                            conditionBean.setTerCd(terBean.getTerCd());
                        }
                    }
                }
            }
        }
        // 保存配置信息
        saveResult(authorityResult);
        // Posted after saving, so a listener that calls findResult for this class sees the new
        // copy.
        EventBus.getDefault().post(new CompeteDrawerLayoutEvent(getClass().getSimpleName()));
    }

    protected void showCurrentDate(TextView tvDate) {

        // findResult never returns null, so no null check is needed here.
        AuthorityResult authorityResult = findResult(this);

        String currentDate = authorityResult.getCurrentDate();

        String format = "yyyyMMdd";

        String dateLong = "yyyy/MM/dd";

        // The stored date is read as yyyyMMdd and shown as yyyy/MM/dd inside the
        // home_analysis_format2 string. An empty date leaves the view's text unchanged.
        if (!TextUtils.isEmpty(currentDate)) {
            tvDate.setText(String.format(getString(R.string.home_analysis_format2), MapUtils.reformatDate(format, dateLong, currentDate)));
        }
    }

    public CommonConditionBean getConditionBean() {
        return conditionBean;
    }

    /**
     * 根据保存过的Key查询配置信息
     */
    public AuthorityResult findResult(Fragment fragment) {
        // Keys by the argument's class rather than this one, so a fragment can read another
        // class's stored result. When nothing is stored, it saves an empty result but returns the
        // local instance. That instance is not the object placed in the map, because saveResult
        // stores a rebuilt copy.
        String key = fragment.getClass().getSimpleName();
        AuthorityResult authorityResult = authorityResults.get(key);
        if (authorityResult == null) {
            authorityResult = new AuthorityResult();
            saveResult(authorityResult);
        }
        return authorityResult;
    }

}
