/*
 * A date-range filter popup built on BasePopup: a four-column grid of labels from
 * home_compete_date_filter with the first one selected. Tapping a different label moves the
 * adapter's selection and selectedDate, then closes; tapping the selected label just closes. The
 * dismiss listener reports the adapter's selected position and selectedDate on each close, so the
 * caller hears back even when nothing changed. selectItem lets a caller preselect a row once
 * initViews has built the adapter.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.adapter.DateListAdapter;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description: 自定义popwindow 展示 流量分析模块 的日期筛选
 */
public class StrafficDateFilterPopWindow extends BasePopup {

    private Context context;
    RecyclerView dateList;
    DateListAdapter adapter;
    String selectedDate;
    OnSelectDateListener listener;
    List<String> dates = new ArrayList<>();

    /**
     * Instances come only from this factory; the listener passed here receives the result on every
     * dismissal.
     */
    public static StrafficDateFilterPopWindow create(Context context, OnSelectDateListener listener) {
        return new StrafficDateFilterPopWindow(context, listener);
    }

    private StrafficDateFilterPopWindow(Context context, OnSelectDateListener listener) {
        setContext(context);
        this.context = context;
        this.listener = listener;

    }

    /**
     * Does nothing until initViews has created the adapter. It updates selectedDate too, so a
     * later tap on that row only closes the popup, and it reports nothing by itself.
     */
    public void selectItem(int position) {
        if (adapter != null) {
            selectedDate = dates.get(position);
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化PopupWindow……
     */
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

    /**
     * view已经准备好……
     *
     * @param view  视图
     * @param popup 弹窗
     */
    @Override
    protected void initViews(View view, final BasePopup popup) {
        final StrafficDateFilterPopWindow window = (StrafficDateFilterPopWindow) popup;
        dateList = (RecyclerView) findViewById(R.id.dateList);
        // selectedDate starts as a fixed label while the adapter marks position 0, so tapping the
        // first row short-circuits only if the array's first entry equals this text.
        selectedDate = "近1天";
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        dateList.setLayoutManager(gridLayoutManager);
        dateList.setNestedScrollingEnabled(false);
        dates.addAll(Arrays.asList(context.getResources().getStringArray(R.array.home_compete_date_filter)));
        adapter = new DateListAdapter(context, dates);
        adapter.setSelectedPosition(0);
        dateList.setAdapter(adapter);
        adapter.setOnItemClickListener(new DateListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // NO_POSITION, given for a view no longer tied to an adapter position, is ignored.
                int position = dateList.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) return;
                if (selectedDate.equals(dates.get(position))) {
                    dismiss();
                    return;
                }
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                selectedDate = dates.get(position);
                dismiss();
            }
        });
        // Runs on every dismissal, including a tap on the already selected label, and reports the
        // adapter's position together with selectedDate.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDateSelected(adapter.getSelectedPosition(), selectedDate);
                }
            }
        });
    }

    public interface OnSelectDateListener {
        void onDateSelected(int position, String selectedDate);
    }
}
