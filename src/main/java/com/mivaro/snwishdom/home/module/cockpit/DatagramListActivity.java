/*
 * Lists monthly data reports, filters them by date and by brand, department and second-level
 * group, and opens a tapped report in a web view. initData binds the views and wires the retry,
 * pull-to-refresh and filter clicks. initView then reads the intent extras, builds the brand popup
 * and the date picker from the AuthorityResult, and issues the first request. Filter state is kept
 * in the brandCode, deptCode, l2GroupCode, year and month fields: the picker and popup callbacks
 * rewrite these fields and then call refreshData, whose refresh start calls loadData with them.
 * loadData's callback chooses between the list, an empty state and an error state.
 */
package com.mivaro.snwishdom.home.module.cockpit;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.widget.StockFilterPopWindow;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.cockpit.adapter.DataGramListAdapter;
import com.mivaro.snwishdom.home.module.cockpit.adapter.OnDataGramClickListener;
import com.mivaro.snwishdom.home.module.cockpit.bean.datagram.HouseDataGramBean;
import com.mivaro.snwishdom.home.module.cockpit.controller.HouseController;
import com.mivaro.snwishdom.home.module.cockpit.widget.datepick.CustomDatePicker;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.route.Router;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 数据报告列表页
 */

public class DatagramListActivity extends HomeBaseActivity implements View.OnClickListener {

    /**
     * Brand tree and current date from the "authResult" extra; when it is absent, neither the date
     * picker nor the brand popup is created.
     */
    private AuthorityResult authorityResult;
    /**
     * Initial selection handed to datePicker.show. It first holds the yyyyMMdd current date from
     * authorityResult, is replaced by the intent's "yearStr" text before the picker is built, and
     * after each pick holds the picker's result string.
     */
    private String currentDate;
    private LinearLayout dateFilterLayout;
    private TextView dateFilterText;
    private LinearLayout brandFilterLayout;
    private TextView brandFilterText;
    private ImageView brandFilterIcon;
    private OpenplatFormLoadingView loadingView;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private DataGramListAdapter adapter;
    private List<HouseDataGramBean.HouseDataGramBeanItem> dataGramList;
    private CustomDatePicker datePicker;
    private StockFilterPopWindow filterPopWindow;
    private String brandCode;
    private String deptCode;
    private String l2GroupCode;
    /**
     * year and month are the date filter passed to loadData. Both are emptied for the "全部" choice,
     * and only month is emptied for a year-only choice.
     */
    private String year;
    private String month;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_datagram_list;
    }

    @Override
    public void onClick(View v) {
        // Each branch checks for null because the picker exists only when authorityResult was
        // present, and the popup exists only when its brand list was also non-empty.
        if(v.getId() == R.id.lin_date_filter && datePicker != null){
            datePicker.show(currentDate);
            //事件埋点
            MapUtils.recordClick(getString(R.string.page_id_cockpit_datagram_list),getString(R.string.click_code_cockpit_datagram_1RLXYaD),getString(R.string.click_code_eleid_step_one));
        }else if(v.getId() == R.id.lin_brand_filter && filterPopWindow != null){
            // The popup's vertical offset is 92dp plus the filter bar's height plus the status bar
            // height. It is recomputed on each tap, using the bar's laid-out height at that
            // moment.
            int statusBarHeight = MapUtils.statusBarHeight(this);
            int height = brandFilterLayout.getHeight() + statusBarHeight;
            int offsetY = MapUtils.dp2px(this,92.0F) + height;
            filterPopWindow.setOffsetY(offsetY);
            filterPopWindow.showAsDropDown(brandFilterLayout,brandFilterIcon);
            //事件埋点
            MapUtils.recordClick(getString(R.string.page_id_cockpit_datagram_list),getString(R.string.click_code_cockpit_datagram_1RLXYaD),getString(R.string.click_code_eleid_step_two));
        }

    }

    /**
     * Returns the same page id string that the click records in this class pass to
     * MapUtils.recordClick.
     */
    @Override
    public String getPageParams() {
        return getString(R.string.page_id_cockpit_datagram_list);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_name_cockpit_datagram_list);
    }

    @Override
    protected void initView() {

        authorityResult = (AuthorityResult) getIntent().getSerializableExtra("authResult");
        final String brandCd = getIntent().getStringExtra("brandCd");
        String deptCd = getIntent().getStringExtra("deptCd");
        String l2GdsGroupCd = getIntent().getStringExtra("l2GdsGroupCd");
        String date = getIntent().getStringExtra("yearStr");
        String filterText = getIntent().getStringExtra("filterStr");
        int parentPostion = getIntent().getIntExtra("firstCodePos",0);
        int childPosition = getIntent().getIntExtra("secondCodePos",0);

        this.brandCode = brandCd;
        this.deptCode = deptCd;
        this.l2GroupCode = l2GdsGroupCd;
        // The caller's label texts are shown only when all five extras are non-empty; otherwise
        // the labels stay blank as initData left them. The three codes are stored either way.
        if(!TextUtils.isEmpty(brandCd) && !TextUtils.isEmpty(deptCd)
                && !TextUtils.isEmpty(l2GdsGroupCd) && !TextUtils.isEmpty(date) && !TextUtils.isEmpty(filterText)){

            dateFilterText.setText(date);
            brandFilterText.setText(filterText);
        }
        if(authorityResult!=null){
            final List<AuthorityBrandBean> mDatas = authorityResult.getAuthorityInfoList();
            currentDate = authorityResult.getCurrentDate();
            // The initial date filter is the whole current year: year is taken from currentDate
            // and month is empty.
            this.year = MapUtils.reformatDate("yyyyMMdd","yyyy",currentDate);
            this.month = "";

            String currentMonth = MapUtils.reformatDate("yyyyMMdd","MM",currentDate);
            // The picker's range starts on day 01 of the current month two years back and ends at
            // the current date. For a current date in year Y and month M, minDate is the yyyyMMdd
            // text for day 01 of month M in year Y-2.
            int reducedYear = Integer.parseInt(year) - 2;
            String maxDate = currentDate;
            String minDate = String.valueOf(reducedYear) + currentMonth + "01";
            // The popup and the first request are made only with a non-empty brand list; otherwise
            // no request is issued here.
            if(mDatas != null && mDatas.size() != 0) {
                showBrandFilter(parentPostion,childPosition,authorityResult.getAuthorityInfoList());
                filterPopWindow.setSelectPosition(parentPostion,childPosition);
                loadData(brandCode,deptCode,l2GroupCode,year,month);
            }
            SimpleDateFormat resultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            SimpleDateFormat origFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            SimpleDateFormat customFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);

            try{
                // currentDate switches to the intent's "yearStr" text before the picker exists, so
                // that text is what datePicker.show receives first. A parse failure is printed,
                // and the failing date and any date after it stay in yyyyMMdd form.
                currentDate = date;
                minDate = resultFormat.format(origFormat.parse(minDate));
                maxDate = resultFormat.format(origFormat.parse(maxDate));
            }catch (ParseException e){
                e.printStackTrace();
            }
            datePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                @Override
                public void handle(String datetime) {
                    // The picker result comes in three forms. "全部" clears both year and month.
                    // Text containing "年" but not "月" is a year-only choice: "年" is stripped to
                    // give year, and month is cleared. Anything else is parsed as "yyyy-MM-dd
                    // HH:mm" for year and month and is shown as "yyyy年MM月". In the first branch
                    // year still refers to the field. In the second branch a local year shadows
                    // the field, hence the explicit DatagramListActivity.this.
                    try{
                        currentDate = datetime;
                        if("全部".equals(datetime)){
                            dateFilterText.setText("全部");
                            year = "";
                            month = "";
                        }else if(datetime.contains("年") && !datetime.contains("月")){
                            final String year = datetime;
                            dateFilterText.setText(year);
                            DatagramListActivity.this.year = year.replace("年","").trim();
                            DatagramListActivity.this.month = "";
                        }else{
                            year = MapUtils.reformatDate("yyyy-MM-dd HH:mm","yyyy",datetime);
                            month = MapUtils.reformatDate("yyyy-MM-dd HH:mm","MM",datetime);
                            // If this parse fails, year and month are already updated, but the
                            // label keeps its old text and refreshData is skipped because the
                            // exception jumps past it.
                            String time = customFormat.format(resultFormat.parse(datetime));
                            dateFilterText.setText(time);
                        }
                        refreshData();
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                }
            },minDate,maxDate);
            datePicker.setTimeVisible(false);
            datePicker.setLoop(false);

        }
        dataGramList = new ArrayList<>();
        // A tapped report is routed to the web view page with its title, url and a type of
        // "DataGram", and the click is then recorded.
        adapter = new DataGramListAdapter(this,dataGramList,new OnDataGramClickListener() {
            @Override
            public void onDataGramClick(String title,String url) {
                Bundle bundle = new Bundle();
                bundle.putCharSequence("title",title);
                bundle.putCharSequence("url",url);
                bundle.putCharSequence("type","DataGram");
                Router.getInstance().navigate(DatagramListActivity.this,"/webview/SnWisdomWebViewActivity",bundle);
                //事件埋点
                MapUtils.recordClick(getString(R.string.page_id_cockpit_datagram_list),getString(R.string.click_code_cockpit_datagram_062mjNY),getString(R.string.click_code_eleid_step_one));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

        applyStatusBarColor(R.color.home_color_ffffff, true, false);

        View top = findViewById(com.mivaro.supplychain.componentwiget.R.id.head);
        TextView tvTitle = top.findViewById(com.mivaro.supplychain.componentwiget.R.id.tv_title);
        tvTitle.setText("数据报告");
        ImageView ivLeft = (ImageView) top.findViewById(R.id.iv_back);
        ivLeft.setImageResource(R.drawable.ic_home_back);
        top.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatagramListActivity.this.finishActivity();
            }
        });

        dateFilterLayout = (LinearLayout) findViewById(R.id.lin_date_filter);
        ImageView date_filter_icon = (ImageView) findViewById(R.id.ic_date_filter);

        dateFilterText = (TextView) findViewById(R.id.tv_date_filter);
        dateFilterText.setText("");
        brandFilterLayout = (LinearLayout) findViewById(R.id.lin_brand_filter);
        brandFilterText = (TextView) findViewById(R.id.tv_brand_filter);
        brandFilterText.setText("");
        brandFilterIcon = (ImageView) findViewById(R.id.ic_brand_filter);
        recyclerView = (RecyclerView) findViewById(R.id.rv_data_gram);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        // Adds a 1dp gap below every row except the last, so the gaps appear only between items.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);

                RecyclerView.Adapter adapter = parent.getAdapter();

                if (pos != adapter.getItemCount() - 1) {
                    outRect.bottom = Utility.dip2px(DatagramListActivity.this, 1.0f);
                }
            }
        });

        loadingView = (OpenplatFormLoadingView) findViewById(R.id.loading_view);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh);
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        // A tap on the empty state or the error state shows the loading view and requests again
        // with the current filter fields.
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                loadData(brandCode,deptCode,l2GroupCode,year ,month);
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                loadData(brandCode,deptCode,l2GroupCode,year ,month);
            }
        });

        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        // Every refresh reloads with the current filter fields, whether the user pulled or
        // refreshData started it. refreshComplete in loadData's callback ends the refresh.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(brandCode,deptCode,l2GroupCode,year,month);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start a refresh only while the list is scrolled to its top.
                return MapUtils.isScrolledToTop(content);
            }
        });


        dateFilterLayout.setOnClickListener(this);
        brandFilterLayout.setOnClickListener(this);
    }
    /**
     * autoRefresh is posted to the refresh layout's queue, so it runs after the current callback
     * returns, and the resulting onRefreshBegin issues loadData. The filter callbacks update their
     * fields before calling this, so the request sees the new values.
     */
    public void refreshData(){
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }
    /**
     * 展示品牌/品类过滤器
     *
     * @param parentPosition
     * @param childPosition
     * @param mDatas
     */
    public void showBrandFilter(int parentPosition, int childPosition, final List<AuthorityBrandBean> mDatas) {

       // createAt returns a BasePopup, which is applied and then stored as a StockFilterPopWindow
       // so that onClick can set its offset and show it.
       final BasePopup popup =
               StockFilterPopWindow.createAt(this, parentPosition, childPosition, mDatas, new StockFilterPopWindow.OnSelectBrandListener() {
                    @Override
                    public void onBrandSelected(int parentPosition, int childPosition,String brandCode,String deptCode,String l2GroupCode) {

                        // The label needs mDatas, so with no data the selection is ignored and no
                        // request is made.
                        if (mDatas == null || mDatas.size() == 0) {
                            return;
                        }

                        // The label joins the brand, department and group names from mDatas at the
                        // chosen positions, while the codes stored below come from the callback's
                        // arguments.
                        String brandFilterDesc = mDatas.get(parentPosition).getBrandNm() + "-"
                                + mDatas.get(parentPosition).getDeptCates().get(childPosition).getDeptNm() + "-"
                                + mDatas.get(parentPosition).getDeptCates().get(childPosition).getL2GdsGroupNm();
                        brandFilterText.setText(brandFilterDesc);
                        DatagramListActivity.this.brandCode = brandCode;
                        DatagramListActivity.this.deptCode = deptCode;
                        DatagramListActivity.this.l2GroupCode = l2GroupCode;
                        loadingView.showLoading();
                        refreshData();
                    }
                });
        popup.apply();
        filterPopWindow = (StockFilterPopWindow) popup;
    }


    private void loadData(String brandCode,String deptCode,String l2GroupCode,String year,String month) {

        // The arguments are sent exactly as given; every caller in this class passes the current
        // filter fields.
        HouseController.getInstance(this).requestMonthlyData(brandCode, deptCode, l2GroupCode,year ,month, new AjaxCallBackWrapper<HouseDataGramBean>(this) {
            @Override
            public void handleErrorType(int errorType) {
                // A failed request stops the refresh animation and shows the error state, and a
                // tap on that state retries.
                refreshLayout.refreshComplete();
                loadingView.showError();
            }

            @Override
            public void handleResult(HouseDataGramBean result) {
                // returnFlag "Y" with a non-empty list shows the items. "Y" with a null or empty
                // list shows the no-data state, and any other flag shows the error state. A null
                // result only stops the refresh animation and leaves the loading view as it was.
                HouseDataGramBean dataGramBean = (HouseDataGramBean) result;
                refreshLayout.refreshComplete();
                if(dataGramBean != null){
                    if("Y".equals(dataGramBean.getReturnFlag())){
                        List<HouseDataGramBean.HouseDataGramBeanItem> list = dataGramBean.getDataList();
                        if(list != null && !list.isEmpty()){
                            loadingView.hideAll();
                            adapter.setItems(dataGramBean.getDataList());
                        }else {
                            loadingView.showNotMore();
                        }
                    }else{
                        loadingView.showError();
                    }
                }
            }
        });
    }
}
