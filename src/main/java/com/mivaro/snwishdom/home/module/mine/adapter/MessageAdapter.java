package com.mivaro.snwishdom.home.module.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;

/**
 * Holds no item list of its own. Rows come only from getItemCount and onBindViewHolder.
 */
public class MessageAdapter extends RecyclerView.Adapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MessageHolder.
        MessageHolder messageHolder = (MessageHolder) holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attach false gives the row the parent's layout params.
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_list_item, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class MessageHolder extends RecyclerView.ViewHolder {

        public MessageHolder(View itemView) {
            super(itemView);
            TextView messageTimeText = itemView.findViewById(R.id.tv_message_time);
            TextView messageTitleText = itemView.findViewById(R.id.tv_message_title);
            TextView messageContentText = itemView.findViewById(R.id.tv_message_content);
        }
    }
}
