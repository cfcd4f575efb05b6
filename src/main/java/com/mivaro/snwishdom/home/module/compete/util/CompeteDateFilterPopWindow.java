/*
 * Shows date strings as a grid of cells in a popup; tapping a cell records that date, passes its
 * index and text to the listener, and closes the popup. The dates list is shared with the adapter
 * and refilled in place by setDates, which also sets the grid to one column per date. selectDateAt
 * moves the highlight from code. setDates uses the list view and adapter directly, so initViews
 * must have run first.
 */
package com.mivaro.snwishdom.home.module.compete.util;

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
import java.util.List;

/**
 * Description : 筛选指定时间弹窗
 */
public class CompeteDateFilterPopWindow extends BasePopup {

    private final Context popContext;

    RecyclerView dateListView;
    DateListAdapter dateAdapter;
    /**
     * The same list object backs the adapter, so clearing and refilling it followed by a notify
     * updates the grid.
     */
    final List<String> dates;
    final OnSelectDateListener dateListener;
    /**
     * Stays null until selectDateAt or a tap sets it, even though position 0 is highlighted at
     * start.
     */
    String selectedDate;

    private CompeteDateFilterPopWindow(Context context, OnSelectDateListener dateListener) {
        dates = new ArrayList<>();
        setContext(context);
        popContext = context;
        this.dateListener = dateListener;
    }

    public int getDateCount() {
        return dates.size();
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

    public void selectDateAt(int index) {
        // Ignores the call before the adapter exists, on an empty list, or past the end: with 3
        // dates, index 3 is dropped because the last valid index is 2.
        if (dateAdapter != null && !dates.isEmpty() && index <= dates.size() - 1) {
            selectedDate = dates.get(index);
            dateAdapter.setSelectedPosition(index);
            dateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews(View contentView, BasePopup popup) {
        CompeteDateFilterPopWindow popWindow = (CompeteDateFilterPopWindow) popup;

        dateListView = (RecyclerView) findViewById(R.id.dateList);
        // Four columns to start with; setDates replaces this manager.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(popContext, 4);
        dateListView.setLayoutManager(gridLayoutManager);
        dateListView.setNestedScrollingEnabled(false);
        dateAdapter = new DateListAdapter(popContext, dates);
        dateAdapter.setSelectedPosition(0);
        dateListView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(new DateListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                int position = dateListView.getChildAdapterPosition(v);
                // A view that is no longer bound to an adapter position reports NO_POSITION and is
                // ignored.
                if (position == RecyclerView.NO_POSITION) return;
                // Both branches report and close; tapping the current date reports the same date
                // again instead of doing nothing.
                if (dates.get(position).equals(selectedDate)) {
                    if (dateListener != null) {
                        dateListener.onDateSelected(dateAdapter.getSelectedPosition(), selectedDate);
                    }
                    dismiss();
                    return;
                } else {
                    dateAdapter.setSelectedPosition(position);
                    dateAdapter.notifyDataSetChanged();
                    selectedDate = dates.get(position);
                    if (dateListener != null) {
                        dateListener.onDateSelected(dateAdapter.getSelectedPosition(), selectedDate);
                    }
                    dismiss();
                }
            }
        });
    }

    public static CompeteDateFilterPopWindow newInstance(Context context, OnSelectDateListener listener) {
        return new CompeteDateFilterPopWindow(context, listener );
    }

    /**
     * Gives one column per date so all dates sit in a single row: 5 dates give 5 columns, and an
     * empty or null list gives 1. A null list leaves the grid empty.
     */
    public void setDates(List<String> dateDayList) {
        dates.clear();
        if (dateDayList != null) {
            dates.addAll(dateDayList);
        }
        // GridLayoutManager needs a span count of at least 1
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(popContext, Math.max(1, dates.size()));
        dateListView.setLayoutManager(gridLayoutManager);
        dateAdapter.notifyDataSetChanged();
    }

    public interface OnSelectDateListener {
        void onDateSelected(int position, String date);
    }
}
