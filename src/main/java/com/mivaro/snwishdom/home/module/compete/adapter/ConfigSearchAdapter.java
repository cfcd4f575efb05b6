/*
 * Shows search results, one DataListBean per row, with the name, logo, recommended marker and
 * focus state. Taps on the focus view are reported through OnItemClickListener. Each holder
 * registers itself once as its focus view's click listener. bind refreshes the row's content each
 * time the holder is reused.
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
import com.mivaro.snwishdom.home.module.compete.bean.DataListBean;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.List;

/**
 * 搜索结果列表适配器
 */

public class ConfigSearchAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DataListBean> dataList;
    private OnItemClickListener itemClickListener;


    public ConfigSearchAdapter(Context context, List<DataListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        Utility.dip2px(context, 24.0F);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder only runs once dataList holds items.
        return dataList == null || dataList.isEmpty() ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VH vh = (VH) holder;
        vh.bind(dataList.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.config_search_item, parent, false);
        return new VH(v);
    }


    public interface OnItemClickListener {
        public void onItemClick(DataListBean data, int pos);
    }

    /**
     * If this is never set, taps on the focus view are ignored.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView commandView;
        private TextView focusView;
        private TextView monitorView;
        private ImageView logoView;

        VH(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_brand_name);
            commandView = (TextView) itemView.findViewById(R.id.tv_command);
            focusView = (TextView) itemView.findViewById(R.id.tv_focus);
            monitorView = (TextView) itemView.findViewById(R.id.tv_monitor);
            logoView = (ImageView) itemView.findViewById(R.id.iv_brand_logo);

            // Only focusView is wired, so onClick's id check always passes for clicks reaching it.
            focusView.setOnClickListener(this);
        }

        void bind(DataListBean dataListBean) {

            // A null bean leaves the recycled row showing its previous content.
            if (dataListBean == null) {
                return;
            }
            nameView.setText(dataListBean.getBrandOrGdsNm());
            // isRec must be non-null. Only "1" shows the command view; INVISIBLE keeps its space
            // so the row layout does not shift.
            if (!dataListBean.getIsRec().equals("1")) {// 1推荐
                commandView.setVisibility(View.INVISIBLE);
            } else {
                commandView.setVisibility(View.VISIBLE);
            }
            // isFocus must be non-null. "1" swaps to the monitor view and "0" to the focus view;
            // any other value leaves both as a previous bind set them.
            if (dataListBean.getIsFocus().equals("1")) {
                focusView.setVisibility(View.GONE);
                monitorView.setVisibility(View.VISIBLE);
            } else if (dataListBean.getIsFocus().equals("0")) {
                monitorView.setVisibility(View.GONE);
                focusView.setVisibility(View.VISIBLE);
            }
            ImageLoadUtils.loadImage(context, logoView, dataListBean.getBrandOrGdsPic(), R.drawable.ic_image_default);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, not captured at bind, so it reflects the row's
            // current place in the adapter.
            if (v.getId() == R.id.tv_focus && itemClickListener != null) {
                itemClickListener.onItemClick(dataList.get(getAdapterPosition()), getAdapterPosition());
            }

        }

    }

}
