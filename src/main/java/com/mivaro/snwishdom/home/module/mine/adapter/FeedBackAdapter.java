/*
 * Adapts a list of maps into image cells for the feedback screen. Each map's "filePath" entry is
 * either an Integer drawable resource, shown with the delete button hidden, or any other value,
 * turned into a path string and decoded from that file, shown with the delete button visible.
 * Delete taps are passed by position to the DelDataOnClickListener given to the constructor. The
 * adapter keeps the list it is given rather than a copy.
 */
package com.mivaro.snwishdom.home.module.mine.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivaro.snwishdom.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>类说明 意见反馈图片列表适配器</p>
 */
public class FeedBackAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Map<String, Object>> items;
    private DelDataOnClickListener listener;

    public FeedBackAdapter(final Context context, final List<Map<String, Object>> list, DelDataOnClickListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        if (list != null) {
            items = list;
        } else {
            items = new ArrayList<Map<String, Object>>();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View arg1, final ViewGroup arg2) {
        if (getCount() == 0) {
            return null;
        }
        // Every call inflates a fresh row; the recycled view in arg1 is not reused.
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.item_feedback, null);
        view.setTag(holder);
        holder.image = (ImageView) view.findViewById(R.id.imgView);
        holder.deleteButton = (ImageView) view.findViewById(R.id.delBtn);
        if (items != null && !items.isEmpty()) {
            Object bitmap = items.get(position).get("filePath");
            if (bitmap instanceof Integer) {
                holder.image.setImageResource((Integer) bitmap);
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.image.setImageBitmap(BitmapFactory.decodeFile(String.valueOf(bitmap)));
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured as final, so the listener reports the row index the
                    // view was built for.
                    listener.onDeleteItem(position);
                }
            });
        }
        return view;
    }

    private static class ViewHolder {
        ImageView image;
        ImageView deleteButton;
    }

    public interface DelDataOnClickListener {
        void onDeleteItem(int position);
    }

}
