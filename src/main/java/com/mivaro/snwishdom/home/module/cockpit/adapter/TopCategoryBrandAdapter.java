/*
 * Binds a list of ranked brand rows into a RecyclerView, each row showing a rank badge or rank
 * number, a brand picture loaded with Glide and a trend value passed to MapUtils.showChangeRate.
 * The list and a selected key are shared state: updateData swaps both and rebinds everything, and
 * onBindViewHolder highlights the row whose code equals the key. Each bind sets every view it
 * touches on both branches, because RecyclerView reuses holders and a holder can still show an
 * earlier row's state.
 */
package com.mivaro.snwishdom.home.module.cockpit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.bean.top.HouseTopDataDetail;

import java.util.List;

/**
 * <p>类描述: 品牌排行 row adapter.
 */
public class TopCategoryBrandAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, not copied, and must be non-null because getItemCount calls size() on it
     * directly.
     */
    private List<HouseTopDataDetail> dataList;
    /**
     * Null until updateData runs, so before then no row matches and every row gets the white
     * background.
     */
    private String selectedKey;
    Context context;

    public TopCategoryBrandAdapter(List<HouseTopDataDetail> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder holder1 = (ViewHolder) holder;
        HouseTopDataDetail mHouseTopDataDetail = dataList.get(position);
        // A null or empty code becomes "-" before the comparison, so rows with no code are
        // compared to selectedKey as "-".
        String kpiCd = TextUtils.isEmpty(mHouseTopDataDetail.getKpiCdOrNm()) ? "-" : mHouseTopDataDetail.getKpiCdOrNm();
        if (kpiCd.equals(selectedKey)) {
            holder1.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.home_color_f8f8f8));
        } else {
            holder1.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.home_color_ffffff));
        }
        // Ranks "1", "2" and "3" show a drawable badge in rankImage. Any other value, including
        // "-" for a missing rank, is shown as text; for example "4" shows rankText with "4" and
        // hides rankImage.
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
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_image_default).error(R.drawable.ic_image_default).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(mHouseTopDataDetail.getPicUrl());
        // Both callbacks return false, so Glide still puts the loaded drawable or the error
        // drawable into brandImage. They only change the background behind it: transparent (0) on
        // success and light grey on failure.
        requestBuilder.listener(new RequestListener () {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                holder1.brandImage.setBackgroundColor(0);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                holder1.brandImage.setBackgroundColor(context.getResources().getColor(R.color.home_color_f2f2f2));
                return false;
            }
        });
        // Options and listener must be attached before into(), which starts the request.
        // DiskCacheStrategy.ALL caches both the source data and the centre-cropped result.
        requestBuilder.apply(requestOptions);
        requestBuilder.into(holder1.brandImage);
        // A null trend is passed on as an empty string.
        String kpiTrd = TextUtils.isEmpty(mHouseTopDataDetail.getKpiTrd()) ? "" : mHouseTopDataDetail.getKpiTrd();
        MapUtils.showChangeRate(context, holder1.rateText, kpiTrd);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_house_top_business_brand, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the list and the key together and rebinds all rows, so changing only the selection
     * still needs this call with the same list.
     */
    public void updateData(List<HouseTopDataDetail> secondCatFirstBrandItems, String selectedKey) {
        this.dataList = secondCatFirstBrandItems;
        this.selectedKey = selectedKey;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row views once per inflated item so that binds reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private ImageView rankImage;
        private TextView rankText;
        ImageView brandImage;
        private TextView rateText;

        public ViewHolder(View itemView) {
            super(itemView);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.lin_top_business_main);
            rankImage = (ImageView) itemView.findViewById(R.id.tv_top_brand_index_three);
            rankText = (TextView) itemView.findViewById(R.id.tv_top_brand_index);
            brandImage = (ImageView) itemView.findViewById(R.id.iv_top_brand);
            rateText = (TextView) itemView.findViewById(R.id.tv_top_brand_rate);
        }
    }
}
