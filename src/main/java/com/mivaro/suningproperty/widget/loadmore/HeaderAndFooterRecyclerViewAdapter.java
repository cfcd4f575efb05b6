/*
 * Presents an inner RecyclerView adapter's items followed by a list of footer views as one list.
 * Positions below the inner count go to the inner adapter unchanged, and later positions map to
 * footers. Each footer gets its own view type counted up from Integer.MIN_VALUE, which
 * onCreateViewHolder turns back into an index into footerViews. innerObserver forwards the inner
 * adapter's change events, and because footers come after the inner items, inner positions need no
 * shifting.
 */
package com.mivaro.suningproperty.widget.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter and shows footer views after its items (the load-more row).
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer view types count down from here, below any type an inner adapter uses.
     */
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    private final List<View> footerViews = new ArrayList<>();

    /**
     * Range events pass through with the same positions, while a move is reported as a full change
     * rather than as a move.
     */
    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregisters from the previous inner adapter first so its later changes stop reaching
        // this adapter, then redraws everything.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }
        innerAdapter = adapter;
        innerAdapter.registerAdapterDataObserver(innerObserver);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        footerViews.add(footer);
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        footerViews.remove(footer);
        notifyDataSetChanged();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    private int getInnerCount() {
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return getInnerCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = getInnerCount();
        if (position < innerCount) {
            return innerAdapter.getItemViewType(position);
        }
        // Example: with 5 inner items and two footers, position 5 gives MIN_VALUE and position 6
        // gives MIN_VALUE + 1. The inner adapter must not use view types in this range.
        return TYPE_FOOTER_VIEW + (position - innerCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + footerViews.size()) {
            View footer = footerViews.get(viewType - TYPE_FOOTER_VIEW);
            // A view can have only one parent, so a footer still attached through an earlier
            // holder is detached before it is wrapped again.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footers need no binding, because their holder wraps the footer view itself.
        if (position < getInnerCount()) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }
}
