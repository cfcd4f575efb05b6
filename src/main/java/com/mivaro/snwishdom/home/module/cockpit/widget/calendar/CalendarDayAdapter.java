/*
 * Binds the days of one month into a grid and turns the range held in startDate and endDate into
 * each DayBean's state: 5 for the end day, 4 for the start day, 3 for days strictly between. Each
 * state is then rendered with its own text color, label and background. A tap on a day whose state
 * is neither 0 nor 1 first resets range states in every month back to 2, then passes the month
 * index and the day's position to the static clickListener. The state written during binding stays
 * in the shared DayBean objects, so other adapters built on the same months list see it.
 */
package com.mivaro.snwishdom.home.module.cockpit.widget.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;

import java.util.List;

public class CalendarDayAdapter extends RecyclerView.Adapter {

    private List<DayBean> days;
    private Context context;
    /**
     * Captured at construction; a changed range takes effect only through a new adapter.
     */
    String endDate;
    String startDate;
    /**
     * The full month list, used to resolve each day's date prefix and to reset states across all
     * months on a tap.
     */
    List<MonthBean> months;
    private CalendarView calendarView;

    public CalendarDayAdapter(Context context, List<DayBean> days, String startDate, String endDate,
                              List<MonthBean> months, CalendarView calendarView) {
        this.context = context;
        this.days = days;
        this.endDate = endDate;
        this.startDate = startDate;
        this.months = months;
        this.calendarView = calendarView;
    }

    /**
     * Static, so each call to setOnDateSelectClickListener replaces the listener for every
     * instance of this adapter.
     */
    static OnDateSelectClickListener clickListener;

    @Override
    public int getItemCount() {
        return days == null ? 0 : days.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CalendarDayViewHolder dayViewHolder = (CalendarDayViewHolder) holder;
        DayBean dayBean = days.get(position);

        dayViewHolder.itemView.setTag(R.id.tag_month_position, dayBean.monthIndex);
        dayViewHolder.itemView.setTag(R.id.tag_date_position, position);

        // Placeholder cells have no date and keep their state.
        if (Constants.placeholderState != dayBean.state) {
            // The checks run in the order end, start, then in-between, so a day equal to both
            // startDate and endDate ends up in state 4, because the start check overwrites the 5.
            if (MapUtils.dateMillis(months.get(dayBean.monthIndex).datePrefix + dayBean.day) ==
                    MapUtils.dateMillis(endDate)) {
                dayBean.state = 5;
            }
            if (MapUtils.dateMillis(months.get(dayBean.monthIndex).datePrefix + dayBean.day) ==
                    MapUtils.dateMillis(startDate)) {
                dayBean.state = 4;
            }
            // Strict comparisons on both sides keep the start and end days themselves out of state
            // 3.
            if ((MapUtils.dateMillis(months.get(dayBean.monthIndex).datePrefix + dayBean.day) >
                    MapUtils.dateMillis(startDate)) &&
                    MapUtils.dateMillis(months.get(dayBean.monthIndex).datePrefix + dayBean.day) <
                            MapUtils.dateMillis(endDate)) {
                dayBean.state = 3;
            }
        }

        // Sets the same tags again, this time after the state has been recomputed.
        dayViewHolder.itemView.setTag(R.id.tag_month_position, dayBean.monthIndex);
        dayViewHolder.itemView.setTag(R.id.tag_date_position, position);
        if (Constants.placeholderState == dayBean.state) { //为占位
            dayViewHolder.titleView.setVisibility(View.GONE);
            dayViewHolder.dayView.setText("");
            dayViewHolder.itemView.setClickable(false);
        } else if (1 == dayBean.state) { //不可用
            dayViewHolder.titleView.setVisibility(View.GONE);
            dayViewHolder.dayView.setText(String.valueOf(dayBean.day));
            dayViewHolder.dayView.setTextColor(ContextCompat.getColor(context, R.color.home_color_999999));
            dayViewHolder.itemView.setClickable(false);
        } else if (2 == dayBean.state) { //正常状态
            dayViewHolder.titleView.setVisibility(View.GONE);
            dayViewHolder.dayView.setText(String.valueOf(dayBean.day));
            dayViewHolder.dayView.setTextColor(ContextCompat.getColor(context, R.color.home_color_333333));
        } else if (3 == dayBean.state) { // 选中状态
            dayViewHolder.titleView.setVisibility(View.GONE);
            dayViewHolder.dayView.setText(String.valueOf(dayBean.day));
            dayViewHolder.dayView.setTextColor(ContextCompat.getColor(context, R.color.home_color_333333));
            // Background color resource comes from the owning CalendarView.
            dayViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                    calendarView.getSelectedDateBgColor()));
        } else if (4 == dayBean.state) {  //开始状态
            dayViewHolder.titleView.setVisibility(View.VISIBLE);
            dayViewHolder.dayView.setText(String.valueOf(dayBean.day));
            dayViewHolder.dayView.setTextColor(ContextCompat.getColor(context, R.color.home_color_ffffff));
            dayViewHolder.titleView.setText("开始");
            dayViewHolder.itemView.setBackgroundResource(calendarView.getSelectedStartDateBg());
        } else if (5 == dayBean.state) { //结束状态
            dayViewHolder.titleView.setVisibility(View.VISIBLE);
            dayViewHolder.dayView.setText(String.valueOf(dayBean.day));
            dayViewHolder.dayView.setTextColor(ContextCompat.getColor(context, R.color.home_color_ffffff));
            dayViewHolder.titleView.setText("结束");
            dayViewHolder.itemView.setBackgroundResource(calendarView.getSelectedEndDateBg());
        }
        // Only days in neither state 1 nor state 0 get a click listener.
        if (1 != dayBean.state && 0 != dayBean.state) {
            dayViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {

                        // Without any selected date there is nothing to clear, so this branch is
                        // empty.
                        if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
                        } else { //已经选中了时间,那么其他的时间清除状态
                            // Walks every month's days, not just this adapter's, so a range
                            // spanning months is reset to state 2 everywhere.
                            for (int i = 0; i < months.size(); i++) {
                                int itemCount = months.get(i).days.size();
                                for (int k = 0; k < itemCount; k++) {
                                    DayBean dayBean = months.get(i).days.get(k);
                                    if (dayBean.state == 3 ||
                                            dayBean.state == 4 ||
                                            dayBean.state == 5) {
                                        dayBean.state = 2;
                                    }

                                }
                            }
                        }

                        // The tags are read back from the tapped view rather than captured from
                        // the binding, and a missing tag stops the callback.
                        if (null == view || view.getTag(R.id.tag_month_position) == null || view.getTag(R.id.tag_date_position) == null) {
                            return;
                        } else {
                            // The month index comes from dayBean.monthIndex, and the day is the
                            // position within this month's list, so a tap on the third cell of the
                            // second month reports (1, 2).
                            clickListener.onDayClick((Integer) view.getTag(R.id.tag_month_position), (Integer) view.getTag(R.id.tag_date_position));
                        }
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CalendarDayViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_calendar_day, viewGroup, false));

    }

    public static class CalendarDayViewHolder extends RecyclerView.ViewHolder {
        private TextView dayView;
        private TextView titleView;

        public CalendarDayViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            dayView = (TextView) itemView.findViewById(R.id.tv_day);
        }
    }

    /**
     * Writes the static field through the instance.
     */
    public void setOnDateSelectClickListener(OnDateSelectClickListener clickLister) {
        this.clickListener = clickLister;
    }

    public interface OnDateSelectClickListener {
        public void onDayClick(int month, int day);
    }

}
