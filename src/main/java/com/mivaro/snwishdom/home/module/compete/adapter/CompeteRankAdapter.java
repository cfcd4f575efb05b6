/*
 * Lists CompeteRankBean rows for a competition ranking in brand or goods mode, each with a rank
 * badge, name, value and picture. While showAll is true, which is the default, at most five rows
 * show; setShowAll(false) shows the whole list. Tapping a row records a click through MapUtils,
 * with an element id chosen by mode. It then opens CompeteBrandGoodsTrendActivity through the host
 * activity's openActivity, passing a title and the tapped bean.
 */
package com.mivaro.snwishdom.home.module.compete.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snaroundseller.imageloader.ImageLoadUtils;
import com.mivaro.snwisdom.base.base.AbsSnWisdomActivity;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteRankBean;
import com.mivaro.snwishdom.home.module.compete.ui.CompeteBrandGoodsTrendActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 竞争排名Adapter
 *
 */
public class CompeteRankAdapter extends RecyclerView.Adapter {
    private final List<CompeteRankBean> rankList;
    /**
     * True for brand rankings. It hides the name text, picks the brand element id for click
     * records and picks the brand trend title.
     */
    private final boolean brandMode;
    private final AbsSnWisdomActivity activity;
    /**
     * Starts true, which caps the count at five.
     */
    private boolean showAll = true;


    public CompeteRankAdapter(AbsSnWisdomActivity activity, List<CompeteRankBean> rankList, boolean brandMode) {
        this.activity = activity;
        this.rankList = rankList;
        this.brandMode = brandMode;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (rankList != null && !rankList.isEmpty()) {
            count = rankList.size();
            // With showAll true, 9 rows give 5 and 4 rows give 4; with it false, 9 rows give 9.
            if (showAll && count > 5) count = 5;
        }

        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VH) holder).bind(rankList.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compete_rank, parent, false));
    }

    /**
     * Does not notify the adapter, so call notifyDataSetChanged afterwards for the row count to
     * change on screen.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView rankText;
        private final TextView brandNameText;
        private final TextView valueText;
        private final ImageView brandLogo;
        private final ImageView targetIndexImage;

        VH(View view) {
            super(view);
            rankText = (TextView) view.findViewById(R.id.tv_rank);
            brandNameText = (TextView) view.findViewById(R.id.tv_brand_name);
            valueText = (TextView) view.findViewById(R.id.tv_value);
            brandLogo = (ImageView) view.findViewById(R.id.iv_brand_logo);
            targetIndexImage = (ImageView) view.findViewById(R.id.iv_target_index);

            // The whole row is the click target.
            view.setOnClickListener(this);

        }

        void bind(CompeteRankBean rankModel) {
            if (rankModel == null) return;
            // In brand mode the name line is hidden, although its text is still set below.
            brandNameText.setVisibility(brandMode ? View.GONE : View.VISIBLE);
            // Ranks "1" to "3" show a medal drawable instead of the rank text, and any other value
            // shows as text. Both visibilities are set in every branch for reused holders.
            if ("1".equals(rankModel.getTargetIndex())) {
                targetIndexImage.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                targetIndexImage.setImageResource(R.drawable.ic_rank_one);
            } else if ("2".equals(rankModel.getTargetIndex())) {
                targetIndexImage.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                targetIndexImage.setImageResource(R.drawable.ic_rank_two);
            } else if ("3".equals(rankModel.getTargetIndex())) {
                targetIndexImage.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                targetIndexImage.setImageResource(R.drawable.ic_rank_three);
            } else {
                targetIndexImage.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(rankModel.getTargetIndex());
            }
            brandNameText.setText(rankModel.getBrandOrGdsNm());
            valueText.setText(rankModel.getTargetValue());
            ImageLoadUtils.loadImage(activity, brandLogo, rankModel.getBrandOrGdsPic(), R.drawable.ic_image_default);

        }


        @Override
        public void onClick(View v) {
            // Page id and click code are the same in both modes; only the element id differs.
            if (brandMode) {
                MapUtils.recordClick(activity.getString(R.string.page_id_compete_analysis), activity.getString(R.string.click_code_compete_analysis_2csUTcA),
                        activity.getString(R.string.click_code_eleid_step_two));
            } else {
                MapUtils.recordClick(activity.getString(R.string.page_id_compete_analysis), activity.getString(R.string.click_code_compete_analysis_2csUTcA),
                        activity.getString(R.string.click_code_eleid_step_four));
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", brandMode ? activity.getString(R.string.home_compete_brand_trend) : activity.getString(R.string.home_compete_goods_trend));
            // The tapped bean goes under "data" and the mode's title under "title". The cast
            // requires the bean class to implement Serializable, or it throws ClassCastException.
            bundle.putSerializable("data", (Serializable) rankList.get(getAdapterPosition()));
            activity.openActivity(CompeteBrandGoodsTrendActivity.class, bundle);
        }
    }
}
