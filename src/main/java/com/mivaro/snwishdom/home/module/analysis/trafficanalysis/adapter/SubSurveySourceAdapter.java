/*
 * Shows the sub-entries of one traffic-survey source as rows of name, visitor count and visitor
 * share in the survey sub-row layout. The adapter holds the caller's list by reference and has no
 * setter. Counting and binding read that list directly, so the caller updates rows by changing the
 * list and notifying the adapter.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficsurvey.TrafficSurveyResultFormSubList;

import java.util.List;

/**
 * <p>描述：流量调研--来源子适配器</p>
 */

public class SubSurveySourceAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Must be non-null before the first layout, since getItemCount calls size() on it without a
     * check.
     */
    private List<TrafficSurveyResultFormSubList> dataList = null;

    public SubSurveySourceAdapter(List<TrafficSurveyResultFormSubList> dataList, Context context) {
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
            // A null entry keeps the recycled row's earlier values. Any exception thrown while
            // binding is printed and swallowed, leaving the row unchanged.
            TrafficSurveyResultFormSubList subList = dataList.get(position);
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
        // attachToRoot is false because the RecyclerView attaches the inflated row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_traffic_survey_source_sub, parent, false);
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
