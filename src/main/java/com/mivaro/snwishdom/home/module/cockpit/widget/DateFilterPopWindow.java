/*
 * Shows a popup grid of date filter labels read from a string array resource, five per row.
 * initViews fills the list, builds the adapter and highlights the first entry. A tap highlights
 * the item, reports its position and label to the listener, then dismisses the popup. selectDate
 * changes the highlight from outside and works only once initViews has created the adapter.
 */
package com.mivaro.snwishdom.home.module.cockpit.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.adapter.DateListAdapter;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DateFilterPopWindow extends BasePopup {

    /**
     * Backs both the adapter and the lookups in selectDate and the click handler, so an adapter
     * position indexes straight into it.
     */
    List<String> dates = new ArrayList<>();
    RecyclerView dateRecyclerView;
    /**
     * Label kept alongside the adapter's selected position and passed to the listener on a tap.
     */
    String selectedDate;
    DateListAdapter dateAdapter;

    private Context context;
    OnSelectDateListener listener;

    /**
     * Private so instances come only from create(); the listener is kept for item clicks in
     * initViews.
     */
    private DateFilterPopWindow(Context context, OnSelectDateListener listener) {
        setContext(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Sole way to build the popup, because the constructor is private.
     */
    public static DateFilterPopWindow create(Context context, OnSelectDateListener listener) {
        return new DateFilterPopWindow(context, listener);
    }

    /**
     * Does nothing until initViews has built the adapter. position must index into dates, which is
     * filled from the resource array in initViews.
     */
    public void selectDate(int position) {
        if (dateAdapter != null) {
            this.selectedDate = dates.get(position);
            dateAdapter.setSelectedPosition(position);
            dateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popup_date_filter);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusAndOutsideEnable(true);
        setBackgroundDimEnable(true);
        setDimValue(0.4f);
        setDimColor(Color.BLACK);
    }

    @Override
    protected void initViews(View view, BasePopup basePopup) {
        DateFilterPopWindow jira = (DateFilterPopWindow) basePopup;
        dateRecyclerView = (RecyclerView) findViewById(R.id.dateList);
        this.selectedDate = "实时";
        // Five columns, so a list of 12 labels lays out as rows of 5, 5 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        dateRecyclerView.setLayoutManager(layoutManager);
        dateRecyclerView.setNestedScrollingEnabled(false);
        dates.addAll(Arrays.asList(context.getResources().getStringArray(R.array.home_house_date_filter)));
        dateAdapter = new DateListAdapter(context, dates);
        // The first entry is highlighted by default, while selectedDate starts as a fixed label
        // rather than being read from dates.
        dateAdapter.setSelectedPosition(0);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(new DateListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Returns NO_POSITION when the view is no longer bound to an item, and the guard
                // then keeps dates.get from receiving -1.
                int position = dateRecyclerView.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) return;
                dateAdapter.setSelectedPosition(position);
                // Rebinds every item so that the previously highlighted cell loses its highlight.
                dateAdapter.notifyDataSetChanged();
                selectedDate = dates.get(position);
                if (listener != null) {
                    // The adapter's selected position equals the position set just above.
                    listener.onDateSelected(dateAdapter.getSelectedPosition(), selectedDate);
                }
                // Dismisses only after the listener has run.
                dismiss();
            }
        });
    }

    public interface OnSelectDateListener {
        public void onDateSelected(int position, String date);
    }
}
