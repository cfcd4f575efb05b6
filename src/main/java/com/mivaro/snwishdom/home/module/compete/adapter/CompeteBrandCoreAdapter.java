/*
 * Shows one row per core target with its name and three values, for self, competitor and industry,
 * inside the core card of the analysis list. onCreateViewHolder stores the parent's context, and
 * bindItem uses it for the value colours, relying on RecyclerView creating a holder before binding
 * it. Each value goes through Utility.formatValue and turns into a grey "-" when that gives empty
 * text, otherwise a column-specific colour. A row click passes the whole target list and the row's
 * position to the listener given at construction.
 */
package com.mivaro.snwishdom.home.module.compete.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.compete.bean.CoreTargetBean;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.List;

public class CompeteBrandCoreAdapter extends RecyclerView.Adapter {

    private final List<CoreTargetBean> targets;
    private final OnCoreItemClickListener itemClickListener;
    /**
     * Null until the first holder is created; reassigned on each creation, always from the hosting
     * RecyclerView.
     */
    private Context context;

    public CompeteBrandCoreAdapter(List<CoreTargetBean> targets, OnCoreItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.targets = targets;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 rows, so the unchecked cast and get in onBindViewHolder
        // are never reached.
        return targets != null && !targets.isEmpty() ? targets.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CoreItemHolder) holder).bindItem(targets.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for bindItem, which has no context of its own for colour lookups.
        context = parent.getContext();
        CoreItemHolder itemHolder = new CoreItemHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_compete_core_target, parent, false));
        return itemHolder;
    }

    // item holder
    class CoreItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView targetTypeView;
        private final TextView selfValueView;
        private final TextView compValueView;
        private final TextView industryValueView;
        private final LinearLayout container;

        /**
         * The click is set on the row container, not the whole item view, so only that area
         * triggers onItemClick.
         */
        CoreItemHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.lin_core);
            targetTypeView = itemView.findViewById(R.id.tv_target_type);
            selfValueView = itemView.findViewById(R.id.tv_target_self);
            compValueView = itemView.findViewById(R.id.tv_target_compete);
            industryValueView = itemView.findViewById(R.id.tv_target_industry);
            container.setOnClickListener(this);
        }

        /**
         * A null bean returns early, leaving a recycled row's old text and colours in place.
         */
        void bindItem(CoreTargetBean coreTargetBean) {
            if (coreTargetBean == null) {
                return;
            }
            targetTypeView.setText(coreTargetBean.getTargetNm());

            // The same rule holds for all three columns: empty formatted text shows "-" in
            // base_color_666666, and otherwise the value shows in that column's colour.
            String selfValue = Utility.formatValue(coreTargetBean.getTargetSelfValue());
            if (TextUtils.isEmpty(selfValue)) {
                selfValueView.setTextColor(ContextCompat.getColor(context, R.color.base_color_666666));
                selfValueView.setText("-");
            } else {
                selfValueView.setTextColor(ContextCompat.getColor(context, R.color.home_color_009bff));
                selfValueView.setText(selfValue);
            }

            String compValue = Utility.formatValue(coreTargetBean.getTargetCompValue());
            if (TextUtils.isEmpty(compValue)) {
                compValueView.setTextColor(ContextCompat.getColor(context, R.color.base_color_666666));
                compValueView.setText("-");
            } else {
                compValueView.setTextColor(ContextCompat.getColor(context, R.color.home_color_ff4937));
                compValueView.setText(compValue);
            }

            String industryValue = Utility.formatValue(coreTargetBean.getTargetIndustryValue());
            if (TextUtils.isEmpty(industryValue)) {
                industryValueView.setTextColor(ContextCompat.getColor(context, R.color.base_color_666666));
                industryValueView.setText("-");
            } else {
                industryValueView.setTextColor(ContextCompat.getColor(context, R.color.home_color_00c213));
                industryValueView.setText(industryValue);
            }
        }

        // 品牌指标点击事件
        @Override
        public void onClick(View v) {
            // Passes the list held by this adapter itself with the current adapter position, so
            // the receiver can read neighbouring targets as well.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(targets, getAdapterPosition());
            }
        }
    }

    /**
     * Implemented by the screen and handed in through
     * CompeteAnalysisAdapter.setCoreItemClickListener.
     */
    public interface OnCoreItemClickListener {
        void onItemClick(List<CoreTargetBean> targetList, int position);
    }
}
