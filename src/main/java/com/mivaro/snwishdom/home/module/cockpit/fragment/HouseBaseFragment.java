/*
 * Base for cockpit fragments. Each instance owns one HouseFilterBean, and authority results are
 * cached in a static map keyed by the concrete class's simple name, so the cache outlives the
 * instance. applyDefaultFilter selects the first brand, department, channel and terminal of a
 * result, saves it and posts a drawer event. Subclasses supply tryLazyLoad.
 */
package com.mivaro.snwishdom.home.module.cockpit.fragment;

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
import com.mivaro.snwishdom.home.module.cockpit.HouseDrawerLayoutEvent;
import com.mivaro.snwishdom.home.module.cockpit.LazyHouseFragment;
import com.mivaro.snwishdom.home.module.cockpit.bean.HouseFilterBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HouseBaseFragment extends LazyHouseFragment implements IAuthority<AuthorityResult> {

    /**
     * A null result is stored as an empty AuthorityResult. The Gson round trip stores a separate
     * object, so later changes to the argument do not reach the cache. Only JsonSyntaxException is
     * caught.
     */
    public  void saveAuthorityResult(AuthorityResult result) {
        try {
            if (result == null) {
                result = new AuthorityResult();
            }
            String resultJsonString = new Gson().toJson(result);
            authorityResultCache.put(getClass().getSimpleName(), new Gson().fromJson(resultJsonString, AuthorityResult.class));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public void applyDefaultFilter(AuthorityResult result) {
        //默认时间类型为实时
        filterBean.setTimeType("RT");
        if (result != null) {
            // Only the begin and end dates are cleared; the comparison dates keep their values.
            filterBean.setBeginDate("");
            filterBean.setEndDate("");
            List<AuthorityBrandBean> brandList = result.getAuthorityInfoList();
            if (brandList != null && !brandList.isEmpty()) {
                // The first brand and its first department are marked checked and their positions
                // set to 0 before saving, so the cached copy carries these selections.
                AuthorityBrandBean brandBean = brandList.get(0);
                if (brandBean != null) {
                    brandBean.setChecked(true);
                    filterBean.setBrandCd(brandBean.getBrandCd());
                    filterBean.setBrandNm(brandBean.getBrandNm());
                    filterBean.setFirstCodePos(0);

                    List<AuthoritySecondCategory> deptList = brandBean.getDeptCates();
                    if (deptList != null && !deptList.isEmpty()) {
                        AuthoritySecondCategory deptBean = deptList.get(0);
                        if (deptBean != null) {
                            deptBean.setChecked(true);
                            filterBean.setDeptCd(deptBean.getDeptCd());
                            filterBean.setDeptNm(deptBean.getDeptNm());
                            filterBean.setL2GdsGroupCd(deptBean.getL2GdsGroupCd());
                            filterBean.setL2GdsGroupNm(deptBean.getL2GdsGroupNm());
                            filterBean.setSecondCodePos(0);
                        }
                    }
                }
            }

            List<ChannelInfoBean> channelList = result.getChList();
            if (channelList != null && !channelList.isEmpty()) {
                // The first channel and its first terminal are chosen the same way. A missing or
                // empty list leaves the filter's earlier values.
                ChannelInfoBean channelBean = channelList.get(0);
                if (channelBean != null) {
                    channelBean.setChecked(true);
                    filterBean.setChCd(channelBean.getChCd());
                    filterBean.setChName(channelBean.getChNm());
                    List<TerminalBean> terminalList = channelBean.getTerList();
                    if (terminalList != null && !terminalList.isEmpty()) {
                        TerminalBean terminalBean = terminalList.get(0);
                        if (terminalBean != null) {
                            terminalBean.setChecked(true);
                            filterBean.setTerCd(terminalBean.getTerCd());
                        }
                    }
                }
            }
        } else {
            result = new AuthorityResult();
        }

        saveAuthorityResult(result);
        // The event carries the same class simple name that keys the cache.
        EventBus.getDefault().post(new HouseDrawerLayoutEvent(getClass().getSimpleName()));

    }

    protected void showCurrentDate(TextView dateFilterText) {
        // Reads this class's cached result. An empty current date leaves the label as it was.
        String currentDate = getAuthorityResult(this).getCurrentDate();
        if (!TextUtils.isEmpty(currentDate)) {
            dateFilterText.setText(String.format(getString(R.string.home_analysis_format2), MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", currentDate)));
        }
    }

    private final HouseFilterBean filterBean = new HouseFilterBean();

    public HouseFilterBean getFilterBean() {
        return filterBean;
    }

    /**
     * Static and keyed by simple name, so every instance of one class shares an entry, and two
     * classes with the same simple name would share one too.
     */
    public final static Map<String, AuthorityResult> authorityResultCache = new HashMap<>();

    public AuthorityResult getAuthorityResult(Fragment instance) {
        // Keys on the class of the given instance, not on this. On a miss it stores and returns an
        // empty result, so it never returns null.
        AuthorityResult result = authorityResultCache.get(instance.getClass().getSimpleName());
        if (result == null) {
            result = new AuthorityResult();
            authorityResultCache.put(instance.getClass().getSimpleName(), result);
        }
        return result;
    }

    /**
     * Called after date changes to re-render from the current filter bean.
     */
    public abstract void tryLazyLoad();

}
