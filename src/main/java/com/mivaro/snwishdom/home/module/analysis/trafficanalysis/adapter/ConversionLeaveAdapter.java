/*
 * Shows the leave destinations of converted traffic as a RecyclerView list. Each
 * TrafficConversionLeaveList entry becomes one row showing its name, visitor count and visitor
 * share, using the shared conversion row layout. Only a reference to the caller's list is kept.
 * setDataList swaps the reference and redraws, and getItemCount and onBindViewHolder read
 * whichever list is current.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionLeaveList;

import java.util.List;

/**
 * <p>描述：流量转化--离开去向适配器</p>
 */

public class ConversionLeaveAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Needs to be non-null before the first layout, because getItemCount calls size() on it
     * directly.
     */
    private List<TrafficConversionLeaveList> dataList = null;

    public ConversionLeaveAdapter(List<TrafficConversionLeaveList> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    public void setDataList(List<TrafficConversionLeaveList> dataList) {
        this.dataList = dataList;
        // Rebinds every visible row from the new list; no per-item diff is done.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        try {
            // A null entry leaves the recycled row's old values in place. An exception while
            // binding is printed and swallowed, with the same effect.
            TrafficConversionLeaveList directList = dataList.get(position);
            if (directList != null) {
                viewHolder.tvName.setText(directList.getFromOrToNm());
                viewHolder.tvNumberVisitors.setText(directList.getUv());
                viewHolder.tvProportion.setText(directList.getUvPer());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_traffic_conversion, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvNumberVisitors;
        private TextView tvProportion;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvNumberVisitors = (TextView) itemView.findViewById(R.id.tv_number_visitors);
            tvProportion = (TextView) itemView.findViewById(R.id.tv_proportion);
        }
    }
}
