package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.AnalysisAuthEvent;
import com.mivaro.snwishdom.home.module.analysis.trade.adapter.RegionAdapter;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.DistrictResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.RegionTargetBean;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryAuthorityTask;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryDistrictTask;
import com.mivaro.snwishdom.home.module.analysis.trade.task.QueryRegionDistributionTask;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.snwishdom.home.module.analysis.widget.RegionDateFilterPopWindow;
import com.mivaro.snwishdom.home.module.analysis.widget.SelectRegionPopupWindow;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.module.compete.util.RightPopWindow;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 区域市场分析页
 */

public class RegionDistributionFragment extends AbstractAnalysisFragment implements View.OnClickListener, RegionAdapter.OnSelectListener {

    PtrClassicFrameLayout refreshLayout;

    TextView dateFilterText;
    RecyclerViewMore recyclerView;
    SelectRegionPopupWindow regionPopupWindow;
    int page = 1;
    final List<RegionTargetBean> regionList = new ArrayList<>();
    final List<AuthorityBrandBean> brandList = new ArrayList<>();

    RegionAdapter adapter;

    private LinearLayout dateFilterLayout;
    private ImageView dateFilterIcon;

    private String currentDateRange;
    private String compareDateRange;

    private RegionDateFilterPopWindow dateFilterPopWindow;
    private RightPopWindow kpiPopWindow;

    int dateTypeIndex = 0;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_analysis_region_distribution, null);
    }

    @Override
    protected void initView() {

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr);

        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(getBaseActivity(), refreshLayout));
        refreshLayout.setPtrHandler(new RegionDistributionFragment$3(this));
        recyclerView = (RecyclerViewMore) rootView.findViewById(R.id.rv_region_distribution);
        final LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setCanLoadMore(true);
        recyclerView.setLayoutManager(manager);
        final int dividerHeight = Utility.dip2px(getBaseActivity(), 1.0F);
        recyclerView.addItemDecoration(new RegionDistributionFragment$4(this, dividerHeight));
        recyclerView.setOnLoadListener(new RegionDistributionFragment$5(this));

        rootView.findViewById(R.id.lin_date).setOnClickListener(this);
        dateFilterLayout = (LinearLayout) rootView.findViewById(R.id.lin_date_filter);
        dateFilterIcon = (ImageView) rootView.findViewById(R.id.ic_date_filter);
        dateFilterText = (TextView) rootView.findViewById(R.id.tv_date_filter);
        rootView.findViewById(R.id.lin_date).setOnClickListener(this);


        recyclerView = (RecyclerViewMore) rootView.findViewById(R.id.rv_region_distribution);

        rootView.findViewById(R.id.tv_screen).setOnClickListener(this);


        dateFilterPopWindow = RegionDateFilterPopWindow.create(getBaseActivity(), new RegionDistributionFragment$6(this));
        dateFilterPopWindow.apply();
        final List<String> dateList = Arrays.asList(getResources().getStringArray(R.array.home_house_date_filter));
        dateFilterPopWindow.setDates(dateList);
        dateFilterText.setText(dateList.get(0));

        regionPopupWindow = new SelectRegionPopupWindow(getBaseActivity(), new RegionDistributionFragment$7(this));
        regionPopupWindow.dismiss();

        kpiPopWindow = new RightPopWindow(getBaseActivity(), 0);
        kpiPopWindow.setAnimationStyle(-1);

    }

    @Override
    public void onRegionSelectClick(TextView view) {
        int[] size = new int[2];
        view.getLocationOnScreen(size);
        regionPopupWindow.showAtLocation((View) view.getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    @Override
    public void tryLazyLoad() {
        if (adapter == null || adapter.getErrorType() != 2) {
            updateIndustryShow(getConditionBean().getBrandCd());
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });

        }

    }

    @Override
    protected void lazyLoad() {


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_date) {
            int[] location = new int[2];
            dateFilterLayout.getLocationOnScreen(location);

            int y = location[1];
            final int height = dateFilterLayout.getHeight();
            final int spareSpace = y + height;
            dateFilterPopWindow.setOffsetY(spareSpace);
            dateFilterPopWindow.showAsDropDown(dateFilterLayout, dateFilterIcon);
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_analysis_trade_area)
                    , getString(R.string.click_code_analysis_trade_area_0EOFLEi)
                    , getString(R.string.click_code_eleid_step_one));
        } else if (v.getId() == R.id.tv_screen) {
            EventBus.getDefault().post(new AnalysisAuthEvent(101));
            getBaseActivity();
            MapUtils.recordClick(getString(R.string.page_id_analysis_trade_area)
                    , getString(R.string.click_code_analysis_trade_area_0EOFLEi)
                    , getString(R.string.click_code_eleid_step_two));
        }
    }


    public void onSuningEvent(ChooseDiyDateEvent event) {
        if ((event.eventId == 200031 || event.eventId == 200032)
                && !("noChoose".equals(event.getStartDate()) && "noChoose".equals(event.getEndDate()))) {
            dateTypeIndex = dateFilterPopWindow.getDateCount() - 1;
            final String timeDesc = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getStartDate()) +
                    " - " + MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", event.getEndDate());
            switch (event.eventId) {
                case 200031:
                    getConditionBean().setBeginDate(event.getStartDate());
                    getConditionBean().setEndDate(event.getEndDate());
                    dateFilterText.setText(timeDesc);
                    currentDateRange = timeDesc;
                    break;
                case 200032:
                    getConditionBean().setBeginCmpDate(event.getStartDate());
                    getConditionBean().setEndCmpDate(event.getEndDate());
                    compareDateRange = timeDesc;
                    break;
                default:
                    break;
            }
            dateFilterPopWindow.getPendingView().setText(timeDesc);
        }
    }

    final void trackPageState(int event) {
        final Intent intent = new Intent(getBaseActivity(), HouseCalendarActivity.class);
        final Bundle bundle = new Bundle();
        final AuthorityResult result = getAuthority(this);
        bundle.putString("startDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", result.getBeginDate()));
        bundle.putString("endDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", result.getEndDate()));
        bundle.putInt("eventId", event);
        String currentStartDate = "";
        String currentEndDate = "";
        try {
            if (event == 200031) {
                if (currentDateRange.contains("-")) {
                    currentStartDate = MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentDateRange.split("-")[0].trim());
                    currentEndDate = MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", currentDateRange.split("-")[1].trim());
                }
            } else if (event == 200032) {
                if (compareDateRange.contains("-")) {
                    currentStartDate = MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", compareDateRange.split("-")[0].trim());
                    currentEndDate = MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", compareDateRange.split("-")[1].trim());

                }
            }
            if (!TextUtils.isEmpty(currentStartDate) && !TextUtils.isEmpty(currentEndDate)) {
                bundle.putString("currentStartDate", currentStartDate);
                bundle.putString("currentEndDate", currentEndDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bundle.putInt("spaceMonth", 13);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public String getPageParam() {
        return getString(R.string.page_id_analysis_trade_area);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_analysis_trade_area);
    }

    @Override
    protected void initData() {
        adapter = new RegionAdapter(regionList, this);
        recyclerView.setAdapter(adapter);

        final List<TargetTrendBean> kpis = new ArrayList<>();

        TargetTrendBean bean = new TargetTrendBean();
        bean.setTargetNm("支付金额");
        bean.setTargetType("PAYAMNT");
        kpis.add(bean);

        TargetTrendBean ahead = new TargetTrendBean();
        ahead.setTargetNm("支付件数");
        ahead.setTargetType("PAYNUM");
        kpis.add(ahead);


        kpiPopWindow.updateItems(false, kpis);
        final TargetTrendBean firstBean = kpis.get(0);
        getConditionBean().setQueryType(firstBean.getTargetType());
        dateTypeIndex = 0;

        final QueryAuthorityTask<AuthorityResult> authorityTask = new QueryAuthorityTask<>(AnalysisPageType.QYFB);
        authorityTask.setCallBack(new RegionDistributionFragment$8(this, getBaseActivity()));
        authorityTask.execute();

        final QueryDistrictTask<DistrictResult> districtTask = new QueryDistrictTask<>();
        districtTask.setCallBack(new RegionDistributionFragment$9(this, getBaseActivity()));
        districtTask.execute();
    }


    void queryRegionDistribution(boolean isAppend) {
        page = isAppend ? page + 1 : 1;
        recyclerView.setCanLoadMore(true);
        final BaseNetTask task = new QueryRegionDistributionTask<>(String.valueOf(page), getConditionBean());
        task.setCallBack(new RegionDistributionFragment$10(this, getBaseActivity(), isAppend));
        task.execute();
    }

    void disableRefresh() {
        refreshLayout.refreshComplete();
        recyclerView.resetLoadState();
        recyclerView.setOnLoadListener(null);
        recyclerView.setCanLoadMore(false);
        recyclerView.setHasLoadMore(false);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setPtrHandler(null);
        refreshLayout.addPtrUIHandler((PtrUIHandler) null);
        refreshLayout.setEnabled(false);
    }

    void updateIndustryShow(String brandCd) {
        if (!brandList.isEmpty() && !TextUtils.isEmpty(brandCd)) {
            for (AuthorityBrandBean item : brandList) {
                if (item != null && brandCd.equals(item.getBrandCd())) {
                    adapter.setChartHidden("0".equals(item.getIndustryShow()));
                    return;
                }
            }
        }

    }

    @Override
    public void onKpiTypeClick(TextView view) {
        kpiPopWindow.show((View) view.getParent(), null, new RightPopWindow.OnSelectItemListener() {
            @Override
            public void onItemSelected(TargetTrendBean data) {
                page = 1;

                adapter.setKpiTypeText(String.format(getString(R.string.home_analysis_kpi_type), data.getTargetNm()));
                getConditionBean().setQueryType(data.getTargetType());
                tryLazyLoad();
            }
        });
    }
}
