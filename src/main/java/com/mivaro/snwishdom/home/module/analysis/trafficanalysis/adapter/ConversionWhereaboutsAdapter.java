/*
 * Shows where traffic went next as a RecyclerView list. Each TrafficConversionFromOrToList entry
 * becomes one row showing its name, visitor count and visitor share in the whereabouts row layout.
 * The adapter keeps the caller's list by reference and has no setter, so the caller has to change
 * that list and notify the adapter to update it.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionFromOrToList;

import java.util.List;

/**
 * <p>描述：流量转化--下落去向适配器</p>
 */

public class ConversionWhereaboutsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Must be non-null once the RecyclerView lays out, because getItemCount calls size() on it
     * directly.
     */
    private List<TrafficConversionFromOrToList> dataList = null;

    public ConversionWhereaboutsAdapter(List<TrafficConversionFromOrToList> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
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
            // while binding is printed and swallowed, so the row stays as it was.
            TrafficConversionFromOrToList fromOrToList = dataList.get(position);
            if (fromOrToList != null) {
                viewHolder.tvLossName.setText(fromOrToList.getFromOrToNm());
                viewHolder.tvLossNum.setText(fromOrToList.getUv());
                viewHolder.tvLossProportion.setText(fromOrToList.getUvPer());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_traffic_conversion_whereabouts, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLossName;
        private TextView tvLossNum;
        private TextView tvLossProportion;

        public ViewHolder(View itemView) {
            super(itemView);
            ImageView ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvLossName = (TextView) itemView.findViewById(R.id.tv_loss_name);
            tvLossNum = (TextView) itemView.findViewById(R.id.tv_loss_num);
            tvLossProportion = (TextView) itemView.findViewById(R.id.tv_loss_proportion);
        }
    }
}
