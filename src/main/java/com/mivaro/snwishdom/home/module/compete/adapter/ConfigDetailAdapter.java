/*
 * Renders the nested brand or goods rows inside one ConfigDataListAdapter card from a list of
 * BrandOrGoodsBean. dataType chooses the view type and so the layout. When it contains "Brand" the
 * type is 0 and uses the brand layout; otherwise it is 1 with the goods layout. configType "1"
 * shows the command and focus views, and any other value shows the monitor and unfocus views. Taps
 * on focus and unfocus are forwarded through OnConfigClickListener with the bean and its index.
 */
package com.mivaro.snwishdom.home.module.compete.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snaroundseller.imageloader.ImageLoadUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.compete.bean.BrandOrGoodsBean;

import java.util.List;

public class ConfigDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Must be non-null; ConfigDataListAdapter only builds this adapter with a non-empty list.
     */
    private List<BrandOrGoodsBean> brandOrGoodsList;
    private String dataType; // 含Brand为品牌，否则为商品
    /**
     * Compared with equals on every bind, so it must be non-null.
     */
    private String configType;// 1指定配置，2监控配置
    private OnConfigClickListener clickListener; // 点击监听

    public ConfigDetailAdapter(Context context, List<BrandOrGoodsBean> brandOrGoodsList, String type, String configType, OnConfigClickListener clickListener) {
        this.context = context;
        this.brandOrGoodsList = brandOrGoodsList;
        dataType = type;
        this.configType = configType;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // No null check, so a null list would throw here.
        return brandOrGoodsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, since it depends only on dataType; a null dataType throws.
        if (dataType.contains("Brand")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BrandOrGoodsBean brandOrGoods = null;
        // The holder's class, fixed by onCreateViewHolder from the view type, decides which branch
        // fills it.
        if (holder instanceof BrandViewHolder) {
            BrandViewHolder brandViewHolder = (BrandViewHolder) holder;
            brandOrGoods = brandOrGoodsList.get(position);
            // 排名编号
            brandViewHolder.indexView.setText(brandOrGoods.getTargetIndex());
            brandViewHolder.nameView.setText(brandOrGoods.getBrandOrGdsNm());
            ImageLoadUtils.loadImage(context, brandViewHolder.logoView, brandOrGoods.getBrandOrGdsPic(), R.drawable.ic_image_default);
            // All four visibilities are set on each bind, so a recycled row carries no state over
            // from another configType.
            if (configType.equals("1")) {//1指定配置，2监控配置
                brandViewHolder.monitorView.setVisibility(View.GONE);
                brandViewHolder.focusView.setVisibility(View.VISIBLE);
                brandViewHolder.unfocusView.setVisibility(View.GONE);
                brandViewHolder.commandView.setVisibility(View.VISIBLE);
            } else {
                brandViewHolder.commandView.setVisibility(View.GONE);
                brandViewHolder.monitorView.setVisibility(View.VISIBLE);
                brandViewHolder.focusView.setVisibility(View.GONE);
                brandViewHolder.unfocusView.setVisibility(View.VISIBLE);
            }
            // Listeners are reattached on every bind and use the position captured at bind time,
            // fetching the bean from the list again when tapped. If clickListener is null, taps do
            // nothing.
            brandViewHolder.focusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onFocusClick(brandOrGoodsList.get(position), position);
                    }
                }
            });

            brandViewHolder.unfocusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onUnfocusClick(brandOrGoodsList.get(position), position);
                    }
                }
            });
        } else if (holder instanceof GoodsViewHolder) {
            // Mirrors the brand branch, but writes the index into the goods layout's tv_goods_no
            // view.
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            brandOrGoods = brandOrGoodsList.get(position);
            goodsViewHolder.indexView.setText(brandOrGoods.getTargetIndex());
            goodsViewHolder.nameView.setText(brandOrGoods.getBrandOrGdsNm());
            ImageLoadUtils.loadImage(context, goodsViewHolder.logoView, brandOrGoods.getBrandOrGdsPic(), R.drawable.ic_image_default);
            if (configType.equals("1")) {//1指定配置，2监控配置
                goodsViewHolder.monitorView.setVisibility(View.GONE);
                goodsViewHolder.focusView.setVisibility(View.VISIBLE);
                goodsViewHolder.unfocusView.setVisibility(View.GONE);
                goodsViewHolder.commandView.setVisibility(View.VISIBLE);
            } else {
                goodsViewHolder.commandView.setVisibility(View.GONE);
                goodsViewHolder.monitorView.setVisibility(View.VISIBLE);
                goodsViewHolder.focusView.setVisibility(View.GONE);
                goodsViewHolder.unfocusView.setVisibility(View.VISIBLE);
            }
            goodsViewHolder.focusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onFocusClick(brandOrGoodsList.get(position), position);
                    }
                }
            });

            goodsViewHolder.unfocusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onUnfocusClick(brandOrGoodsList.get(position), position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Any view type other than 0 gets the goods layout.
        if (viewType == 0) {
            View v = layoutInflater.inflate(R.layout.config_list_child_item_brand_data, parent, false);
            return new BrandViewHolder(v);
        } else {
            View v = layoutInflater.inflate(R.layout.config_list_child_item_goods_data, parent, false);
            return new GoodsViewHolder(v);
        }
    }

    class BrandViewHolder extends RecyclerView.ViewHolder {
        private TextView indexView;
        private TextView nameView;
        private TextView commandView;
        private TextView monitorView;
        private TextView focusView;
        private TextView unfocusView;
        private ImageView logoView;

        public BrandViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.tv_brand_no);
            nameView = (TextView) itemView.findViewById(R.id.tv_brand_name);
            commandView = (TextView) itemView.findViewById(R.id.tv_command);
            monitorView = (TextView) itemView.findViewById(R.id.tv_monitor);
            focusView = (TextView) itemView.findViewById(R.id.tv_focus);
            unfocusView = (TextView) itemView.findViewById(R.id.tv_unfocus);
            logoView = (ImageView) itemView.findViewById(R.id.iv_brand_logo);
        }
    }


    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private TextView indexView;
        private TextView nameView;
        private TextView commandView;
        private TextView monitorView;
        private TextView focusView;
        private TextView unfocusView;
        private ImageView logoView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.tv_goods_no);
            // Apart from the index view, the goods layout is read with the same ids as the brand
            // layout, including tv_brand_name and iv_brand_logo.
            nameView = (TextView) itemView.findViewById(R.id.tv_brand_name);
            commandView = (TextView) itemView.findViewById(R.id.tv_command);
            monitorView = (TextView) itemView.findViewById(R.id.tv_monitor);
            focusView = (TextView) itemView.findViewById(R.id.tv_focus);
            unfocusView = (TextView) itemView.findViewById(R.id.tv_unfocus);
            logoView = (ImageView) itemView.findViewById(R.id.iv_brand_logo);
        }
    }

    /**
     * Passed down through ConfigDataListAdapter.setConfigClickListener. pos is the row's index
     * within this nested list, not the outer card's position.
     */
    public interface OnConfigClickListener {

        /**
         * 取消关注
         */
        public void onUnfocusClick(BrandOrGoodsBean brandOrGoods, int pos);

        /**
         * 关注
         */
        public void onFocusClick(BrandOrGoodsBean brandOrGoods, int pos);

    }
}
