/*
 * Lists months as rows, each with a title and a nested seven-column grid of days. Every bind
 * builds a fresh CalendarDayAdapter with the current startDate and endDate and the whole month
 * list, and forwards its day taps to the static month listener. clearDates nulls both strings, so
 * only month rows bound afterwards receive null dates; day adapters already bound keep the strings
 * they were given.
 */
package com.mivaro.snwishdom.home.module.cockpit.widget.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;

import java.util.List;

public class CalendarMonthAdapter extends RecyclerView.Adapter {

    private List<MonthBean> months;
    private Context context;
    private String endDate;
    private String startDate;
    public void clearDates() {
        endDate = null;
        startDate = null;
    }
    private CalendarView calendarView;

    public CalendarMonthAdapter(Context context, List<MonthBean> months, String startDate, String endDate,
                                CalendarView calendarView) {
        this.context = context;
        this.months = months;
        this.endDate = endDate;
        this.startDate = startDate;
        this.calendarView = calendarView;
    }

    /**
     * Static, so the listener set last serves every instance of this adapter.
     */
    static OnMonthSelectClickListener clickListener;

    @Override
    public int getItemCount() {
        return months == null ? 0 : months.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CalendarMonthViewHolder dataViewHolder = (CalendarMonthViewHolder) holder;
        dataViewHolder.monthTitle.setText(months.get(position).title);
        // getYearMonthBgColor's value is passed as a color, not as a resource id.
        dataViewHolder.monthTitle.setBackgroundColor(calendarView.getYearMonthBgColor());
        // Seven columns, one per weekday; a new manager and adapter are built on each bind because
        // the row may be recycled for another month.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
        CalendarDayAdapter calendarDayAdapter = new CalendarDayAdapter(context, months.get(position).days, startDate,
                endDate, months, calendarView);
        // Forwards the month index and day position unchanged.
        calendarDayAdapter.setOnDateSelectClickListener(new CalendarDayAdapter.OnDateSelectClickListener() {
            @Override
            public void onDayClick(int month, int day) {
                if (clickListener != null) {
                    clickListener.onDateSelect(month, day);
                }
            }
        });
        dataViewHolder.dayList.setLayoutManager(layoutManager);
        dataViewHolder.dayList.setNestedScrollingEnabled(false);
        // Declares that the grid's size does not depend on its contents, which lets RecyclerView
        // skip relayout when the items change.
        dataViewHolder.dayList.setHasFixedSize(true);
        dataViewHolder.dayList.setAdapter(calendarDayAdapter);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CalendarMonthViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_calendar_month, viewGroup, false));

    }

    public static class CalendarMonthViewHolder extends RecyclerView.ViewHolder {
        private TextView monthTitle;
        private RecyclerView dayList;

        CalendarMonthViewHolder(View itemView) {
            super(itemView);
            dayList = (RecyclerView) itemView.findViewById(R.id.data_recycleview);
            monthTitle = (TextView) itemView.findViewById(R.id.tv_month);
        }

    }

    public void setOnMonthSelectClickListener(OnMonthSelectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnMonthSelectClickListener {
        void onDateSelect(int month, int day);
    }

}
