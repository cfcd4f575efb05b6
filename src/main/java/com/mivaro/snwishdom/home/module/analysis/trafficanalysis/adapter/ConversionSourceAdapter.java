/*
 * Shows traffic-conversion sources as a two-level list. Each outer row gives a source name,
 * visitor count and share, plus a free or paid icon picked from the name, and embeds a nested
 * RecyclerView of that source's sub-entries. Each ViewHolder builds its own list and
 * SubConversionSourceAdapter once, over that list. onBindViewHolder then refills the list in place
 * and notifies only that sub adapter, so rebinding a recycled row never creates a new adapter. The
 * outer list is the caller's reference, and this adapter has no setter for it.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter;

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
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionFromOrToList;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionSubList;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：流量转化--来源适配器</p>
 */

public class ConversionSourceAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    private List<TrafficConversionFromOrToList> dataList = null;


    public ConversionSourceAdapter(List<TrafficConversionFromOrToList> dataList, Context context) {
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
            TrafficConversionFromOrToList fromOrToList = dataList.get(position);
            if (fromOrToList != null) {
                // Reset to visible first, because a recycled holder may still be GONE from an
                // earlier row whose name matched neither keyword.
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
                // "免费" is tested before "付费", so a name holding both words gets the free icon. For
                // example, "付费推广" gets the paid icon and "其他" hides the icon. An empty or null
                // name also hides it.
                if (!TextUtils.isEmpty(fromOrToList.getFromOrToNm()) && fromOrToList.getFromOrToNm().contains("免费")) {
                    viewHolder.ivIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_free_traffic));
                } else if (!TextUtils.isEmpty(fromOrToList.getFromOrToNm()) && fromOrToList.getFromOrToNm().contains("付费")) {
                    viewHolder.ivIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_paid_traffic));
                } else {
                    viewHolder.ivIcon.setVisibility(View.GONE);
                }
                viewHolder.tvSourceName.setText(fromOrToList.getFromOrToNm());
                // Colour and bold style are set on every bind, so each row has the same look
                // whatever a recycled holder showed before.
                viewHolder.tvSourceName.setTextColor(context.getResources().getColor(R.color.home_color_101010));
                viewHolder.tvSourceName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                viewHolder.tvSourceNum.setText(fromOrToList.getUv());
                viewHolder.tvSourceProportion.setText(fromOrToList.getUvPer());
                List<TrafficConversionSubList> subLists = fromOrToList.getSubList();
                // A null or empty child list empties this holder's list and hides llItem.
                if (subLists == null || subLists.size() == 0) {
                    viewHolder.subItems.clear();
                    viewHolder.subAdapter.notifyDataSetChanged();
                    viewHolder.llItem.setVisibility(View.GONE);
                } else {
                    viewHolder.llItem.setVisibility(View.VISIBLE);
                    if (viewHolder.subItems != null && !viewHolder.subItems.isEmpty()) {
                        viewHolder.subItems.clear();
                    }
                    if (viewHolder.subItems != null) {
                        viewHolder.subItems.addAll(subLists);
                    }
                    // Only this holder's sub adapter is told to redraw. It reads this holder's
                    // list that was refilled just above.
                    viewHolder.subAdapter.notifyDataSetChanged();
                }
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource, such as a drawable or colour, is caught here. Any other
            // exception thrown while binding propagates to the RecyclerView.
            e.printStackTrace();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_traffic_conversion_source, parent, false);
        return new ViewHolder(view);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItem;
        private ImageView ivIcon;
        private TextView tvSourceName;
        private TextView tvSourceNum;
        private TextView tvSourceProportion;
        private RecyclerView rlvSubSource;
        private SubConversionSourceAdapter subAdapter;
        /**
         * Created once per holder and handed to subAdapter by reference. It must be changed in
         * place with clear and addAll, never reassigned, or the sub adapter would keep reading the
         * old list.
         */
        private List<TrafficConversionSubList> subItems = new ArrayList<>();

        public ViewHolder(View itemView) {
            super(itemView);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvSourceName = (TextView) itemView.findViewById(R.id.tv_source_name);
            tvSourceNum = (TextView) itemView.findViewById(R.id.tv_source_num);
            tvSourceProportion = (TextView) itemView.findViewById(R.id.tv_source_proportion);
            rlvSubSource = (RecyclerView) itemView.findViewById(R.id.rlv_sub_source_conversion);
            // Uses the adapter's context field, reachable because ViewHolder is an inner,
            // non-static class.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setSmoothScrollbarEnabled(true);
            // Auto-measure lets the nested list size itself to all its rows inside the outer row
            // instead of needing a fixed height.
            layoutManager.setAutoMeasureEnabled(true);
            rlvSubSource.setHasFixedSize(true);
            //禁止滑动
            rlvSubSource.setNestedScrollingEnabled(false);
            rlvSubSource.setLayoutManager(layoutManager);

            subAdapter = new SubConversionSourceAdapter(subItems, context);
            // Attached once here; later binds only change subItems and notify this same adapter.
            rlvSubSource.setAdapter(subAdapter);
        }
    }
}
