/*
 * Shows survey rows of a destination name, a visitor count and a share in a RecyclerView, with one
 * inflated item layout per row. The caller sets how many rows appear through setData or
 * refreshData, which replace the list and the count together and redraw every row. The count is
 * used only while the list holds at least one entry.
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
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficsurvey.TrafficSurveyResultToList;

import java.util.List;

public class SurveyLossAdapter extends RecyclerView.Adapter {

    /**
     * Rows shown while the list is non-empty; it starts at six and is not limited by the list
     * size.
     */
    private int itemCount = 6;
    private Context context;
    private List<TrafficSurveyResultToList> dataList;

    public SurveyLossAdapter(List<TrafficSurveyResultToList> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    public void setData(List<TrafficSurveyResultToList> dataList, int itemCount) {
        this.dataList = dataList;
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    /**
     * Same effect as setData: it replaces the list and the count, then redraws all rows.
     */
    public void refreshData(List<TrafficSurveyResultToList> dataList, int itemCount) {
        this.dataList = dataList;
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows whatever itemCount holds, e.g. itemCount 6 with an
        // empty list shows nothing.
        if (dataList != null && dataList.size() != 0) {
            return itemCount;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Any exception thrown while binding is printed and ends the bind, so the row keeps
        // whatever text its views already had.
        try {
            TrafficSurveyResultToList list = dataList.get(i);
            // A null entry leaves the recycled row showing its previous contents.
            if (list == null) {
                return;
            }
            viewHolder.nameView.setText(list.getToNm());
            viewHolder.numView.setText(list.getUv());
            viewHolder.proportionView.setText(list.getUvPer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_traffic_survey_loss, viewGroup, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView numView;
        private TextView proportionView;

        public ViewHolder(View view) {
            super(view);
            ImageView iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_loss_name);
            numView = view.findViewById(R.id.tv_loss_num);
            proportionView = view.findViewById(R.id.tv_loss_proportion);
        }
    }
}
