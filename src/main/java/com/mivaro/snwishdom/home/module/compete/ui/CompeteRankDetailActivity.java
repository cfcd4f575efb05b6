/*
 * Shows a paged ranking of competing brands or goods for a condition bean taken from the intent,
 * with a popup for choosing the ranking measure. initData finds the views and wires back, retry,
 * pull-to-refresh and load-more. initView then builds the measure list from the channel code,
 * applies the preselected index and triggers an automatic refresh. Each load goes through
 * loadData, which tracks pageNo, fills rankList in place for the adapter and records timing
 * through ModuleStatistic calls that start with the module opened in initView. Choosing a new
 * measure rewrites the bean's order key and refreshes the list, and onStop posts the popup's
 * current selection on the event bus.
 */
package com.mivaro.snwishdom.home.module.compete.ui;

import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.compete.adapter.CompeteRankAdapter;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteRankBean;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteRankResult;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;
import com.mivaro.snwishdom.home.module.compete.event.CompeteRankOrderEvent;
import com.mivaro.snwishdom.home.module.compete.task.QueryCompeteRankTask;
import com.mivaro.snwishdom.home.module.compete.util.RightPopWindow;
import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.utils.ModuleStatistic;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 竞品排名详情
 */
public class CompeteRankDetailActivity extends HomeBaseActivity implements View.OnClickListener {

    OpenplatFormLoadingView loadingView;
    PtrClassicFrameLayout refreshLayout;
    RecyclerViewMore recyclerView;
    private LinearLayout rankTypeLayout;
    private TextView rankTypeName;
    private ImageView arrowView;
    private TextView rankTitle;

    CommonConditionBean conditionBean;
    CompeteRankAdapter adapter;
    /**
     * Bottom gap under each row in pixels, computed from 1dp in initView. It is static, so every
     * instance shares it and sees the last value computed.
     */
    static int itemSpacing;
    private HeaderBuilder headerBuilder;
    private RightPopWindow rightPopWindow;
    final List<CompeteRankBean> rankList = new ArrayList<>();
    /**
     * The 1-based page last requested: loadData raises it for a load-more, resets it for a
     * refresh, and the error callback steps it back.
     */
    int pageNo = 1;
    /**
     * Index of the preselected measure from the intent, defaulting to 0. It is handed to the popup
     * and is applied to the bean only if it falls within range.
     */
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compete_rank_detail;
    }

    @Override
    public void onClick(View v) {
        // Only the rank-type row is routed here. The chosen item's type becomes the bean's order
        // key before the refresh, so the reload queries page 1 with the new ordering.
        if (v.getId() == R.id.lin_rank_type) {
            rightPopWindow.show(rankTypeLayout, arrowView, new RightPopWindow.OnSelectItemListener() {
                @Override
                public void onItemSelected(TargetTrendBean targetTrendBean) {
                    rankTypeName.setText(targetTrendBean.getTargetNm());
                    conditionBean.setOrderBy(targetTrendBean.getTargetType());
                    // The refresh is posted to the layout's queue, so it starts on a later UI pass
                    // rather than inside the popup callback. autoRefresh leads to onRefreshBegin
                    // and loadData(false).
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.autoRefresh();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onStop() {
        // This is posted before super.onStop on every stop, not only when the screen finishes, so
        // subscribers get the popup's selected index each time the screen leaves view.
        EventBus.getDefault().post(new CompeteRankOrderEvent(rightPopWindow.getSelectedPosition()));
        super.onStop();
    }

    @Override
    protected void initView() {
        // Opens the timing module that handleResult later records into and ends; the key string
        // must match the one used there.
        ModuleStatistic.getInstance().startModule(getString(R.string.home_page_compete_rank), NetConstant.competeTopDataUrl);
        itemSpacing = Utility.dip2px(this, 1f);
        conditionBean = (CommonConditionBean) getIntent()
                .getSerializableExtra("condition");
        // A missing extra falls back to a new empty bean, so the calls below always have an object
        // to read from.
        if (conditionBean == null) {
            conditionBean = new CommonConditionBean();
        }
        // A rank type of exactly BRAND picks the brand strings here and below and tells the
        // adapter to show brands. Any other value, null included, picks the goods strings.
        headerBuilder.setTitle(getString("BRAND".equals(conditionBean.getRankType()) ? R.string.home_compete_brand_rank_detail : R.string.home_compete_goods_rank_detail));
        position = getIntent().getIntExtra("position", 0);
        rightPopWindow = new RightPopWindow(this, position);
        rankTitle.setText(getString("BRAND".equals(conditionBean.getRankType()) ? R.string.home_compete_brand : R.string.home_compete_goods_name));
        adapter = new CompeteRankAdapter(this, rankList, "BRAND".equals(conditionBean.getRankType()));
        adapter.setShowAll(false);
        recyclerView.setAdapter(adapter);
        String chCd = conditionBean.getChCd();
        boolean showLinf = false;
        List nameList = new ArrayList<String>();
        List codeList = new ArrayList<String>();
        // The channel code picks a pair of parallel resource arrays, one of names for display and
        // one of codes for the order key. UNLINE or ONMAONING give the offline set, and ALL,
        // ONLINE or ONYIGOU give the online set and also set showLinf. Any other code leaves both
        // lists empty, so the popup gets no items.
        if ("UNLINE".equals(chCd) || "ONMAONING".equals(chCd)) {
            nameList = Arrays.asList(getResources().getStringArray(R.array.home_compete_rank_name_unline));
            codeList = Arrays.asList(getResources().getStringArray(R.array.home_compete_rank_type_unline));
        } else if ("ALL".equals(chCd) || "ONLINE".equals(chCd) || "ONYIGOU".equals(chCd)) {
            nameList = Arrays.asList(getResources().getStringArray(R.array.home_compete_rank_name_online));
            codeList = Arrays.asList(getResources().getStringArray(R.array.home_compete_rank_type_online));
            showLinf = true;
        }
        ArrayList<TargetTrendBean> targetList = new ArrayList<>();
        // Names and codes are paired by index, so the code array must be at least as long as the
        // name array or get(i) throws. A shorter name array simply drops the extra codes.
        for (int i = 0; i < nameList.size(); i++) {
            TargetTrendBean targetTrendBean = new TargetTrendBean();
            targetTrendBean.setTargetNm((String) nameList.get(i));
            targetTrendBean.setTargetType((String) codeList.get(i));
            targetList.add(targetTrendBean);
        }
        rightPopWindow.updateItems(showLinf, targetList);
        // An out-of-range position, for example 5 with four items or any index when the list is
        // empty, leaves the bean's order key and the label unchanged.
        if (position >= 0 && position < targetList.size()) {
            conditionBean.setOrderBy(targetList.get(position).getTargetType());
            rankTypeName.setText(targetList.get(position).getTargetNm());
        }
        // The first load starts through the refresh header, so it shows the pull indicator and
        // takes the same onRefreshBegin path as a manual pull.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        this.applyStatusBarColor(R.color.home_color_ffffff, true, false);
        headerBuilder = new HeaderBuilder(this);
        ImageView backView = (ImageView) headerBuilder.headView.findViewById(R.id.iv_back);
        backView.setImageResource(R.drawable.ic_home_back);
        headerBuilder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CompeteRankDetailActivity.this.finishActivity();
                    }
                });

        loadingView = (OpenplatFormLoadingView) findViewById(R.id.load_rank_detail);
        // The loading view's three state frames are given a white background. These ids must exist
        // inside the loading view's layout, or the calls below fail.
        FrameLayout flLoading = (FrameLayout) loadingView.findViewById(R.id.fl_loading);
        FrameLayout flError = (FrameLayout) loadingView.findViewById(R.id.fl_error);
        FrameLayout flNotMore = (FrameLayout) loadingView.findViewById(R.id.fl_not_more);
        flLoading.setBackgroundColor(ContextCompat.getColor(this, R.color.home_color_ffffff));
        flError.setBackgroundColor(ContextCompat.getColor(this, R.color.home_color_ffffff));
        flNotMore.setBackgroundColor(ContextCompat.getColor(this, R.color.home_color_ffffff));
        
        LinearLayout layoutEmpty = (LinearLayout) flNotMore.findViewById(R.id.layout_empty_auth_data);
        // This assumes the empty-state layout's first child is an ImageView; any other first child
        // makes the cast throw.
        ImageView ivEmpty = (ImageView) layoutEmpty.getChildAt(0); 
        ivEmpty.setImageResource(R.drawable.ic_error_no_data);
        
        loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
        loadingView.setFailMessage(getString(R.string.home_error_msg));
        loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
            @Override
            public void onNotMoreClick() {
                loadingView.showLoading();
                loadData(false);
            }

            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                loadData(false);
            }
        });

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_compete);
        refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(this, refreshLayout));
        // A pull reloads page 1, and checkCanDoRefresh lets it start only when the helper reports
        // the list content at its top.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return MapUtils.isScrolledToTop(content);
            }
        });
        recyclerView = (RecyclerViewMore) findViewById(R.id.rv_rank_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(CompeteRankDetailActivity.this));
        recyclerView.setHasFixedSize(true);
        // Load-more is on here; reaching the end of the list calls loadData(true) to fetch the
        // next page.
        recyclerView.setCanLoadMore(true);
        // Adds itemSpacing below every row, including the last one.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = itemSpacing;
            }
        });
        recyclerView.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
        rankTypeLayout = (LinearLayout) findViewById(R.id.lin_rank_type);
        rankTypeName = (TextView) findViewById(R.id.tv_rank_type_name);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        rankTitle = (TextView) findViewById(R.id.tv_rank_title);
        rankTypeLayout.setOnClickListener(this);
    }

    /**
     * Each call builds a new task with the page number passed as a string. pageNo is changed
     * before the request, so a load-more from page 2 asks for page 3.
     */
    private void loadData(final boolean isLoadMore) {
        pageNo = isLoadMore ? pageNo + 1 : 1;
        final QueryCompeteRankTask task = new QueryCompeteRankTask<>(String.valueOf(pageNo), conditionBean);
        task.setCallBack(new AjaxCallBackWrapper<CompeteRankResult>(this) {
            @Override
            public void handleResult(CompeteRankResult result) {
                // Module time and view start are recorded before the list is touched, and view end
                // and module end after it, on both the Y and the non-Y paths.
                ModuleStatistic.getInstance().recordModuleTime(getString(R.string.home_page_compete_rank), task.getVolleyManager());
                ModuleStatistic.getInstance().recordViewStart(getString(R.string.home_page_compete_rank));
                refreshLayout.refreshComplete();
                recyclerView.resetLoadState();
                // The overlay is hidden on every result, so a non-Y result keeps the previous rows
                // visible and only shows a toast.
                loadingView.hideAll();
                if ("Y".equalsIgnoreCase(result.getReturnFlag())) {
                    // Each page is counted as 10 rows. With a total of 25, page 2 gives 20, which
                    // is below 25, so load-more stays on; page 3 gives 30, so it stops.
                    if (pageNo * 10 >= result.getTotalCount()) {
                        recyclerView.setHasLoadMore(false);
                    } else {
                        recyclerView.setHasLoadMore(true);
                    }
                    // A refresh replaces the contents of rankList and a load-more appends to it.
                    // The adapter reads this same list, so notifyDataSetChanged is what makes the
                    // change visible.
                    if (!isLoadMore) {
                        rankList.clear();
                    }
                    rankList.addAll(result.getBean());
                    adapter.notifyDataSetChanged();
                } else {
                    showYunTaiToast(result.getErrorMsg());
                }
                ModuleStatistic.getInstance().recordViewEnd(getString(R.string.home_page_compete_rank));
                ModuleStatistic.getInstance().endModule(getString(R.string.home_page_compete_rank));
            }

            @Override
            public void handleErrorType(int errorType) {
                refreshLayout.refreshComplete();
                // Any network failure switches to the error view, whose retry reloads page 1.
                loadingView.showError();
                // Steps pageNo back so the next load-more asks for the failed page again: a
                // failure on page 3 leaves 2, and a failed refresh stays at 1.
                pageNo = pageNo != 1 ? pageNo - 1 : 1;
            }
        });
        task.execute();
    }

    @Override
    public String getPageName() {
        return null;
    }
}
