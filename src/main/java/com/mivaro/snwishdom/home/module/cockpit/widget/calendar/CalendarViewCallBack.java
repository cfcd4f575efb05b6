package com.mivaro.snwishdom.home.module.cockpit.widget.calendar;

/**
 * Called from confirm only when the selected day count is between 1 and maxSelectableDays.
 */
public interface CalendarViewCallBack {
    /**
     * 回调日期范围
     * @param startDate
     * @param endDate
     */
    void onDateRangeSelected(String startDate, String endDate);
}
