/*
 * Lists data reports as rows with an icon and a title. Clicking a row passes that report's title
 * and url to the OnDataGramClickListener supplied at construction. setItems replaces the list and
 * redraws. A null list is treated as empty.
 */
package com.mivaro.snwishdom.home.module.cockpit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snwisdom.base.base.AbsSnWisdomActivity;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.bean.datagram.HouseDataGramBean;

import java.util.List;

public class DataGramListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HouseDataGramBean.HouseDataGramBeanItem> items;
    private OnDataGramClickListener clickListener;

    public DataGramListAdapter(AbsSnWisdomActivity absSnWisdomActivity, List<HouseDataGramBean.HouseDataGramBeanItem> list, OnDataGramClickListener dataGramClickListener) {
        items = list;
        clickListener = dataGramClickListener;
    }


    @Override
    public int getItemCount() {
        // A null or empty list both give 0 rows, so binding is never asked for an item.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataGramItemHolder dataGramItemHolder = (DataGramItemHolder) holder;
        dataGramItemHolder.bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders are only created here, so every holder onBindViewHolder receives is a
        // DataGramItemHolder and the cast holds.
        return new DataGramItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_datagram, parent, false));
    }

    public void setItems(List<HouseDataGramBean.HouseDataGramBeanItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    class DataGramItemHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;

        DataGramItemHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.image_datagram_type);
            nameView = (TextView) view.findViewById(R.id.tv_datagram_name);

            // Attached once per holder rather than per bind. The item is looked up by the adapter
            // position at click time, so a recycled holder always reports its current item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while a row is being removed or not yet laid out;
                    // such clicks are dropped instead of indexing the list with -1.
                    if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        clickListener.onDataGramClick(items.get(getAdapterPosition()).getTitle(), items.get(getAdapterPosition()).getUrl());
                    }
                }
            });

        }

        void bind(HouseDataGramBean.HouseDataGramBeanItem item) {
            // A null entry in the list leaves the row with whatever it last showed.
            if (item == null) {
                return;
            }
            nameView.setText(item.getTitle());
            // A title containing "数据月报" gets the month icon; every other title gets the week icon.
            if (item.getTitle().contains("数据月报")) {
                iconView.setImageResource(R.drawable.ic_circle_month);
            } else {
                iconView.setImageResource(R.drawable.ic_circle_week);
            }
        }
    }

}
