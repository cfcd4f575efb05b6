/*
 * Builds a scrollable, month-by-month date range picker. initCalendar creates one MonthBean per
 * month from the current date through the last date, and hands the list to CalendarMonthAdapter.
 * The adapter reports each tapped cell to selectDay, which changes DayBean states, the start and
 * end strings, and the selection counters that onClick later checks. The constructors inflate the
 * layout first, and initCalendar must run before any tap or reset, because the adapter is created
 * there. Reset and confirm only work on the state that selectDay and initCalendar have left
 * behind.
 */
package com.mivaro.snwishdom.home.module.cockpit.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *描述：日历控件
 *
 */

public class CalendarView extends LinearLayout implements View.OnClickListener,ICalendarView {
    private Context context;
    /**
     * One entry per displayed month, filled by initCalendar; a month's index here is also its
     * adapter position, so notifyItemChanged(index) redraws that month.
     */
    List<MonthBean> months = new ArrayList<>();
    CalendarMonthAdapter adapter;
    /**
     * Position of a first tap that is still waiting for an end day, or -1 when none; the day part
     * indexes into days, placeholders included, so it is not the day number.
     */
    int startMonthIndex = - 1;
    int startDayIndex = - 1;
    /**
     * 是否选择了有效的的时间范围
     */
    boolean rangeSelected = false;
    /**
     * Only the size of this list is ever used: one entry per selected day, compared with
     * maxSelectableDays when confirm is pressed.
     */
    List<Integer> selectedDays = new ArrayList<>();
    /**
     * Months whose cells were set to states 3 to 5 by the last completed range, so that a fresh
     * tap can reset only those months instead of scanning all of them.
     */
    List<Integer> selectedMonthIndexes = new ArrayList<>();
    //最多选择长度
    private int maxSelectableDays = 31;
    /** 默认的 年月 背景*/
    private int yearMonthBgColor = super.getResources().getColor(R.color.home_color_ffffff);
    /** 选中的日期的默认背景色*/
    private int selectedDateBgColor = R.color.home_color_fff8f8;
    /** 默认一天的开始时间的背景*/
    private int selectedStartDateBg = R.drawable.calendar_select_day_bg;
    /** 默认一天的结束时间的背景*/
    private int selectedEndDateBg = selectedStartDateBg;
    private RecyclerView recyclerView;
    private Button confirmButton;
    private Button resetButton;
    private TextView startDateView;
    private TextView endDateView;
    private CalendarViewCallBack callBack;
    /**
     * Start and end of the current selection as produced by MapUtils.fromDisplayDate or passed to
     * initCalendar; both are set to "" by reset.
     */
    String startDate;
    String endDate;
    public CalendarView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * These accessors return the stored style values; yearMonthBgColor holds a resolved color,
     * while the other three hold resource ids.
     */
    public int getSelectedDateBgColor() {
        return selectedDateBgColor;
    }

    public int getSelectedEndDateBg() {
        return selectedEndDateBg;
    }

    public int getSelectedStartDateBg() {
        return selectedStartDateBg;
    }

    public int getYearMonthBgColor() {
        return yearMonthBgColor;
    }

    @Override
    public void onClick(View view) {
        // Confirm has three outcomes: too many days shows the limit in a toast (for example, 32
        // entries with the default 31 names 31), no selection shows a different toast, and
        // otherwise the callback receives the current strings, which may be equal after a single
        // tap.
        if (R.id.bt_confrim == view.getId()) {
            if (maxSelectableDays < selectedDays.size()) {
                showToast(String.format(context.getString(R.string.home_calendar_exceed_date), String.valueOf(maxSelectableDays)));
            } else if (selectedDays.size() == 0) {
                showToast(context.getString(R.string.home_calendar_no_select_date));
            }else {
                if (callBack != null) {
                    callBack.onDateRangeSelected(startDate, endDate);
                }
            }
        } else if (R.id.bt_reset == view.getId()) {
            // Walks every month and returns start, middle and end cells to state 2, leaving state
            // 1 and placeholder cells as they are, then redraws each month.
            for (int i = 0; i < months.size(); i++) {
                MonthBean monthBean = months.get(i);
                for (int j = 0; j < monthBean.days.size(); j++) {
                    int state = monthBean.days.get(j).state;
                    // 选中范围、开始、结束的日期恢复为一般状态
                    if (state == 3 || state == 4 || state == 5) {
                        months.get(i).days.get(j).state = 2;
                    }
                }
                adapter.notifyItemChanged(i);
            }
            // Clears the pending start, the completed-range flag and both counters, so the next
            // tap starts a new selection; the "-" values fill the two labels.
            startMonthIndex = -1;
            startDayIndex = -1;
            rangeSelected = false;
            selectedDays.clear();
            selectedMonthIndexes.clear();
            startDate = "";
            endDate = "";
            showSelectedDates("-","-");
        }
    }

    /**
     * 设置确定按钮背景颜色
     * @param color
     */
    public void setConfrimBg(int color) {
        // showSelectedDates sets this button's background again each time it runs, so a color set
        // here lasts only until the next tap, reset or preset range.
        confirmButton.setBackgroundColor(color);
    }

    /**
     * 设置选择时间长度
     * @param len
     */
    public void setMaxDateLengthSelected(int len) {
        // Read only when confirm is pressed, so a new limit applies from the next confirm onward.
        this.maxSelectableDays = len;
    }


    public void setSelectCalendarDateCompleteCallBack(CalendarViewCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置选中的背景色
     * @param bgRes
     */
    public void setSelectDataBg(int bgRes) {
        // These setters only store the value; nothing in this class redraws the list after they
        // change.
        this.selectedDateBgColor = bgRes;
    }
    /**
     * 选择结束时间的时候 背景色
     * @param endDateBg
     */
    public void setSelectEndDataBg(int endDateBg) {
        this.selectedEndDateBg = endDateBg;
    }

    /**
     * 选择开始时间的时候 背景色
     * @param startDateBg
     */
    public void setSelectStartDataBg(int startDateBg) {
        this.selectedStartDateBg = startDateBg;
    }

    /**
     * 设置年月背景色
     * @param bgRes
     */
    public void setYearMonthBg(int bgRes) {
        this.yearMonthBgColor = bgRes;
    }

    /**
     * 显示 从当前至 lastDate之间的日历
     *
     * @param currentDate 当前日期，格式为  yyyy-MM-dd
     * @param lastDate    查询结束日期
     * @param startDate   开始日期
     * @param endDate     结束日期
     */
    public void initCalendar(String currentDate, String lastDate, String startDate, String endDate) {
        // If currentDate cannot be parsed, the stack trace is printed and today1 keeps the
        // device's current time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar today1 = Calendar.getInstance();
        try {
            today1.setTime(dateFormat.parse(currentDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar endDate1 = MapUtils.calendarOf(lastDate);
        int currentYear = today1.get(Calendar.YEAR);
        int currentMonth = today1.get(Calendar.MONTH);//注意Calendar中月分从0开始计算 加一仍是当前年份的月份统计
        int currentDay = today1.get(Calendar.DATE);

        int endYear = endDate1.get(Calendar.YEAR);
        int endMonth = endDate1.get(Calendar.MONTH);
        int endDay = endDate1.get(Calendar.DATE);
        // Months between the two dates. For example, a current month of November and an end month
        // of February of the next year give 12 + (1 - 10) = 3, so the loop builds four months.
        int monthCount = (endYear - currentYear) * 12 + (endMonth - currentMonth);
        for (int i = 0; i <= monthCount; i++) {
            List<DayBean> days = new ArrayList<>();
            MonthBean bean = new MonthBean();
            // The month length is read while today1 is still in the month being built; setting the
            // day to 1 afterwards does not change the month.
            int maxDateOfMonth = today1.getActualMaximum(Calendar.DAY_OF_MONTH);
            today1.set(Calendar.DATE, 1);

            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so a month starting on a Wednesday (4) gets
            // three placeholders and the grid begins on Sunday. Placeholder cells keep day and
            // monthIndex at 0.
            int firstWeekOfMonth = today1.get(Calendar.DAY_OF_WEEK);
            // 填充本月第一天之前的空位
            for (int k = 1; k < firstWeekOfMonth; k++) {
                DayBean dayBean = new DayBean();
                dayBean.state = Constants.placeholderState;// 占位符，代表不属于本月的日期
                days.add(dayBean);
            }
            // 填充日期
            for (int j = 1; j <= maxDateOfMonth; j++) {
                DayBean dayBean = new DayBean();
                // 位于当前日期之前
                if ((currentYear == today1.get(Calendar.YEAR) && currentMonth == today1.get(Calendar.MONTH) && j < currentDay)
                        || // 位于结束日期之后
                        (endYear == today1.get(Calendar.YEAR) && (endMonth < today1.get(Calendar.MONTH) || (endMonth == today1.get(Calendar.MONTH) && j > endDay)))) {
                        dayBean.state = 1;
                } else {
                    // 有效日期
                    dayBean.state = 2;
                }
                // A day's position in days equals the placeholder count plus day minus 1;
                // selectDay relies on this position.
                dayBean.day = j;
                dayBean.monthIndex = i;
                days.add(dayBean);
            }

            int currentMonthCalendarYear = today1.get(Calendar.YEAR);
            // The title uses the 1-based month, for example "…年3月". selectDay appends the day
            // number and "日" to it before converting it with MapUtils.fromDisplayDate.
            bean.title = today1.get(Calendar.YEAR) + "年" + (today1.get(Calendar.MONTH) + 1) + "月";
            bean.datePrefix = today1.get(Calendar.YEAR) + "-" + (today1.get(Calendar.MONTH) + 1) + "-";
            bean.days = days;
            months.add(bean);
            // 年、月自动加1
            int currentMonth1 = today1.get(Calendar.MONTH);
            // The December case and the add(MONTH, 1) case both move to the first day of the next
            // month, because the day was set to 1 above.
            if (12 == currentMonth1 + 1) {
                today1.set(Calendar.YEAR, today1.get(Calendar.YEAR) + 1);
                today1.set(Calendar.MONTH, 0);
            } else {
                today1.add(Calendar.MONTH, 1);
            }
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // The cache size equals the month count, so every month view can stay built while
        // scrolling.
        recyclerView.setItemViewCacheSize(months.size());
        // The preset start and end strings go to the adapter here, and each tap is routed to
        // selectDay with the month position and the cell position.
        adapter = new CalendarMonthAdapter(context, months, startDate, endDate,this);
        adapter.setOnMonthSelectClickListener(new CalendarMonthAdapter.OnMonthSelectClickListener() {
            @Override
            public void onDateSelect(int month, int day) {
                selectDay(CalendarView.this, month, day);
            }
        });
        recyclerView.setAdapter(adapter);
        // Jumps to the last month at once, then after layout aligns that month's bottom with the
        // list's bottom. For example, a 1200 px list and a 900 px month give an offset of 300. If
        // the view is not laid out yet, only the first jump applies.
        layoutManager.scrollToPositionWithOffset(months.size() - 1, 0);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(months.size() - 1);
                View view = layoutManager.findViewByPosition(months.size() - 1);
                if (view != null) {
                    int height = view.getMeasuredHeight();
                    int parentHeight = recyclerView.getMeasuredHeight();
                    layoutManager.scrollToPositionWithOffset(months.size() - 1, parentHeight - height);
                }
            }
        });
        // A preset range fills selectedDays with the day difference plus one entries, so two dates
        // six days apart give 7, and the confirm limit counts them.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            Calendar endData = MapUtils.calendarOf(endDate);
            Calendar startData = MapUtils.calendarOf(startDate);
            //计算时间差，判断 时间长度
            int days = (int) (Math.abs(endData.getTime().getTime() - startData.getTime().getTime()) / (24 * 3600 * 1000));
            for (int cur = 0; cur <= days; cur++) {
                selectedDays.add(1);
            }
            this.startDate = startDate;
            this.endDate = endDate;
            showSelectedDates(this.startDate,this.endDate);
        }
        // Redraws all months after the adapter is attached and any preset range has been recorded.
        adapter.notifyDataSetChanged();
    }


    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        // This runs before initCalendar, while months is still empty, so the requested position is
        // 0.
        recyclerView.smoothScrollToPosition(months.size());
    }


    private void initViews() {
        // The layout is inflated without attaching it and then added with addView. Both buttons
        // share onClick, which tells them apart by view id.
        View view = LayoutInflater.from(context).inflate(R.layout.view_calendar_app,this,false);
        recyclerView = (RecyclerView)view.findViewById(R.id.calender_recycle_view);
        confirmButton = (Button)view.findViewById(R.id.bt_confrim);
        resetButton = (Button)view.findViewById(R.id.bt_reset);
        endDateView = (TextView)view.findViewById(R.id.tv_end_date);
        startDateView = (TextView)view.findViewById(R.id.tv_start_date);
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        addView(view);
    }

    public void showToast(String toastMessage) {
        // Shows a short toast built from a custom layout and centered on the screen.
        View toast_layout = LayoutInflater.from(context).inflate(R.layout.calendar_toast_layout,null);
        TextView toastTextView = (TextView) toast_layout.findViewById(R.id.tv_toast_tip);
        toastTextView.setText(toastMessage);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toast_layout);
        toast.show();
    }

    /**
     * Each label is its string resource followed by the display form of the date; the span colors
     * the text from offset 5 to the end. The confirm button's background is also set here on every
     * call.
     */
    final void showSelectedDates(String startDate, String endDate) {
        StringBuilder startBuilder = new StringBuilder();
        startBuilder.append(context.getString(R.string.home_calendar_start_date));
        startBuilder.append(MapUtils.toDisplayDate(startDate));
        SpannableString startString = new SpannableString(startBuilder.toString());
        startString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF333333")), 5, startBuilder.toString()
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        startDateView.setText(startString);

        StringBuilder endBuilder = new StringBuilder();
        endBuilder.append(context.getString(R.string.home_calendar_end_date));
        endBuilder.append(MapUtils.toDisplayDate(endDate));
        SpannableString endString = new SpannableString(endBuilder.toString());
        endString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF333333")), 5, endBuilder.toString()
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        endDateView.setText(endString);
        confirmButton.setBackgroundColor(ContextCompat.getColor(context,R.color.home_color_ff6252));
    }

    /**
     * 点击某一天：先选开始日期，再点击之后的日期作为结束日期
     */
    static void selectDay(CalendarView view, int monthIndex, int dayIndex) {
        // Tapping the pending start again makes both strings that day; its state and the counters
        // stay as the first tap left them.
        if (monthIndex == view.startMonthIndex && dayIndex == view.startDayIndex) {
            view.startDate = MapUtils.fromDisplayDate(view.months.get(monthIndex).title + view.months.get(monthIndex).days.get(dayIndex).day + "日");
            view.endDate = MapUtils.fromDisplayDate(view.months.get(monthIndex).title + view.months.get(monthIndex).days.get(dayIndex).day + "日");
            view.showSelectedDates(view.startDate, view.endDate);
        } else {
            int startMonth = view.startMonthIndex;
            if (startMonth != -1) {
                int startDay = view.startDayIndex;
                // A range is completed only while a start is pending and no range exists yet, and
                // only when the tap is later, meaning a higher cell in the same month or any later
                // month.
                if (startDay != -1 && (startMonth == monthIndex && dayIndex > startDay || monthIndex > view.startMonthIndex) && !view.rangeSelected) {
                    // 结束日期
                    view.months.get(monthIndex).days.get(dayIndex).state = 5;
                    view.selectedDays.add(1);
                    // 开始日期
                    view.months.get(view.startMonthIndex).days.get(view.startDayIndex).state = 4;
                    int firstMonth = view.startMonthIndex;
                    if (monthIndex - firstMonth == 0) {
                        // Cells strictly between start and end become state 3. For example, start
                        // 5 and end 9 mark 6, 7 and 8, so selectedDays reaches 5: one from the
                        // first tap, one for the end and three for the middle.
                        int dayCount = dayIndex - view.startDayIndex;
                        for (int k = 1; k < dayCount; k++) {
                            view.months.get(monthIndex).days.get(view.startDayIndex + k).state = 3;
                            view.selectedDays.add(1);
                        }
                        view.adapter.notifyItemChanged(view.startMonthIndex);
                        view.selectedMonthIndexes.add(monthIndex);
                    } else {
                        // 开始月份中开始日期之后的日期
                        int dayCount = view.months.get(firstMonth).days.size() - view.startDayIndex;
                        for (int k = 1; k < dayCount; k++) {
                            view.months.get(view.startMonthIndex).days.get(view.startDayIndex + k).state = 3;
                            view.selectedDays.add(1);
                        }
                        view.adapter.notifyItemChanged(view.startMonthIndex);
                        view.selectedMonthIndexes.add(view.startMonthIndex);
                        // 中间的整月
                        int monthCount = monthIndex - view.startMonthIndex;
                        for (int k = 1; k < monthCount; k++) {
                            int middleMonth = view.startMonthIndex + k;
                            List<DayBean> days = view.months.get(middleMonth).days;
                            int size = days.size();
                            for (int d = 0; d < size; d++) {
                                // Placeholder cells in whole middle months are skipped, so neither
                                // their state nor the day count changes.
                                if (days.get(d).state != Constants.placeholderState) {
                                    days.get(d).state = 3;
                                    view.selectedDays.add(1);
                                }
                            }
                            view.adapter.notifyItemChanged(middleMonth);
                            view.selectedMonthIndexes.add(middleMonth);
                        }
                        // 结束月份中结束日期之前的日期
                        for (int k = 0; k < dayIndex; k++) {
                            DayBean dayBean = view.months.get(monthIndex).days.get(k);
                            if (dayBean.state != Constants.placeholderState) {
                                dayBean.state = 3;
                                view.selectedDays.add(1);
                            }
                        }
                        view.adapter.notifyItemChanged(monthIndex);
                        view.selectedMonthIndexes.add(monthIndex);
                    }
                    // The completed range leaves startDate as set by the first tap; clearing the
                    // pending position makes the next tap start fresh.
                    view.rangeSelected = true;
                    view.startDayIndex = -1;
                    view.startMonthIndex = -1;
                    view.endDate = MapUtils.fromDisplayDate(view.months.get(monthIndex).title + view.months.get(monthIndex).days.get(dayIndex).day + "日");
                    view.showSelectedDates(view.startDate, view.endDate);
                    return;
                }
            }
            // This is reached for a first tap, a tap on or before the pending start, or any tap
            // after a completed range, and each of these begins a new selection.
            view.selectedDays.clear();
            if (view.rangeSelected) {
                // 清除上一次选中的范围
                int size = view.selectedMonthIndexes.size();
                for (int i = 0; i < size; i++) {
                    List<DayBean> days = view.months.get(view.selectedMonthIndexes.get(i).intValue()).days;
                    int daySize = days.size();
                    for (int d = 0; d < daySize; d++) {
                        DayBean dayBean = days.get(d);
                        int state = dayBean.state;
                        if (state == 3 || state == 4 || state == 5) {
                            dayBean.state = 2;
                        }
                    }
                    view.adapter.notifyItemChanged(view.selectedMonthIndexes.get(i).intValue());
                }
                view.selectedMonthIndexes.clear();
            }
            view.months.get(monthIndex).days.get(dayIndex).state = 4;
            view.adapter.notifyItemChanged(monthIndex);
            // A previous pending start that was never completed is returned to state 2 before the
            // new one is stored.
            if (view.startDayIndex != -1) {
                view.months.get(view.startMonthIndex).days.get(view.startDayIndex).state = 2;
                view.adapter.notifyItemChanged(view.startMonthIndex);
            }
            view.startMonthIndex = monthIndex;
            view.startDayIndex = dayIndex;
            view.rangeSelected = false;
            // A new start gives one selected day and equal start and end strings until a second
            // tap extends it.
            view.startDate = MapUtils.fromDisplayDate(view.months.get(monthIndex).title + view.months.get(monthIndex).days.get(dayIndex).day + "日");
            view.endDate = view.startDate;
            view.selectedDays.add(1);
            view.showSelectedDates(view.startDate, view.endDate);
            view.adapter.clearDates();
            view.adapter.notifyDataSetChanged();
        }
    }

}
