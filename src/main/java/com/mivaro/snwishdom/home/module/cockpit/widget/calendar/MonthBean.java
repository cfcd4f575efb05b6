/*
 * Holds one displayed month: its title, a date prefix, and its day cells, including placeholders.
 */
package com.mivaro.snwishdom.home.module.cockpit.widget.calendar;

import java.util.List;

/**
 *描述：日历月集合--item
 *
 */

public class MonthBean {

    public String title;// 月
    public String datePrefix;
    public List<DayBean> days;
}
