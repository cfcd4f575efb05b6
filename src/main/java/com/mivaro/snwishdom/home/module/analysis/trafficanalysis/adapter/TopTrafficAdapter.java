/*
 * Shows a ranked list of goods, each with a rank, a picture, a name and a target value, and
 * reports row taps to a listener. The row count follows the list size directly. Binding picks a
 * medal icon for the first three positions and a numeric rank for the rest. It then starts a Glide
 * image load whose listener sets the picture's background to a grey fill on failure and to
 * transparent on success. Each holder passes clicks to the adapter's listener, which has to be set
 * through setOnItemClickListener before a row is tapped.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.traffictop.TrafficTopResultList;

import java.util.List;

public class TopTrafficAdapter extends RecyclerView.Adapter {

    private List<TrafficTopResultList> dataList;

    /**
     * Used for inflation, for resources and as the context of the Glide request.
     */
    Context context;

    /**
     * Receives taps on a row's top layout; set through setOnItemClickListener.
     */
    private OnItemClickListener onItemClickListener;

    public TopTrafficAdapter(List<TrafficTopResultList> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        try {
            TrafficTopResultList list = dataList.get(i);
            if (list == null) {
                return;
            }
            // Positions 0, 1 and 2 replace the number with the rank one, two and three drawables.
            // Every branch sets the visibility of both views because holders are recycled between
            // top and lower positions.
            if (0 == i) {
                viewHolder.indexThreeIcon.setVisibility(View.VISIBLE);
                viewHolder.indexView.setVisibility(View.GONE);
                viewHolder.indexThreeIcon.setBackgroundResource(R.drawable.ic_rank_one);
            } else if (1 == i) {
                viewHolder.indexThreeIcon.setVisibility(View.VISIBLE);
                viewHolder.indexView.setVisibility(View.GONE);
                viewHolder.indexThreeIcon.setBackgroundResource(R.drawable.ic_rank_two);
            } else if (2 == i) {
                viewHolder.indexThreeIcon.setVisibility(View.VISIBLE);
                viewHolder.indexView.setVisibility(View.GONE);
                viewHolder.indexThreeIcon.setBackgroundResource(R.drawable.ic_rank_three);
            } else {
                viewHolder.indexThreeIcon.setVisibility(View.GONE);
                viewHolder.indexView.setVisibility(View.VISIBLE);
                // The shown rank counts from one, e.g. position 3 shows "4".
                viewHolder.indexView.setText((i + 1) + "");
            }
            // Placeholder and error both use the default image, center-cropped, and the disk cache
            // strategy ALL keeps both the source and the transformed data.
            RequestOptions requestOption = new RequestOptions();
            requestOption.placeholder(R.drawable.ic_image_default).error(R.drawable.ic_image_default).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            RequestBuilder<Drawable> drawable = Glide.with(context).load(list.getGdsPic());
            // The listener runs when the load finishes; it is attached before into() starts the
            // request.
            drawable.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean b) {
                    // On failure a grey background sits behind the error image; returning false
                    // lets Glide still set the error drawable.
                    viewHolder.image.setBackgroundColor(context.getResources().getColor(R.color.home_color_f2f2f2));
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean b) {
                    Drawable resource2 = (Drawable) resource;
                    // On success the grey is cleared so that a background left by an earlier
                    // failed load on this recycled view does not show around the picture;
                    // returning false lets Glide set the image itself.
                    viewHolder.image.setBackgroundColor(Color.TRANSPARENT);
                    return false;
                }
            });
            // requestOption is applied to the builder before into() starts the request.
            drawable.apply(requestOption);
            // Starts the load into the row's picture and replaces any request the recycled view
            // still had.
            drawable.into(viewHolder.image);
            viewHolder.goodsNameView.setText(list.getGdsNm());
            viewHolder.targetValueView.setText(list.getTargetValue());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_traffic_top, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Holder that finds the row views once and listens for taps on the top layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout llTop;
        private ImageView indexThreeIcon;
        private TextView indexView;
        ImageView image;
        private TextView goodsNameView;
        private TextView targetValueView;

        public ViewHolder(View view) {
            super(view);
            llTop = view.findViewById(R.id.lin_top_traffic);
            indexThreeIcon = view.findViewById(R.id.tv_top_traffic_index_three);
            indexView = view.findViewById(R.id.tv_top_traffic_index);
            image = view.findViewById(R.id.iv_top_traffic);
            goodsNameView = view.findViewById(R.id.tv_top_traffic_goods_name);
            targetValueView = view.findViewById(R.id.tv_top_traffic_num);
            llTop.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.lin_top_traffic) {
                // Reports the whole row view and the adapter position at tap time, which can
                // differ from the position the row was bound at once the data has changed.
                onItemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }

    /**
     * Callback for row taps, given the tapped row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
