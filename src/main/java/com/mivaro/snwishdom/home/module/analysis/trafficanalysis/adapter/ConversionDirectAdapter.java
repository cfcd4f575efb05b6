/*
 * Shows the direct destinations of converted traffic as a RecyclerView list. Each
 * TrafficConversionDirectList entry becomes one row showing its name, visitor count and visitor
 * share in three text views. The adapter keeps only a reference to the caller's list. setDataList
 * swaps that reference and redraws, and getItemCount and onBindViewHolder always read whichever
 * list is current.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionDirectList;

import java.util.List;

/**
 * <p>描述：流量转化--直接去向适配器</p>
 */

public class ConversionDirectAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Must be non-null by the time the RecyclerView asks for a count, because getItemCount calls
     * size() on it directly.
     */
    private List<TrafficConversionDirectList> dataList = null;

    public ConversionDirectAdapter(List<TrafficConversionDirectList> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    public void setDataList(List<TrafficConversionDirectList> dataList) {
        this.dataList = dataList;
        // A full refresh with no per-item diff, so every visible row is rebound from the new list.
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
            // A null entry leaves the recycled row showing its previous values. Any exception
            // while binding is printed and swallowed, with the same visible result.
            TrafficConversionDirectList directList = dataList.get(position);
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
        // Inflated with attachToRoot false because the RecyclerView adds each row view itself.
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
