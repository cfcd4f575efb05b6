/*
 * Shows search results as rows with a goods name, a formatted goods code and a picture loaded by
 * Glide, and reports row taps to a listener set from outside. Each bind sets the text, then builds
 * one Glide request whose listener puts a grey background behind the image on failure and clears
 * it on success. Each ViewHolder registers itself as the click handler for its rl_item view and
 * passes the tap on with the adapter position.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.search.TrafficSearchList;

import java.util.List;

/**
 * <p>描述：首页搜索适配器</p>
 */

public class HomeSearchListAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * Must be non-null, because getItemCount calls size() on it directly.
     */
    private List<TrafficSearchList> dataList = null;


    public HomeSearchListAdapter(Context context, List<TrafficSearchList> dataList) {
        this.context = context;
        this.dataList = dataList;
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        try {
            TrafficSearchList trafficSearchList = dataList.get(position);
            if (trafficSearchList != null) {
                viewHolder.tvGoodsName.setText(trafficSearchList.getGdsNm());//商品名称
                // The home_goods_code string serves as a format pattern, with the goods code as
                // its argument.
                viewHolder.tvGoodsCode.setText(String.format(context.getResources().getString(R.string.home_goods_code), trafficSearchList.getGdsCd()));//商品编码
                RequestOptions options = new RequestOptions();
                // Placeholder and error use the same default image. DiskCacheStrategy.ALL keeps
                // both the fetched data and the center-cropped result on disk.
                options.placeholder(R.drawable.ic_image_default)
                        .error(R.drawable.ic_image_default)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(trafficSearchList.getGdsPic());

                requestBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // A grey background shows behind the error image after a failed load.
                        // Returning false lets Glide still put the error drawable into the view.
                        viewHolder.ivGoodsPic.setBackgroundColor(context.getResources().getColor(R.color.home_color_f2f2f2));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = (Drawable) resource;
                        // Sets the background to 0 (transparent), because a recycled holder may
                        // still carry grey from an earlier failed load.
                        viewHolder.ivGoodsPic.setBackgroundColor(0);
                        return false;
                    }
                });

                requestBuilder.apply(options);
                // The listener and options are set before into(), which starts the load for this
                // ImageView.
                requestBuilder.into(viewHolder.ivGoodsPic);


            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught. Any other exception while binding propagates.
            e.printStackTrace();
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates using the parent's context rather than the context field.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_search_list, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout rlItem;
        ImageView ivGoodsPic;
        private TextView tvGoodsName;
        private TextView tvGoodsCode;

        public ViewHolder(View itemView) {
            super(itemView);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            ivGoodsPic = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
            tvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tvGoodsCode = (TextView) itemView.findViewById(R.id.tv_goods_code);
            rlItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            //条目被点击
            if (view.getId() == R.id.rl_item) {
                // listener is used without a null check, so setOnItemClickListener must be called
                // before the first tap. getAdapterPosition can return RecyclerView.NO_POSITION
                // while an adapter update is pending.
                listener.onItemClick(itemView, getAdapterPosition());
            }

        }
    }


    /**
     * 监听item的点击事件
     */

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * One listener shared by all rows, read at tap time, so a later setOnItemClickListener call
     * replaces it for every holder.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }


}
