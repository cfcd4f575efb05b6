/*
 * Shows a dimmed, full-width popup that lists two time options in a grid and highlights the one
 * matching the given time type. A tap reports the option to the listener and closes the popup. The
 * constructor fills the option list and the starting index before any view exists. initViews then
 * hands both to the adapter. selectedPosition is updated on each tap, so reusing the same instance
 * highlights the last pick.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.widget;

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
 * 库存分析时间选择弹窗：库存数据只有"实时"和"近1天"两种时间，timeType 为 L1D 时默认选中"近1天"，否则选中"实时"。
 */
public class StockDateFilterPopWindow extends BasePopup {

    private final Context context;
    private final OnSelectDateListener listener;
    private final List<String> dates = new ArrayList<>();
    /**
     * Index into dates, 0 for real time and 1 for the last day; it is kept between showings of
     * this instance.
     */
    private int selectedPosition;
    private RecyclerView dateList;
    private DateListAdapter dateAdapter;

    private StockDateFilterPopWindow(Context context, String timeType, OnSelectDateListener listener) {
        setContext(context);
        this.context = context;
        this.listener = listener;
        dates.add(context.getString(R.string.home_real_time));
        dates.add(context.getString(R.string.home_compete_1day));
        // Any time type other than L1D, including null, starts on index 0.
        selectedPosition = "L1D".equals(timeType) ? 1 : 0;
    }

    public static StockDateFilterPopWindow create(Context context, String timeType, OnSelectDateListener listener) {
        return new StockDateFilterPopWindow(context, timeType, listener);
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
    protected void initViews(View view, BasePopup popup) {
        dateList = (RecyclerView) findViewById(R.id.dateList);
        // With four columns per row, the two options sit side by side in one row, each in one of
        // the four cells.
        dateList.setLayoutManager(new GridLayoutManager(context, 4));
        dateList.setNestedScrollingEnabled(false);
        dateAdapter = new DateListAdapter(context, dates);
        dateAdapter.setSelectedPosition(selectedPosition);
        dateList.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(new DateListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // Maps the tapped view back to its adapter index; NO_POSITION means the view no
                // longer maps to an item, so the tap is ignored.
                int position = dateList.getChildAdapterPosition(v);
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Records the choice first, then redraws the grid so the new highlight shows; a
                // full refresh costs little for two items.
                selectedPosition = position;
                dateAdapter.setSelectedPosition(position);
                dateAdapter.notifyDataSetChanged();
                if (listener != null) {
                    // The listener receives both the index (0 or 1) and the displayed label.
                    listener.onDateSelected(position, dates.get(position));
                }
                dismiss();
            }
        });
    }

    public interface OnSelectDateListener {
        void onDateSelected(int position, String date);
    }
}
