/*
 * Shows a ranked list of CompeteRankBean brand or goods rows, each with a rank badge, name, value,
 * picture and a more icon. typeName "detail" shows every row, and any other value shows at most
 * five. A tap on a row's more icon goes to an OnMoreIvClickListener along with the icon, the
 * adapter's whole list and the row position, so the receiver looks up the row itself.
 */
package com.mivaro.snwishdom.home.module.compete.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snaroundseller.imageloader.ImageLoadUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteRankBean;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.List;

/**
 * 流失商品品牌数量Adapter
 *
 */
public class CompeteLossGoodsAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * May be null, in which case more-icon taps are ignored. Set through the constructor or
     * setMoreIvClickListener.
     */
    private OnMoreIvClickListener moreIvClickListener;
    private List<CompeteRankBean> rankList;
    private String typeName;

    public CompeteLossGoodsAdapter(Activity activity, List<CompeteRankBean> rankList, OnMoreIvClickListener moreIvClickListener, String typeName) {
        this.activity = activity;
        this.rankList = rankList;
        Utility.dip2px(this.activity, 24.0F);
        this.moreIvClickListener = moreIvClickListener;
        this.typeName = typeName;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Outside detail mode the count is capped at five: 12 rows show 5, 4 rows show 4, and a
        // null or empty list gives 0.
        if (typeName.equals("detail")) {
            count = rankList.size();
        } else {
            if (rankList != null && !rankList.isEmpty()) {
                count = 5;
                if (rankList.size() <= 5) {
                    count = rankList.size();
                }
            }
        }

        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CompeteLossGoodsAdapter.VH) holder).bind(rankList.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompeteLossGoodsAdapter.VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compete_goods_loss_rank, parent, false));
    }

    /**
     * Takes effect on the next tap, since onClick reads the field each time.
     */
    public void setMoreIvClickListener(OnMoreIvClickListener moreIvClickListener) {
        this.moreIvClickListener = moreIvClickListener;
    }

    public interface OnMoreIvClickListener {
        void onMoreIvClick(ImageView imageView, List<CompeteRankBean> list, int position);
    }

    class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView rankText;
        private TextView brandNameText;
        private TextView valueText;
        private ImageView brandLogo;
        private ImageView moreImage;
        private ImageView targetIndexImage;

        VH(View view) {
            super(view);
            rankText = (TextView) view.findViewById(R.id.tv_rank);
            brandNameText = (TextView) view.findViewById(R.id.tv_brand_name);
            valueText = (TextView) view.findViewById(R.id.tv_value);
            brandLogo = (ImageView) view.findViewById(R.id.iv_brand_logo);
            moreImage = (ImageView) view.findViewById(R.id.iv_more);
            targetIndexImage = (ImageView) view.findViewById(R.id.iv_target_index);

            // Only the more icon is clickable; the rest of the row has no listener.
            moreImage.setOnClickListener(this);

        }

        /**
         * Ranks "1" to "3" show a medal drawable instead of the rank text, and any other value
         * shows as text. Each branch sets both views' visibility because holders are reused.
         */
        void bind(CompeteRankBean rankModel) {
            if (rankModel == null) return;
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
            if (moreIvClickListener != null) {
                // Passes the full list rather than just the tapped bean, with the position from
                // getAdapterPosition read at tap time.
                moreIvClickListener.onMoreIvClick(moreImage, rankList, getAdapterPosition());
            }
        }
    }
}
