/*
 * Shows stock index rows as name and value pairs on white card backgrounds, one row for each entry
 * in the list given at construction. It has no click handling and no method to swap the list.
 * Binding skips null entries and prints a missing-resource error instead of throwing.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockIndex.StockIndexResultList;

import java.util.List;

public class StockIndexAdapter extends RecyclerView.Adapter {

    private List<StockIndexResultList> list;
    /**
     * 上下文
     */

    private Context context;

    public StockIndexAdapter(List<StockIndexResultList> list, Context context) {
        this.list = list;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        try {
            StockIndexResultList bean = list.get(position);


            if (bean != null) {
                // The name and value come straight from the bean, with no formatting.
                viewHolder.tagView.setText(bean.getTargetNm());
                viewHolder.valueView.setText(bean.getTargetValue());
                // The background is set again on every bind, so a reused holder never keeps a
                // different drawable.
                viewHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_white_view));

            }
        } catch (Resources.NotFoundException e) {

            // Only Resources.NotFoundException is caught. Other exceptions from binding reach
            // RecyclerView.
            e.printStackTrace();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_stock_index, parent, false);
        StockIndexAdapter.ViewHolder viewHolder = new StockIndexAdapter.ViewHolder(view);

        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView tagView;
        private TextView valueView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.lin_core_item);
            tagView = itemView.findViewById(R.id.tv_tag_core_item);
            valueView = itemView.findViewById(R.id.tv_value_core_item);

        }


    }


}
