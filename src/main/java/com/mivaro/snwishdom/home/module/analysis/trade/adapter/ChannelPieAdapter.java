/*
 * Binds one row per channel target, showing a color swatch, the channel name, the target amount
 * and the percentage. The constructor turns a string-array resource into a map from channel code
 * to color string. Each bind looks up the row's channel code in that map to color the swatch.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelTargetBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list reference is held as given, so changes to it show up only after the adapter is
 * notified.
 */
public class ChannelPieAdapter extends RecyclerView.Adapter {

    private List<ChannelTargetBean> channelTargets;

    /**
     * Channel code to color string, filled once in the constructor from the "code_color" entries.
     */
    private final Map<String, String> channelColors;

    public ChannelPieAdapter(Context context, List<ChannelTargetBean> channelTargets) {
        this.channelTargets = channelTargets;

        // 每项格式为 "渠道编码_颜色"
        final List<String> colors = Arrays.asList(context.getResources().getStringArray(R.array
                .home_channel_type_color));
        channelColors = new HashMap<>(colors.size());
        for (String color : colors) {
            // An entry needs at least one "_" or data[1] throws. Text after a second "_" is
            // dropped, and a later entry with the same code replaces an earlier one.
            final String[] data = color.split("_");
            channelColors.put(data[0], data[1]);
        }
    }

    @Override
    public int getItemCount() {
        return channelTargets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VH) holder).bind(channelTargets.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_home_trade_channel, parent, false));
    }

    class VH extends RecyclerView.ViewHolder {
        private final TextView colorView;
        private final TextView nameView;
        private final TextView amountView;
        private final TextView ratioView;

        VH(View itemView) {
            super(itemView);
            colorView = (TextView) itemView.findViewById(R.id.tv_color);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            ratioView = (TextView) itemView.findViewById(R.id.tv_ratio);
        }

        void bind(ChannelTargetBean bean) {
            if (bean == null) {
                return;
            }
            // Color.parseColor throws on a string it cannot parse, and the catch keeps that from
            // stopping the text fields below. A channel code with no mapped color leaves the
            // swatch's previous background in place, which may come from a recycled row.
            try {
                final String color = channelColors.get(bean.getChCd());
                if (!TextUtils.isEmpty(color)) {
                    colorView.setBackgroundColor(Color.parseColor(color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            nameView.setText(bean.getChNM());
            amountView.setText(bean.getTargetValue());
            ratioView.setText(bean.getTargetPer());
        }
    }
}
