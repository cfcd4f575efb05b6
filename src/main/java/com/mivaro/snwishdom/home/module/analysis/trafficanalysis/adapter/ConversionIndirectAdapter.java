/*
 * Shows the indirect destinations of converted traffic as a RecyclerView list. Each
 * TrafficConversionIndirectList entry becomes one row showing its name, visitor count and visitor
 * share, using the same row layout as the direct list. The adapter holds the caller's list by
 * reference. setDataList replaces it and redraws every row, and counting and binding always read
 * the current list.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionIndirectList;

import java.util.List;

/**
 * <p>描述：流量转化--间接去向适配器</p>
 */

public class ConversionIndirectAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Must not be null when the RecyclerView queries the count, since getItemCount calls size() on
     * it with no check.
     */
    private List<TrafficConversionIndirectList> dataList = null;

    public ConversionIndirectAdapter(List<TrafficConversionIndirectList> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    public void setDataList(List<TrafficConversionIndirectList> dataList) {
        this.dataList = dataList;
        // Redraws all rows at once; no per-item change is computed.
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
            // For a null entry the recycled row keeps whatever it showed before. Any exception
            // during binding is printed and swallowed, leaving the row the same way.
            TrafficConversionIndirectList directList = dataList.get(position);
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
        // attachToRoot is false because the RecyclerView attaches the inflated row itself.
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
