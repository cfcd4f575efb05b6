/*
 * Shows a sales ranking card with three blocks: by brand, by major category and by minor category.
 * For modes "1" to "3", setMode shows one block and hides the other two. Each block has a header
 * that opens a TopFilterPopWindow to choose ordering by sales amount or by sales quantity, a list
 * of at most five rows, and a button that opens a full-list screen. A header choice or a matching
 * TopDateEvent goes through setMode, which derives the order type from the visible block's label
 * and triggers the pull-to-refresh frame. The frame's refresh handler calls loadData, which asks
 * HouseController for the ranking and fills, or shows an error in, the block the request was made
 * for. No request is made until setupRefresh has supplied the frame and the filter.
 */
package com.mivaro.snwishdom.home.module.cockpit.fragment.top;

import common.util.text.helper.StringUtils2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.HouseTopDateMoreBrandActivity;
import com.mivaro.snwishdom.home.module.cockpit.HouseTopDateMoreGoodsActivity;
import com.mivaro.snwishdom.home.module.cockpit.adapter.TopCategoryBrandAdapter;
import com.mivaro.snwishdom.home.module.cockpit.adapter.TopCategoryGoodsAdapter;
import com.mivaro.snwishdom.home.module.cockpit.bean.HouseFilterBean;
import com.mivaro.snwishdom.home.module.cockpit.bean.top.HouseTopData;
import com.mivaro.snwishdom.home.module.cockpit.bean.top.HouseTopDataDetail;
import com.mivaro.snwishdom.home.module.cockpit.controller.HouseController;
import com.mivaro.snwishdom.home.module.cockpit.event.TopDateEvent;
import com.mivaro.snwishdom.home.module.cockpit.widget.TopFilterPopWindow;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;
import com.mivaro.supplychain.eventbus.event.EventBusProvider;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the three filter headers and the three "more" buttons; onClick
 * tells them apart by view id.
 */
public class TopBlockView extends LinearLayout implements View.OnClickListener {

    /**
     * Must be an Activity, and for loadData an AbsSupplyChainActivity, because the pop windows and
     * the request callback cast it to those types.
     */
    private Context mContext;

    // block----按品牌维度
    private LinearLayout brandBlock;  // 整个itemView容器
    private LinearLayout brandFilter;  // 筛选按钮头部
    private ImageView brandFilterArrow;// 按品牌 筛选按钮右侧图片
    /**
     * The label's text is the block's only record of its ordering: setMode compares it with the
     * totAmnt string to choose between "totAmnt" and "totQty".
     */
    private TextView brandChoose;
    private LinearLayout brandDataView;  // 按品牌查询正常显示数据容器
    private TextView brandErrorMsg;// 按品牌查询异常（缺省页显示提示信息）
    private RecyclerView brandRecycler; // 按品牌维度recyclerView
    private TextView brandMore;  // 查看全部品牌  按钮

    private LinearLayout brandErrorTip;// 按品牌查询异常（缺省页）控件容器

    /**
     * Receives at most the first five ranking rows for the brand block; its updateData takes an
     * extra string argument, passed as "" here.
     */
    private TopCategoryBrandAdapter brandAdapter;

    /**
     * One pop window per block, so each block keeps its own checked item; the TopDateEvent handler
     * syncs it through updateChecked.
     */
    private TopFilterPopWindow brandPopWindow;

    // block----按大分类维度
    private LinearLayout goodsBlock;  // 整个itemView容器
    private LinearLayout goodsFilter;  // 筛选按钮头部
    private ImageView goodsFilterArrow;// 按大分类  筛选按钮右侧图片
    /**
     * Same role as brandChoose, but for the major category block; setMode reads it when the mode
     * is "2".
     */
    private TextView goodsChoose;
    private LinearLayout goodsDataView;  // 按大分类查询正常显示数据容器
    private TextView goodsErrorMsg;// 按大分类查询异常（缺省页显示提示信息）
    private RecyclerView goodsRecycler;  // 按大分类recyclerView
    private TextView goodsMore;  // 查看全部大分类  按钮

    private LinearLayout goodsErrorTip;  //  按大分类查询异常（缺省页）控件容器

    private TopCategoryGoodsAdapter goodsAdapter;

    private TopFilterPopWindow goodsPopWindow;
    // block----按小分类维度
    private LinearLayout goodsDetailBlock;  // 整个itemView容器
    private LinearLayout goodsDetailFilter;  // 筛选按钮头部
    private ImageView goodsDetailFilterArrow;
    /**
     * Label for the minor category block, read by setMode when the mode is "3".
     */
    private TextView goodsDetailChoose;
    private LinearLayout goodsDetailDataView;  // 按小分类查询正常显示数据容器
    private TextView goodsDetailErrorMsg;// 按小分类查询异常（缺省页显示提示信息）
    private RecyclerView goodsDetailRecycler;  // 按小分类recyclerView
    private TextView goodsDetailMore;  // 查看全部小分类  按钮

    private LinearLayout goodsDetailErrorTip;  //  按小分类查询异常（缺省页）控件容器

    /**
     * Same adapter class as goodsAdapter; initView builds the two with different boolean
     * arguments, and that is the only difference between them.
     */
    private TopCategoryGoodsAdapter goodsDetailAdapter;

    private TopFilterPopWindow goodsDetailPopWindow;


    /**
     * Also sent as the "index" extra to the full-list screens, and kept on the outer object while
     * loadData keeps its own copy per request.
     */
    private String currentMode;// 模块---类型：区分是 按品牌，按大分类，按小分类
    /**
     * Always "totAmnt" or "totQty" after setMode; it is passed to loadData and sent as the
     * "orderType" extra.
     */
    private String currentOrderType;// 排序方式：按销售额或按销售量
    /**
     * Null until setupRefresh runs; loadData calls its getters, so a request must not start before
     * that.
     */
    private HouseFilterBean filterBean;// 控制明细维度筛选条件

    public TopBlockView(Context context) {
        super(context);
        mContext = context;
        // initView must run before setMode, because setMode reads the block views and the chooser
        // labels it looks up.
        initView();
        // ptrFrame is still null here, so this call only sets visibility, currentMode and
        // currentOrderType and starts no request.
        setMode("1");// 默认显示按品牌维度  查询条件 1：按品牌 2：按大分类 3：按小分类
    }

    public TopBlockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        setMode("1");// 默认显示按品牌维度  查询条件 1：按品牌 2：按大分类 3：按小分类
    }

    public TopBlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        setMode("1");// 默认显示按品牌维度  查询条件 1：按品牌 2：按大分类 3：按小分类
    }

    private void initView() {
        // Registers for TopDateEvent delivery; onDetachedFromWindow is where the view unregisters.
        EventBusProvider.register(this);
        // Inflated with attachToRoot false so the views can be looked up and set up first; addView
        // at the end puts the tree into this layout.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_house_top_block_view, this, false);

        // block----按品牌维度
        brandBlock = rootView.findViewById(R.id.lin_top_block_bu_br);
        brandFilter = rootView.findViewById(R.id.lin_top_block_filter_bu_br);
        brandFilterArrow = rootView.findViewById(R.id.img_top_block_bu_br);
        brandChoose = rootView.findViewById(R.id.tv_top_block_choose_bu_br);
        brandDataView = rootView.findViewById(R.id.lin_data_view_bu_br);
        brandErrorMsg = rootView.findViewById(R.id.txt_error_tip_bu_br_msg);
        brandRecycler = rootView.findViewById(R.id.rv_top_category_bu_br);
        brandMore = rootView.findViewById(R.id.tv_top_category_more_bu_br);
        brandErrorTip = rootView.findViewById(R.id.lin_error_tip_bu_br);
        // block----按大分类维度
        goodsBlock = rootView.findViewById(R.id.lin_top_block_bu_g);
        goodsFilter = rootView.findViewById(R.id.lin_top_block_filter_bu_g);
        goodsFilterArrow = rootView.findViewById(R.id.img_top_block_bu_g);
        goodsChoose = rootView.findViewById(R.id.tv_top_block_choose_bu_g);
        goodsDataView = rootView.findViewById(R.id.lin_data_view_bu_g);
        goodsErrorMsg= rootView.findViewById(R.id.txt_error_tip_bu_g_msg);
        goodsRecycler = rootView.findViewById(R.id.rv_top_category_bu_g);
        goodsMore = rootView.findViewById(R.id.tv_top_category_more_bu_g);
        goodsErrorTip = rootView.findViewById(R.id.lin_error_tip_bu_g);

        // block----按小分类维度
        goodsDetailBlock = rootView.findViewById(R.id.lin_top_block_br_g);
        goodsDetailFilter = rootView.findViewById(R.id.lin_top_block_filter_br_g);
        goodsDetailFilterArrow = rootView.findViewById(R.id.img_top_block_br_g);
        goodsDetailChoose = rootView.findViewById(R.id.tv_top_block_choose_br_g);
        goodsDetailDataView = rootView.findViewById(R.id.lin_data_view_br_g);
        goodsDetailErrorMsg = rootView.findViewById(R.id.txt_error_tip_br_g_msg);
        goodsDetailRecycler = rootView.findViewById(R.id.rv_top_category_br_g);
        goodsDetailMore = rootView.findViewById(R.id.tv_top_category_more_br_g);
        goodsDetailErrorTip = rootView.findViewById(R.id.lin_error_tip_br_g);

        // 添加一系列监听
        brandFilter.setOnClickListener(this);
        goodsFilter.setOnClickListener(this);
        goodsDetailFilter.setOnClickListener(this);

        brandMore.setOnClickListener(this);
        goodsMore.setOnClickListener(this);
        goodsDetailMore.setOnClickListener(this);



        // Auto measure with nested scrolling off makes each list take its full content height and
        // leaves scrolling to the outer container. The outer container is also what the
        // pull-to-refresh check tests for being at the top.
        final LinearLayoutManager mManager1 = new LinearLayoutManager(mContext);
        mManager1.setSmoothScrollbarEnabled(true);
        mManager1.setAutoMeasureEnabled(true);
        brandRecycler.setHasFixedSize(true);
        brandRecycler.setNestedScrollingEnabled(false);
        brandRecycler.setLayoutManager(mManager1);

        final LinearLayoutManager mManager2 = new LinearLayoutManager(mContext);
        mManager2.setSmoothScrollbarEnabled(true);
        mManager2.setAutoMeasureEnabled(true);
        goodsRecycler.setHasFixedSize(true);
        goodsRecycler.setNestedScrollingEnabled(false);
        goodsRecycler.setLayoutManager(mManager2);

        final LinearLayoutManager mManager3 = new LinearLayoutManager(mContext);
        mManager3.setSmoothScrollbarEnabled(true);
        mManager3.setAutoMeasureEnabled(true);
        goodsDetailRecycler.setHasFixedSize(true);
        goodsDetailRecycler.setNestedScrollingEnabled(false);
        goodsDetailRecycler.setLayoutManager(mManager3);

        // All three adapters start from this same empty list instance until the first response
        // calls updateData.
        List<HouseTopDataDetail> data = new ArrayList<>();
        brandAdapter = new TopCategoryBrandAdapter(data,mContext);
        brandRecycler.setAdapter(brandAdapter);
        goodsAdapter = new TopCategoryGoodsAdapter(data,mContext,true);
        goodsRecycler.setAdapter(goodsAdapter);
        goodsDetailAdapter = new TopCategoryGoodsAdapter(data,mContext,false);
        goodsDetailRecycler.setAdapter(goodsDetailAdapter);
        // Built eagerly with the same second argument for all three; the checks in onClick
        // recreate a pop window only if one is somehow null.
        if (brandPopWindow == null) brandPopWindow = new TopFilterPopWindow((Activity) mContext, 0);// 按品牌的弹框
        if (goodsPopWindow == null) goodsPopWindow = new TopFilterPopWindow((Activity) mContext, 0);// 按大分类的弹框
        if (goodsDetailPopWindow == null) goodsDetailPopWindow = new TopFilterPopWindow((Activity) mContext, 0);// 按小分类的弹框

        // Added last, after listeners, layout managers and adapters are in place.
        addView(rootView);
    }
    @Override
    public void onClick(View v) {
        // 根据下拉框筛选左侧图片
        int vID = v.getId();
        // Header taps open the block's own pop window under its header, passing the arrow image so
        // the window can show its state.
        if (vID == R.id.lin_top_block_filter_bu_br) {// -----------------按品牌
            if (brandPopWindow == null) brandPopWindow = new TopFilterPopWindow((Activity) mContext, 0);
            brandPopWindow.showAnchored(brandFilter, brandFilterArrow,
                    new TopFilterPopWindow.OnSelectItemListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // Position 0 is sales amount and position 1 is sales quantity; any
                            // other position leaves the label unchanged, so the previous ordering
                            // stays.
                            if (position == 0) {
                                brandChoose.setText(mContext.getString(R.string.home_order_type_totAmnt));
                            } else if (1 == position) {
                                brandChoose.setText(mContext.getString(R.string.home_order_type_totQty));
                            }
                            // Called even when the mode and ordering did not change, so choosing
                            // the current item still reloads the brand block.
                            setMode("1");
                        }
                    });
        } else if (vID == R.id.lin_top_block_filter_bu_g) {// 按商品大分类
            if (goodsPopWindow == null) goodsPopWindow = new TopFilterPopWindow((Activity) mContext, 0);
            goodsPopWindow.showAnchored(goodsFilter, goodsFilterArrow,
                    new TopFilterPopWindow.OnSelectItemListener() {
                        @Override
                        public void onItemSelected(int position) {
                            if (position == 0) {
                                goodsChoose.setText(mContext.getString(R.string.home_order_type_totAmnt));
                            } else if (1 == position) {
                                goodsChoose.setText(mContext.getString(R.string.home_order_type_totQty));
                            }
                            setMode("2");
                        }
                    });
        } else if (vID == R.id.lin_top_block_filter_br_g) {// 按商品小分类
            if (goodsDetailPopWindow == null) goodsDetailPopWindow = new TopFilterPopWindow((Activity) mContext, 0);
            goodsDetailPopWindow.showAnchored(goodsDetailFilter, goodsDetailFilterArrow,
                    new TopFilterPopWindow.OnSelectItemListener() {
                        @Override
                        public void onItemSelected(int position) {
                            if (position == 0) {
                                goodsDetailChoose.setText(mContext.getString(R.string.home_order_type_totAmnt));
                            } else if (1 == position) {
                                goodsDetailChoose.setText(mContext.getString(R.string.home_order_type_totQty));
                            }
                            setMode("3");
                        }
                    });
        }
        else if (vID == R.id.tv_top_category_more_bu_br) { // 品牌数据部分查看更多
            // Records the click with the page id, click code and an element id that differs per
            // block. It then opens the brand full list with the current filter, mode and ordering.
            MapUtils.recordClick(mContext.getString(R.string.page_id_cockpit_top), mContext.getString(R.string.click_code_cockpit_top_1vUwFIn), mContext.getString(R.string.click_code_eleid_step_two));
            Intent intent = new Intent(mContext, HouseTopDateMoreBrandActivity.class);
            Bundle bundle =new Bundle();
            // filterBean is null if setupRefresh has not run yet; the extra is then written as
            // null.
            bundle.putSerializable("beanForSearch", filterBean);
            bundle.putString("index", currentMode);// 当前选择的维度
            bundle.putString("orderType", currentOrderType);// 排序方式
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else if (vID == R.id.tv_top_category_more_bu_g || vID == R.id.tv_top_category_more_br_g) { // 商品数据部分查看更多
            if (vID == R.id.tv_top_category_more_bu_g) {
                MapUtils.recordClick(mContext.getString(R.string.page_id_cockpit_top), mContext.getString(R.string.click_code_cockpit_top_1vUwFIn), mContext.getString(R.string.click_code_eleid_step_four));
            } else {
                MapUtils.recordClick(mContext.getString(R.string.page_id_cockpit_top), mContext.getString(R.string.click_code_cockpit_top_1vUwFIn), mContext.getString(R.string.click_code_eleid_step_six));
            }

            Intent intent = new Intent(mContext, HouseTopDateMoreGoodsActivity.class);
            Bundle bundle =new Bundle();
            bundle.putSerializable("beanForSearch", filterBean);
            bundle.putString("index", currentMode);// 当前选择的维度
            bundle.putString("orderType", currentOrderType);// 排序方式
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }


    /**
     * 排行维度或排序方式发生变化
     */
    public void onSuningEvent(TopDateEvent event) {
        // Only this event id is handled. For it, the start-date field carries the mode and the
        // end-date field carries the order type.
        if (event.eventId == 286326785) {
            String chooseMode = event.getStartDate();// 1：按品牌 2：按大分类 3：按小分类
            String orderType = event.getEndDate();
            if ("1".equals(chooseMode)) {
                // "totAmnt" maps to label and checked item 0, and "totQty" to 1. Any other value
                // leaves both unchanged, so setMode keeps the block's previous ordering.
                if ("totAmnt".equals(orderType)) {
                    brandChoose.setText(mContext.getString(R.string.home_order_type_totAmnt));
                    brandPopWindow.updateChecked(0);
                } else if ("totQty".equals(orderType)) {
                    brandChoose.setText(mContext.getString(R.string.home_order_type_totQty));
                    brandPopWindow.updateChecked(1);
                }
            } else if ("2".equals(chooseMode)) {
                if ("totAmnt".equals(orderType)) {
                    goodsChoose.setText(mContext.getString(R.string.home_order_type_totAmnt));
                    goodsPopWindow.updateChecked(0);
                } else if ("totQty".equals(orderType)) {
                    goodsChoose.setText(mContext.getString(R.string.home_order_type_totQty));
                    goodsPopWindow.updateChecked(1);
                }
            } else if ("3".equals(chooseMode)) {
                if ("totAmnt".equals(orderType)) {
                    goodsDetailChoose.setText(mContext.getString(R.string.home_order_type_totAmnt));
                    goodsDetailPopWindow.updateChecked(0);
                } else if ("totQty".equals(orderType)) {
                    goodsDetailChoose.setText(mContext.getString(R.string.home_order_type_totQty));
                    goodsDetailPopWindow.updateChecked(1);
                }
            }
            // Switches the visible block and reloads. An unknown mode still overwrites currentMode
            // but changes no visibility.
            setMode(chooseMode);// 1 按品牌，2：按大分类，3：按小分类
        }
    }

    public void setMode(String mode) {
        currentMode = mode;
        // Stays null when the mode is not "1", "2" or "3", which makes the check below fall to
        // "totQty".
        String orderType = null; // 当前选中的排序方式文字
        if ("1".equals(mode)) {
            brandBlock.setVisibility(VISIBLE);
            goodsBlock.setVisibility(GONE);
            goodsDetailBlock.setVisibility(GONE);
            orderType = brandChoose.getText().toString();
        } else if ("2".equals(mode)) {
            brandBlock.setVisibility(GONE);
            goodsBlock.setVisibility(VISIBLE);
            goodsDetailBlock.setVisibility(GONE);
            orderType = goodsChoose.getText().toString();
        } else if ("3".equals(mode)) {
            brandBlock.setVisibility(GONE);
            goodsBlock.setVisibility(GONE);
            goodsDetailBlock.setVisibility(VISIBLE);
            orderType = goodsDetailChoose.getText().toString();
        }
        // Example: the visible label shows the totAmnt string, so this gives "totAmnt". The totQty
        // string, or any other text, gives "totQty".
        if (mContext.getString(R.string.home_order_type_totAmnt).equals(orderType)) {
            currentOrderType = "totAmnt";
        } else {
            currentOrderType = "totQty";
        }
        // Before setupRefresh there is no frame, so nothing loads; the constructors rely on this.
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
            // refreshComplete is called first to end any refresh in progress. If the frame still
            // reports refreshing, the data loads directly. Otherwise autoRefresh is posted, and
            // its onRefreshBegin calls loadData with the values just set.
            if (ptrFrame.isRefreshing()) {
                loadData(mContext, currentMode, currentOrderType, filterBean);
            } else {
                ptrFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.autoRefresh();
                    }
                });
            }
        }
    }

    /**
     * Set only by setupRefresh; setMode and both request callbacks use it, and the callbacks
     * dereference it without a check.
     */
    PtrClassicFrameLayout ptrFrame;
    /**
     * Binds this view to the host's pull-to-refresh frame and filter, installs the header and
     * handler, and posts a first auto refresh so data loads once layout has run. refreshListener
     * may be null.
     */
    public void setupRefresh(PtrClassicFrameLayout ptrClassicFrameLayout, final HouseFilterBean filter, final OnRefreshListener refreshListener) {
        ptrFrame = ptrClassicFrameLayout;
        filterBean=filter;
        // The result of RefreshHead's bindHeader is used here as the header view, and the next
        // line uses it again as a UI handler, so the header follows pull state.
        ptrClassicFrameLayout.setHeaderView(RefreshHead.getInstance().bindHeader(mContext, ptrClassicFrameLayout));
        ptrClassicFrameLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(mContext, ptrClassicFrameLayout));
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Uses the filter passed to setupRefresh rather than the filterBean field; both
                // point to the same object unless the field is later changed.
                loadData(mContext, currentMode, currentOrderType, filter);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when MapUtils.isScrolledToTop reports the content
                // at the top, so dragging down inside the lists scrolls them instead.
                return MapUtils.isScrolledToTop(content);
            }
        });
        // Posting defers the first refresh until the frame has been laid out.
        ptrFrame.post(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        });
    }

    /**
     * Lets the host refresh its own content each time a pull or auto refresh begins, right after
     * this view's request is started.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on each attach, paired with the unregister in onDetachedFromWindow.
        EventBusProvider.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops event delivery once the view leaves the window.
        EventBusProvider.unregister(this);
    }


    /*
    * 加载数据
    * 1：按品牌 2：按大分类 3：按小分类 查询条件
    * */
    private void loadData(final Context context, final String mode, final String OrderType, final HouseFilterBean filter) {
        // Preconditions: filter is non-null, context is an AbsSupplyChainActivity, and ptrFrame is
        // set, since both callbacks call refreshComplete on it. Filter dates, compare dates, time
        // type and codes are sent as they are, with mode and OrderType last.
        HouseController.getInstance(context).requestSalesRanking(filter.getBeginDate(), filter.getEndDate(), filter.getBeginCmpDate(), filter.getEndCmpDate(), filter.getTimeType(), filter.getChCd(), filter.getTerCd(), filter.getBrandCd(), filter.getDeptCd(), filter.getL2GdsGroupCd(), String.valueOf(mode), OrderType,
                new AjaxCallBackWrapper<HouseTopData>((AbsSupplyChainActivity) context) {
                    @Override
                    public void handleResult(HouseTopData result) {
                        HouseTopData data = (HouseTopData) result;
                        // Ends the refresh animation first, so it stops whatever the response
                        // contains.
                        ptrFrame.refreshComplete();
                        String REQUEST_SUCC_FLAG = data.getReturnFlag();
                        String errorText = data.getErrorMsg();// 错误信息
                        // 错误信息过长时截断处理
                        if (!TextUtils.isEmpty(errorText)) {
                            if (errorText.length() > 16) {
                                StringBuilder sb = new StringBuilder();
                                errorText = StringUtils2.appendFrom(errorText, 15, StringUtils2.appendRange(errorText, 0, 15, sb, ""), sb);
                            }
                        }
                        // Uses the mode captured when the request was made, so a late response
                        // fills the block it was requested for even after the user has switched
                        // blocks.
                        if ("1".equals(mode)) {
                            // A missing return flag counts as a failure: the error tip shows the
                            // server message, or the default no-data text if the message is empty.
                            if (TextUtils.isEmpty(REQUEST_SUCC_FLAG)) {
                                brandErrorTip.setVisibility(VISIBLE);
                                brandErrorMsg.setText(TextUtils.isEmpty(errorText) ? mContext.getString(R.string.home_error_no_data) : errorText);
                                brandDataView.setVisibility(GONE);
                            } else {
                                // Only "Y", in any letter case, counts as success; any other flag
                                // shows the same error state as a missing one.
                                if (!"Y".equalsIgnoreCase(REQUEST_SUCC_FLAG)) {
                                    brandErrorTip.setVisibility(VISIBLE);
                                    brandErrorMsg.setText(TextUtils.isEmpty(errorText) ? mContext.getString(R.string.home_error_no_data) : errorText);
                                    brandDataView.setVisibility(GONE);
                                } else {
                                    List<HouseTopDataDetail> dataList = data.getDataList();
                                    // Success with a null or empty list hides the more button and
                                    // shows the no-data text, ignoring any server message.
                                    if (dataList == null || dataList.size() <= 0) {
                                        brandMore.setVisibility(GONE);
                                        brandErrorTip.setVisibility(VISIBLE);
                                        brandErrorMsg.setText(mContext.getString(R.string.home_error_no_data));
                                        brandDataView.setVisibility(GONE);
                                    } else {
                                        brandDataView.setVisibility(VISIBLE);
                                        brandErrorTip.setVisibility(GONE);
                                        // Shows only the top five rows: with 8 rows, subList(0, 5)
                                        // passes rows 0 to 4; with 3 rows, the whole list is
                                        // passed.
                                        if (data.getDataList().size() >= 5) {
                                            brandAdapter.updateData(data.getDataList().subList(0, 5), "");
                                        } else {
                                            brandAdapter.updateData(data.getDataList(), "");
                                        }
                                        brandMore.setVisibility(VISIBLE);
                                    }
                                }
                            }
                        } else if ("2".equals(mode)) {
                            // Same three outcomes as the brand block (failure flag, empty success,
                            // up to five rows) applied to the major category views.
                            if (TextUtils.isEmpty(REQUEST_SUCC_FLAG)) {
                                goodsErrorTip.setVisibility(VISIBLE);
                                goodsErrorMsg.setText(TextUtils.isEmpty(errorText) ? mContext.getString(R.string.home_error_no_data) : errorText);
                                goodsDataView.setVisibility(GONE);
                            } else {
                                if (!"Y".equalsIgnoreCase(REQUEST_SUCC_FLAG)) {
                                    goodsErrorTip.setVisibility(VISIBLE);
                                    goodsErrorMsg.setText(TextUtils.isEmpty(errorText) ? mContext.getString(R.string.home_error_no_data) : errorText);
                                    goodsDataView.setVisibility(GONE);
                                } else {
                                    List<HouseTopDataDetail> dataList = data.getDataList();
                                    if (dataList == null || dataList.size() <= 0) {
                                        goodsMore.setVisibility(GONE);
                                        goodsErrorTip.setVisibility(VISIBLE);
                                        goodsErrorMsg.setText(mContext.getString(R.string.home_error_no_data));
                                        goodsDataView.setVisibility(GONE);
                                    } else {
                                        goodsDataView.setVisibility(VISIBLE);
                                        goodsErrorTip.setVisibility(GONE);
                                        if (data.getDataList().size() >= 5) {
                                            // subList passes a view of the response list rather
                                            // than a new list; the goods adapter's updateData
                                            // takes no extra string.
                                            goodsAdapter.updateData(data.getDataList().subList(0, 5));
                                        } else {
                                            goodsAdapter.updateData(data.getDataList());
                                        }
                                        goodsMore.setVisibility(VISIBLE);
                                    }
                                }
                            }
                        } else if ("3".equals(mode)) {
                            // Same handling again for the minor category block, using its own
                            // views and adapter.
                            if (TextUtils.isEmpty(REQUEST_SUCC_FLAG)) {
                                goodsDetailErrorTip.setVisibility(VISIBLE);
                                goodsDetailErrorMsg.setText(TextUtils.isEmpty(errorText) ? mContext.getString(R.string.home_error_no_data) : errorText);
                                goodsDetailDataView.setVisibility(GONE);
                            } else {
                                if (!"Y".equalsIgnoreCase(REQUEST_SUCC_FLAG)) {
                                    goodsDetailErrorTip.setVisibility(VISIBLE);
                                    goodsDetailErrorMsg.setText(TextUtils.isEmpty(errorText) ? mContext.getString(R.string.home_error_no_data) : errorText);
                                    goodsDetailDataView.setVisibility(GONE);
                                } else {
                                    List<HouseTopDataDetail> dataList = data.getDataList();
                                    if (dataList == null || dataList.size() <= 0) {
                                        goodsDetailMore.setVisibility(GONE);
                                        goodsDetailErrorTip.setVisibility(VISIBLE);
                                        goodsDetailErrorMsg.setText(mContext.getString(R.string.home_error_no_data));
                                        goodsDetailDataView.setVisibility(GONE);
                                    } else {
                                        goodsDetailDataView.setVisibility(VISIBLE);
                                        goodsDetailErrorTip.setVisibility(GONE);
                                        if (data.getDataList().size() >= 5) {
                                            goodsDetailAdapter.updateData(data.getDataList().subList(0, 5));
                                        } else {
                                            goodsDetailAdapter.updateData(data.getDataList());
                                        }
                                        goodsDetailMore.setVisibility(VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void handleErrorType(int errorType) {
                        // Request-level errors show the generic error text in the requested block,
                        // whatever errorType is; the more button's visibility is left unchanged.
                        ptrFrame.refreshComplete();
                        if ("1".equals(mode)) {
                            brandErrorTip.setVisibility(VISIBLE);
                            brandDataView.setVisibility(GONE);
                            brandErrorMsg.setText(mContext.getString(R.string.home_error_msg));
                        } else if ("2".equals(mode)) {
                            goodsErrorTip.setVisibility(VISIBLE);
                            goodsDataView.setVisibility(GONE);
                            goodsErrorMsg.setText(mContext.getString(R.string.home_error_msg));
                        } else if ("3".equals(mode)) {
                            goodsDetailErrorTip.setVisibility(VISIBLE);
                            goodsDetailDataView.setVisibility(GONE);
                            goodsDetailErrorMsg.setText(mContext.getString(R.string.home_error_msg));
                        }
                    }
                });
    }
}
