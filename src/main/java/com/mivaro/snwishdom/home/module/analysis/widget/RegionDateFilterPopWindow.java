/*
 * Popup that lets the user pick a date option from a five-column grid, or a custom query date and
 * comparison date, and reports the choice through OnSelectDateListener. Tapping an ordinary option
 * reports it and closes the popup. Tapping 自定义 opens the custom panel, whose two fields ask the
 * host for a date through onDatePickRequested and record the asking field as pendingView.
 * resetFilter restores the option held in selectedIndex and is reached when confirm is pressed
 * with both fields empty, or on dismiss while 自定义 is still pending.
 */
package com.mivaro.snwishdom.home.module.analysis.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.adapter.DateListAdapter;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class RegionDateFilterPopWindow extends BasePopup implements View.OnClickListener {

    public interface OnSelectDateListener {
        /**
         * 点击时间项时回调
         *
         * @param dateIndex    选取时间项的序号
         * @param filteredDate 选取时间项的内容
         */
        void onDateSelected(int dateIndex, String filteredDate);

        /**
         * 通知客户端当前需要选择日期
         *
         * @param requestCode 请求选择，200031表示选择查询时间，200032表示选择对比时间
         */
        void onDatePickRequested(int requestCode);
    }

    private final Context context;
    RecyclerView dateList;//日期列表
    DateListAdapter dateAdapter;//日期适配器
    final List<String> dates = new ArrayList<>();//日期集合
    /**
     * Callbacks are optional: every call site checks the listener for null first.
     */
    final OnSelectDateListener listener;//时间选择回调
    /**
     * selectedDate is the text of the highlighted option and starts as null; selectedIndex is the
     * position that resetFilter restores, taken from the previous highlight on each new tap and
     * from the current highlight on confirm.
     */
    String selectedDate; //当前选择时间内容
    int selectedIndex;//当前选择时间项的索引
    //查询时间
    TextView dateView;
    //对比时间
    TextView compareDateView;

    /**
     * Records which custom field last asked for a date; it stays null until one of the fields is
     * tapped and is returned by getPendingView.
     */
    private TextView pendingView;

    private RegionDateFilterPopWindow(Context context, OnSelectDateListener listener) {
        super();
        setContext(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_confirm) {
            // Confirm has three outcomes: both fields empty rolls back to the previous option, a
            // comparison date alone shows a toast and keeps the popup open, and anything else
            // reports the highlighted option.
            String selectedDateStr = dateView.getText().toString();
            String compareDateStr = compareDateView.getText().toString();
            if (TextUtils.isEmpty(selectedDateStr) && TextUtils.isEmpty(compareDateStr)) {
                resetFilter();
                if (listener != null) {
                    listener.onDateSelected(selectedIndex, selectedDate);
                }
                dismiss();
            } else if (TextUtils.isEmpty(selectedDateStr) && !TextUtils.isEmpty(compareDateStr)) {
                Toast.makeText(context, "请先选择数据周期", Toast.LENGTH_SHORT).show();
            } else {
                // Committing the highlighted position here means onDismiss, which skips the
                // rollback when selectedIndex is the last position, keeps a confirmed choice that
                // sits in that last slot.
                selectedIndex = dateAdapter.getSelectedPosition();
                if (listener != null) {
                    listener.onDateSelected(dateAdapter.getSelectedPosition(), selectedDate);
                }
                dismiss();
            }
        } else if (v.getId() == R.id.tv_date) {
            pendingView = dateView;
            if (listener != null) {
                listener.onDatePickRequested(200031);
            }
        } else if (v.getId() == R.id.tv_compare_date) {
            pendingView = compareDateView;
            if (listener != null) {
                listener.onDatePickRequested(200032);
            }
        }
    }

    /**
     * 重置自定义时间筛选信息为初始状态
     */
    final void resetFilter() {
        // 重置自定义时间
        dateView.setText("");
        compareDateView.setText("");
        findViewById(R.id.layout_diy).setVisibility(View.GONE);
        // 恢复上次选中项
        selectedDate = dates.get(selectedIndex);
        dateAdapter.setSelectedPosition(selectedIndex);
        dateAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initAttributes() {
        // 设置悬浮层内容视图
        setContentView(R.layout.popup_region_date_filter);
        // 设置悬浮层宽度
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置悬浮层高度
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置点击悬浮层外部区域的时候可以关闭
        setFocusAndOutsideEnable(true);
        // 设置背景变暗
        setBackgroundDimEnable(true);
        // 设置背景变暗程度(0.0~1.0)
        setDimValue(0.4f);
        // 背景变暗颜色
        setDimColor(Color.BLACK);
    }

    public TextView getPendingView() {
        return this.pendingView;
    }

    public int getDateCount() {
        return this.dates.size();
    }

    @Override
    protected void initViews(View view, BasePopup basePopup) {
        final RegionDateFilterPopWindow thiz = (RegionDateFilterPopWindow) basePopup;
        dateList = (RecyclerView) findViewById(R.id.dateList);
        //确定、取消
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        dateView = (TextView) findViewById(R.id.tv_date);
        compareDateView = (TextView) findViewById(R.id.tv_compare_date);
        dateView.setOnClickListener(this);
        compareDateView.setOnClickListener(this);
        //设置列表样式
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        dateList.setLayoutManager(layoutManager);
        dateList.setNestedScrollingEnabled(false);
        dateAdapter = new DateListAdapter(context, dates);
        // The highlight starts at position 0, which matches the default value of selectedIndex.
        dateAdapter.setSelectedPosition(0);
        dateList.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(new DateListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // A view that is being removed can report NO_POSITION, so taps on it are ignored.
                int pos = dateList.getChildAdapterPosition(view);
                if (pos == RecyclerView.NO_POSITION) return;
                // Tapping the option that is already selected closes the popup without a callback,
                // except at the last position, which is handled like a new tap.
                if (dates.get(pos).equals(selectedDate) && pos != dates.size() - 1) {//重复点击非最后一项
                    dismiss();
                    return;
                }
                selectedDate = dates.get(pos);
                // selectedIndex changes only when the tap moves the highlight, so it keeps the
                // option that was highlighted before; e.g. moving from position 1 to 自定义 leaves it
                // at 1.
                if (dateAdapter.getSelectedPosition() != pos) {
                    selectedIndex = dateAdapter.getSelectedPosition();
                }
                dateAdapter.setSelectedPosition(pos);
                dateAdapter.notifyDataSetChanged();
                if ("自定义".equals(selectedDate)) {//自定义
                    findViewById(R.id.layout_diy).setVisibility(View.VISIBLE);
                    dateView.setText("");
                    compareDateView.setText("");
                } else {//非自定义，直接回调并关闭
                    findViewById(R.id.layout_diy).setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onDateSelected(dateAdapter.getSelectedPosition(), selectedDate);
                    }
                    dismiss();
                }
            }
        });
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing with 自定义 highlighted but not confirmed rolls back, and the cancel button
                // gets here too; e.g. with 自定义 at position 2 tapped after position 1, closing
                // restores position 1 and reports it with its text.
                if (selectedIndex != dates.size() - 1 && "自定义".equals(selectedDate)) {
                    resetFilter();
                    if (listener != null) {
                        listener.onDateSelected(selectedIndex, selectedDate);
                    }
                }
            }
        });
    }

    /**
     * This is the only way to build the popup, and the listener may be null.
     */
    public static RegionDateFilterPopWindow create(Context context, OnSelectDateListener listener) {
        return new RegionDateFilterPopWindow(context, listener);
    }

    @Override
    public void showAsDropDown(View oldValue, View newValue) {
        super.showAsDropDown(oldValue,newValue);
        // The custom fields keep their text on reopening only when selectedIndex is 4; otherwise
        // they are emptied after the popup is shown.
        if(4 != selectedIndex){
            dateView.setText("");
            compareDateView.setText("");
        }

    }

    /**
     * Must run after initViews, which creates dateAdapter. A null argument empties the list.
     * selectedIndex is not changed, so it has to stay valid for the new list before resetFilter
     * runs.
     */
    public void setDates(List<String> dates) {
        this.dates.clear();
        if (dates != null) {
            this.dates.addAll(dates);
        }
        // Only the adapter is refreshed; selectedDate and the adapter's highlight position are not
        // touched here.
        dateAdapter.notifyDataSetChanged();
    }
}
