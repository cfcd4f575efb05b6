/*
 * Shows sales-data rows: a rank, a region name, a KPI value, a trend and a change rate, plus an
 * industry column. Region names longer than four characters are cut to three plus "...". Null or
 * empty trend and change texts become "" before going to MapUtils.showChangeRate, which renders
 * them into their views. The industry column and its divider line appear only when type equals
 * "1".
 */
package com.mivaro.snwishdom.home.module.cockpit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.bean.sale.HouseSaleDataDetail;

import java.util.List;

/**
 * 销售数据模块的适配器
 */

public class SaleCategoryAdapter extends RecyclerView.Adapter {
    private List<HouseSaleDataDetail> details;
    private Context context;
    /**
     * Compared with "1" through "1".equals, so a null value simply hides the industry column
     * instead of failing.
     */
    private String type;

    public SaleCategoryAdapter(List<HouseSaleDataDetail> details, Context context) {
        this.details = details;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        HouseSaleDataDetail detail = details.get(position);

        viewHolder.indexView.setText(detail.getTargetIndex());

        // A null or empty region becomes "" so the length check below cannot fail.
        String areaName = TextUtils.isEmpty(detail.getRegionNm()) ? "" : detail.getRegionNm();
        // Cuts only above four characters: a four-character name shows whole, and a five-character
        // "ABCDE" shows as "ABC...".
        if (4 < areaName.length()) {
            viewHolder.areaView.setText(areaName.substring(0,3) + "..." );
        } else {
            viewHolder.areaView.setText(areaName);
        }
        // Both branches set the visibility explicitly, so a recycled row never keeps the other
        // mode's column. GONE also removes the space the column takes.
        if("1".equals(type)){
            viewHolder.industryView.setVisibility(View.VISIBLE);
            viewHolder.industryView.setText(detail.getKpiValIndustryPer());
            viewHolder.centerLine.setVisibility(View.VISIBLE);
        }else{
            viewHolder.industryView.setVisibility(View.GONE);
            viewHolder.centerLine.setVisibility(View.GONE);
        }


        viewHolder.kpiValView.setText(detail.getKpiVal());

        // Normalizing to "" means showChangeRate never receives null for a missing trend.
        String trend = TextUtils.isEmpty(detail.getKpiValTrd()) ? "" : detail.getKpiValTrd();
        MapUtils.showChangeRate(context, viewHolder.trendView, trend);

        // The change rate gets the same "" normalization and the same rendering path as the trend.
        String change = TextUtils.isEmpty(detail.getKpiValPer()) ? "" : detail.getKpiValPer();
        MapUtils.showChangeRate(context, viewHolder.changeView, change);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_house_sale, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView indexView;
        private TextView areaView;
        private TextView kpiValView;
        private TextView trendView;
        private TextView industryView;
        private TextView changeView;
        /**
         * The divider between the value and industry columns; it is shown and hidden together with
         * the industry text.
         */
        private View  centerLine ;

        public ViewHolder(View view) {
            super(view);
            indexView = (TextView) view.findViewById(R.id.tv_sale_index);
            areaView = (TextView) view.findViewById(R.id.tv_sale_area);
            kpiValView = (TextView) view.findViewById(R.id.tv_sale_kpi_val);
            trendView = (TextView) view.findViewById(R.id.tv_sale_kpi_val_trd);
            industryView = (TextView) view.findViewById(R.id.tv_sale_kpi_val_fe);
            changeView = (TextView) view.findViewById(R.id.tv_sale_kpi_val_change);
            centerLine = view.findViewById(R.id.view_center_line);
        }
    }

}
