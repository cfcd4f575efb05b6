/*
 * Shows traffic-source rows, each with a name, a visitor count, a share, an optional free or paid
 * icon and a nested list of sub-sources inside the same row. As in the loss list, the outer row
 * count comes from the caller through setData or refreshData and is used only while the source
 * list is non-empty. Each row holder creates its own sub-item list and nested adapter once, when
 * the holder is built. Binding copies a source's sub-items into that list in place and notifies
 * the nested adapter, so recycled rows reuse their nested list.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficsurvey.TrafficSurveyResultFormList;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficsurvey.TrafficSurveyResultFormSubList;

import java.util.ArrayList;
import java.util.List;

public class SurveySourceAdapter extends RecyclerView.Adapter {

    private List<TrafficSurveyResultFormList> formList;
    /**
     * A single row is shown until the caller supplies a count.
     */
    private int itemCount = 1;
    private Context context;

    public SurveySourceAdapter(List<TrafficSurveyResultFormList> list, Context context) {
        this.formList = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null or empty source list gives zero rows regardless of itemCount.
        if (formList != null && formList.size() != 0) {
            return itemCount;
        }
        return 0;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        try {
            TrafficSurveyResultFormList list = formList.get(i);
            if (list == null) {
                return;
            }
            // The icon is made visible first because an earlier bind of this recycled holder may
            // have hidden it.
            viewHolder.icon.setVisibility(View.VISIBLE);
            // The name picks the icon: a name containing "免费" gets the free drawable, otherwise
            // one containing "付费" gets the paid one, and any other or empty name hides the icon.
            // When both appear, the first check wins.
            if (!TextUtils.isEmpty(list.getFromOrToNm()) && list.getFromOrToNm().contains("免费")) {
                viewHolder.icon.setBackground(context.getResources().getDrawable(R.drawable.ic_free_traffic));
            } else if (!TextUtils.isEmpty(list.getFromOrToNm()) && list.getFromOrToNm().contains("付费")) {
                viewHolder.icon.setBackground(context.getResources().getDrawable(R.drawable.ic_paid_traffic));
            } else {
                viewHolder.icon.setVisibility(View.GONE);
            }
            viewHolder.nameView.setText(list.getFromOrToNm());
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.home_color_101010));
            viewHolder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewHolder.numView.setText(list.getUv());
            viewHolder.proportionView.setText(list.getUvPer());
            List<TrafficSurveyResultFormSubList> subTargetList = list.getSubTargetList();
            List<TrafficSurveyResultFormSubList> subList = viewHolder.subItems;
            // A non-empty sub list replaces this holder's list contents before its nested
            // list is redrawn.
            if (subTargetList != null && subTargetList.size() != 0) {
                // Clearing is skipped when the list is already empty; the null checks guard the
                // holder's list, which the constructor always creates.
                if (subList != null && !subList.isEmpty()) {
                    subList.clear();
                }
                if (subList != null) {
                    subList.addAll(subTargetList);
                }
                // Notified after the copy so that the nested list reads the holder's updated list;
                // the nested block is then shown.
                viewHolder.subAdapter.notifyDataSetChanged();
                viewHolder.llItem.setVisibility(View.VISIBLE);
            } else {
                // With no sub-items this holder's list is emptied and the nested block is hidden.
                subList.clear();
                viewHolder.subAdapter.notifyDataSetChanged();
                viewHolder.llItem.setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_traffic_survey_source, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setData(List<TrafficSurveyResultFormList> list, int itemCount) {
        this.formList = list;
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    /**
     * Same effect as setData.
     */
    public void refreshData(List<TrafficSurveyResultFormList> list, int itemCount) {
        this.formList = list;
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    /**
     * Holder for one source row, including its nested sub-source list.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llItem;
        private ImageView icon;
        private TextView nameView;
        private TextView numView;
        private TextView proportionView;
        private RecyclerView subRecycler;
        private SubSurveySourceAdapter subAdapter;
        /**
         * Handed to subAdapter at construction; after that onBindViewHolder changes it only in
         * place and never reassigns it.
         */
        private List<TrafficSurveyResultFormSubList> subItems = new ArrayList<>();

        public ViewHolder(View view) {
            super(view);
            llItem = view.findViewById(R.id.ll_item);
            icon = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_source_name);
            numView = view.findViewById(R.id.tv_source_num);
            proportionView = view.findViewById(R.id.tv_source_proportion);
            //子内容
            subRecycler = view.findViewById(R.id.rlv_sub_source);
            // Auto-measure lets the nested list size itself from its content, and nested scrolling
            // is turned off so that it takes no part in its parent's nested scrolling.
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setSmoothScrollbarEnabled(true);
            manager.setAutoMeasureEnabled(true);
            subRecycler.setHasFixedSize(true);
            subRecycler.setNestedScrollingEnabled(false);
            subRecycler.setLayoutManager(manager);
            // The nested adapter is built once per holder from subItems, so later binds refresh it
            // through that list rather than creating a new adapter.
            subAdapter = new SubSurveySourceAdapter(subItems, context);
            subRecycler.setAdapter(subAdapter);
        }
    }
}
