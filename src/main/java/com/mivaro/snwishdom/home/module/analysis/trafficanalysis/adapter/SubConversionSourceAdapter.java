/*
 * Shows the sub-entries of one traffic-conversion source as rows of name, visitor count and share.
 * ConversionSourceAdapter creates one instance per outer row over that row's own list. It then
 * clears and refills that list in place and calls notifyDataSetChanged, so this adapter never
 * needs its list reference replaced.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionSubList;

import java.util.List;

/**
 * <p>描述：流量转化--来源子适配器</p>
 */

public class SubConversionSourceAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * This is the same object as the owning outer ViewHolder's subItems. It is never reassigned
     * here, so its contents change only through the owner.
     */
    private List<TrafficConversionSubList> dataList = null;

    public SubConversionSourceAdapter(List<TrafficConversionSubList> dataList, Context context) {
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
            // during binding is printed and swallowed, with the same result.
            TrafficConversionSubList subList = dataList.get(position);
            if (subList != null) {
                viewHolder.tvSourceName.setText(subList.getFromOrToNm());
                viewHolder.tvSourceNum.setText(subList.getUv());
                viewHolder.tvSourceProportion.setText(subList.getUvPer());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds each row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_traffic_conversion_source_sub, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSourceName;
        private TextView tvSourceNum;
        private TextView tvSourceProportion;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSourceName = (TextView) itemView.findViewById(R.id.tv_source_name);
            tvSourceNum = (TextView) itemView.findViewById(R.id.tv_source_num);
            tvSourceProportion = (TextView) itemView.findViewById(R.id.tv_source_proportion);
        }
    }
}
