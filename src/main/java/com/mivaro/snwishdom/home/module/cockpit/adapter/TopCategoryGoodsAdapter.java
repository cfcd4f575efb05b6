/*
 * Binds ranked goods rows into a RecyclerView, each row showing a rank badge or number, the item
 * name, a picture loaded through ImageLoadUtils and a right-hand figure. The showTrend flag, fixed
 * at construction, decides whether that figure is the trend shown through MapUtils.showChangeRate
 * or the plain KPI value. updateData only swaps the list and rebinds every row.
 */
package com.mivaro.snwishdom.home.module.cockpit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snaroundseller.imageloader.ImageLoadUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.bean.top.HouseTopDataDetail;

import java.util.List;

/**
 * <p>类描述: 商品排行 row adapter.
 */
public class TopCategoryGoodsAdapter extends RecyclerView.Adapter {

    private List<HouseTopDataDetail> dataList;
    private Context context;
    /**
     * Set once in the constructor and has no setter, so all rows of one adapter use the same
     * display mode.
     */
    private boolean showTrend;

    public TopCategoryGoodsAdapter(List<HouseTopDataDetail> dataList, Context context, boolean showTrend) {
        this.dataList = dataList;
        this.context = context;
        this.showTrend = showTrend;
    }

    /**
     * Keeps the given list by reference and rebinds every row. The list must be non-null because
     * getItemCount reads its size.
     */
    public void updateData(List<HouseTopDataDetail> secondCatFirstCateItems) {
        this.dataList = secondCatFirstCateItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        HouseTopDataDetail mHouseTopDataDetail = dataList.get(position);
        // Same rank rule as the brand rows: "1" to "3" pick a badge drawable, and anything else,
        // including "-" for a missing rank, is shown as text.
        String targetIndex = TextUtils.isEmpty(mHouseTopDataDetail.getTargetIndex()) ? "-" : mHouseTopDataDetail.getTargetIndex();
        if ("1".equals(targetIndex)) {
            holder1.rankImage.setVisibility(View.VISIBLE);
            holder1.rankText.setVisibility(View.GONE);
            holder1.rankImage.setBackgroundResource(R.drawable.ic_rank_one);
        } else if ("2".equals(targetIndex)) {
            holder1.rankImage.setVisibility(View.VISIBLE);
            holder1.rankText.setVisibility(View.GONE);
            holder1.rankImage.setBackgroundResource(R.drawable.ic_rank_two);
        } else if ("3".equals(targetIndex)) {
            holder1.rankImage.setVisibility(View.VISIBLE);
            holder1.rankText.setVisibility(View.GONE);
            holder1.rankImage.setBackgroundResource(R.drawable.ic_rank_three);
        } else {
            holder1.rankImage.setVisibility(View.GONE);
            holder1.rankText.setVisibility(View.VISIBLE);
            holder1.rankText.setText(targetIndex);
        }
        // The name is set as returned, with no "-" fallback, so a null name leaves the text view
        // empty.
        holder1.nameText.setText(mHouseTopDataDetail.getKpiCdOrNm());
        ImageLoadUtils.loadImage(context, holder1.goodsImage, mHouseTopDataDetail.getPicUrl(), R.drawable.ic_image_default);

        // In value mode the text colour is set to a fixed grey and the compound drawables are
        // cleared on every bind, so the plain value shows without side icons whatever the view
        // held before.
        if (showTrend) {
            String kpiTrd = TextUtils.isEmpty(mHouseTopDataDetail.getKpiTrd()) ? "" : mHouseTopDataDetail.getKpiTrd();
            MapUtils.showChangeRate(context, holder1.rateText, kpiTrd);
        } else {
            holder1.rateText.setText(mHouseTopDataDetail.getKpiVal());
            holder1.rateText.setTextColor(context.getResources().getColor(R.color.home_color_666666));
            holder1.rateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one. attachToRoot is false
        // because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_house_top_brand_goods, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the five row views at inflation so binds avoid repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView rankImage;
        private TextView rankText;
        private ImageView goodsImage;
        private TextView nameText;
        private TextView rateText;

        public ViewHolder(View itemView) {
            super(itemView);
            rankImage = (ImageView) itemView.findViewById(R.id.tv_top_goods_index_three);
            rankText = (TextView) itemView.findViewById(R.id.tv_top_goods_index);
            goodsImage = (ImageView) itemView.findViewById(R.id.iv_top_goods_pic);
            nameText = (TextView) itemView.findViewById(R.id.tv_top_goods_name);
            rateText = (TextView) itemView.findViewById(R.id.tv_top_goods_rate);
        }
    }
}
