/*
 * Renders a ranked list of top goods. Each row shows a rank, the goods picture loaded through
 * Glide, the goods name and a target value, plus index and forecast buttons whose clicks go to one
 * listener. The rank comes from the list position, not from the bean, so the list order is the
 * ranking. updateData replaces the list and a stock type together and then refreshes. The stock
 * type decides whether the forecast button shows: it is hidden only for "RT".
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockTop.StockTopResultList;

import java.util.List;

public class TopStockAdapter extends RecyclerView.Adapter {

    private List<StockTopResultList> list;

    /**
     * Null until updateData runs. A null value is not "RT", so the forecast button shows.
     */
    private String stockType;

    /**
     * Used both for Glide.with and for inflating rows in onCreateViewHolder.
     */
    Context context;

    private OnItemClickListener listener;

    /**
     * Both callbacks receive the row view and the adapter position of the row whose button was
     * tapped.
     */
    public interface OnItemClickListener {
        void onIndexClick(View view, int postion);
        void onForecastClick(View view, int postion);
    }


    public TopStockAdapter(List<StockTopResultList> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final  ViewHolder viewHolder = (ViewHolder) holder;


        try {

            StockTopResultList bean = list.get(position);

            if (bean != null) {

                // The forecast button is hidden first and set again from stockType at the end. If
                // an exception is thrown in between, the button stays hidden.
                viewHolder.forecastView.setVisibility(View.GONE);

                // Positions 0, 1 and 2 show the rank one, two and three icons, and later positions
                // show a number. For example, position 3 hides the icon and shows "4". Every
                // branch sets both visibilities, so a recycled holder never shows both.
                if(position ==0){
                    viewHolder.rankIcon.setVisibility(View.VISIBLE);
                    viewHolder.indexText.setVisibility(View.GONE);
                    viewHolder.rankIcon.setBackgroundResource(R.drawable.ic_rank_one);
                }else if(1==position){
                    viewHolder.rankIcon.setVisibility(View.VISIBLE);
                    viewHolder.indexText.setVisibility(View.GONE);
                    viewHolder.rankIcon.setBackgroundResource(R.drawable.ic_rank_two);
                }else if(2==position){
                    viewHolder.rankIcon.setVisibility(View.VISIBLE);
                    viewHolder.indexText.setVisibility(View.GONE);
                    viewHolder.rankIcon.setBackgroundResource(R.drawable.ic_rank_three);
                }else{
                    viewHolder.rankIcon.setVisibility(View.GONE);
                    viewHolder.indexText.setVisibility(View.VISIBLE);
                    viewHolder.indexText.setText((position+1)+"");
                }

                // The same default image serves as placeholder and error image. The picture is
                // centre-cropped, and DiskCacheStrategy.ALL caches both the source data and the
                // transformed result.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_image_default).error(R.drawable.ic_image_default).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                RequestBuilder<Drawable> builder = Glide.with(context)
                        .load(bean.getGdsPic());


                // Both callbacks return false, so Glide still sets the loaded image or the error
                // image on the target. The listener only adjusts the view's background colour.
                builder.listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource,
                                                   Object model,
                                                   Target target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        // 图片加载成功时将占位色清除
                        Drawable d    = (Drawable) resource;
                        // 0 is fully transparent ARGB, which clears any grey left by an earlier
                        // failed load on this holder.
                        viewHolder.goodsPic.setBackgroundColor(0);

                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                        // 图片加载失败时显示占位色
                        viewHolder.goodsPic.setBackgroundColor(context.getResources().getColor(R.color.home_color_f2f2f2));
                        return false;
                    }
                });

                // The options must be applied before into, because into starts the request.
                builder.apply(options);
                builder.into(viewHolder.goodsPic);


                viewHolder.goodsNameView.setText(bean.getGdsNm());
                // The target value goes into the stock-number view.
                viewHolder.stockNumView.setText(bean.getTargetValue());

                // Only "RT" hides the forecast button, with case ignored. Every other type,
                // including null, shows it.
                if ("RT".equalsIgnoreCase(stockType)){
                    viewHolder.forecastView.setVisibility(View.GONE);
                }else{
                    viewHolder.forecastView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_stock_top, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 更新数据
     */
    public void updateData(List<StockTopResultList> list, String stockType) {
        this.list = list;
        this.stockType = stockType;
        notifyDataSetChanged();
    }



    /**
     * Holds the row's views, which are looked up once, and routes taps on the index and forecast
     * buttons to the adapter's listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView rankIcon;
        private TextView indexText;
        private TextView goodsNameView;
        private TextView stockNumView;
        ImageView goodsPic;
        private TextView indexView;
        private TextView forecastView;

        public ViewHolder(View itemView) {
            super(itemView);

            rankIcon = itemView.findViewById(R.id.tv_top_stock_index_three);
            indexText = itemView.findViewById(R.id.tv_top_stock_index);
            goodsPic = itemView.findViewById(R.id.iv_top_stock);
            goodsNameView = itemView.findViewById(R.id.tv_top_stock_goods_name);
            stockNumView = itemView.findViewById(R.id.tv_top_stock_num);
            indexView = itemView.findViewById(R.id.tv_index);
            forecastView = itemView.findViewById(R.id.tv_forecast);

            // One listener serves both buttons, and onClick tells them apart by view id.
            indexView.setOnClickListener(this);
            forecastView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a change is still
            // waiting for layout, and that value is passed on as it is.
            if (view.getId() == R.id.tv_index) {
                listener.onIndexClick(itemView,getAdapterPosition());
            } else if (view.getId() == R.id.tv_forecast) {
                listener.onForecastClick(itemView,getAdapterPosition());
            }

        }
    }

    /**
     * Replaces any earlier listener. It must be set before a button can be tapped, because onClick
     * calls it directly.
     */
    public void setOnItemClickListener(TopStockAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }


}
