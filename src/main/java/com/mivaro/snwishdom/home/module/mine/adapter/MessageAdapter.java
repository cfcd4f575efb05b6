/*
 * Binds message beans to list rows: onCreateViewHolder inflates a row that MessageHolder caches
 * three text views from, and onBindViewHolder fills them with the time, title and content of the
 * message at that position. The list is held by reference, so its size is read again on each
 * getItemCount.
 */
package com.mivaro.snwishdom.home.module.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.mine.model.MessageListBean;

import java.util.List;

/**
 * Shows the list it is given: the screen changes that list and calls notifyDataSetChanged.
 */
public class MessageAdapter extends RecyclerView.Adapter {

    private List<MessageListBean.MessageBean> messages;

    public MessageAdapter(List<MessageListBean.MessageBean> messages) {
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only MessageHolder instances.
        MessageHolder messageHolder = (MessageHolder) holder;
        MessageListBean.MessageBean message = messages.get(position);
        messageHolder.messageTimeText.setText(message.getCreateTime());
        messageHolder.messageTitleText.setText(message.getTitle());
        messageHolder.messageContentText.setText(message.getContent());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters with attachToRoot false, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_list_item, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class MessageHolder extends RecyclerView.ViewHolder {
        TextView messageTimeText, messageTitleText, messageContentText;

        public MessageHolder(View itemView) {
            super(itemView);
            messageTimeText = itemView.findViewById(R.id.tv_message_time);
            messageTitleText = itemView.findViewById(R.id.tv_message_title);
            messageContentText = itemView.findViewById(R.id.tv_message_content);
        }
    }
}
