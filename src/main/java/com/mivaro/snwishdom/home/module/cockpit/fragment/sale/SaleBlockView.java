/*
 * Builds the sales panel by inflating one layout that holds two matching sections, one for sale
 * amount and one for sale count, each with KPI text, a bar chart, tip views and a category list.
 * Every constructor stores the context and then calls initViews. initViews looks up each section's
 * views and sets up the two RecyclerViews the same way, each with a vertical LinearLayoutManager
 * and a SaleCategoryAdapter over an empty list. It then adds the inflated tree as this view's
 * child. The two RecyclerViews and their adapters are the only views kept in fields.
 */
package com.mivaro.snwishdom.home.module.cockpit.fragment.sale;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.openplatform.charts.view.BarChartView;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.adapter.SaleCategoryAdapter;
import com.mivaro.snwishdom.home.module.cockpit.bean.sale.HouseSaleDataDetail;

import java.util.ArrayList;

/**
 * 销售情况板块
 */
public class SaleBlockView extends LinearLayout {

    /**
     * Read by initViews through this field for the inflater and both adapters, so it must be set
     * before initViews runs.
     */
    private Context context;

    private RecyclerView amountRecyclerView;
    private SaleCategoryAdapter amountAdapter;

    private RecyclerView countRecyclerView;
    private SaleCategoryAdapter countAdapter;

    /**
     * Each constructor assigns context before calling initViews; in the reverse order
     * LayoutInflater.from would be handed a null context and fail.
     */
    public SaleBlockView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SaleBlockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SaleBlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as parent with attachToRoot false lets the layout's root get LinearLayout
        // params from this view without being attached yet; addView at the end attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_house_sale_block_view,
                this, false);
        LinearLayout linSaleAmount = view.findViewById(R.id.lin_sale_amount);

        // The amount section's tip, data, chart and KPI views are looked up here; only its
        // RecyclerView is kept in a field.
        LinearLayout linSaleAmountErrorTip = view.findViewById(R.id.lin_sale_amount_error_tip);
        LinearLayout linSaleAmountData = view.findViewById(R.id.lin_sale_amount_data);
        LinearLayout linListAmountData = view.findViewById(R.id.lin_list_amount_data);
        LinearLayout linChartViewAmount = view.findViewById(R.id.lin_chart_view_amount);
        LinearLayout linTipViewAmount = view.findViewById(R.id.lin_tip_view_amount);
        TextView tvSaleKpiValAmount = view.findViewById(R.id.tv_sale_kpi_val_amount);
        TextView tvSaleKpiValTrdAmount = view.findViewById(R.id.tv_sale_kpi_val_trd_amount);
        TextView tvSaleKpiValFeAmount = view.findViewById(R.id.tv_sale_kpi_val_fe_amount);
        TextView tvSaleKpiValChangeAmount = view.findViewById(R.id.tv_sale_kpi_val_change_amount);
        BarChartView chartSaleAmount = view.findViewById(R.id.chart_sale_amount);
        TextView tvBusinessTagViewAmount = view.findViewById(R.id.tv_business_tag_view_amount);
        amountRecyclerView = view.findViewById(R.id.rv_sale_category_amount);

        // The count section mirrors the amount section using the matching _count ids.
        LinearLayout linSaleCount = view.findViewById(R.id.lin_sale_count);
        LinearLayout linSaleCountErrorTip = view.findViewById(R.id.lin_sale_count_error_tip);
        LinearLayout linSaleCountData = view.findViewById(R.id.lin_sale_count_data);
        LinearLayout linListCountData = view.findViewById(R.id.lin_list_count_data);
        LinearLayout linChartViewCount = view.findViewById(R.id.lin_chart_view_count);
        LinearLayout linTipViewCount = view.findViewById(R.id.lin_tip_view_count);
        TextView tvSaleKpiValCount = view.findViewById(R.id.tv_sale_kpi_val_count);
        TextView tvSaleKpiValTrdCount = view.findViewById(R.id.tv_sale_kpi_val_trd_count);
        TextView tvSaleKpiValFeCount = view.findViewById(R.id.tv_sale_kpi_val_fe_count);
        TextView tvSaleKpiValChangeCount = view.findViewById(R.id.tv_sale_kpi_val_change_count);
        BarChartView chartSaleCount = view.findViewById(R.id.chart_sale_count);
        TextView tvBusinessTagViewCount = view.findViewById(R.id.tv_business_tag_view_count);
        countRecyclerView = view.findViewById(R.id.rv_sale_category_count);

        // Each list gets its own manager because a LayoutManager can be attached to only one
        // RecyclerView at a time.
        LinearLayoutManager amountManager = new LinearLayoutManager(context);
        amountManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the list size itself from its rows when its height is wrap_content.
        amountManager.setAutoMeasureEnabled(true);
        amountRecyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list moves with an enclosing scrolling parent instead of
        // scrolling on its own.
        amountRecyclerView.setNestedScrollingEnabled(false);
        amountRecyclerView.setLayoutManager(amountManager);
        // The adapter starts from an empty list, so the amount list shows zero rows after setup.
        ArrayList<HouseSaleDataDetail> amountList = new ArrayList<>();
        amountAdapter = new SaleCategoryAdapter(amountList, context);
        amountRecyclerView.setAdapter(amountAdapter);

        // Same settings as the amount list, applied to the count list.
        LinearLayoutManager countManager = new LinearLayoutManager(context);
        countManager.setSmoothScrollbarEnabled(true);
        countManager.setAutoMeasureEnabled(true);
        countRecyclerView.setHasFixedSize(true);
        countRecyclerView.setNestedScrollingEnabled(false);
        countRecyclerView.setLayoutManager(countManager);
        ArrayList<HouseSaleDataDetail> countList = new ArrayList<>();
        countAdapter = new SaleCategoryAdapter(countList, context);
        countRecyclerView.setAdapter(countAdapter);

        // Added last, so the inflated tree becomes this view's child only after both lists are
        // configured.
        addView(view);
    }
}
