/*
 * Declares an empty interface that CalendarView implements; it has no methods.
 */
package com.mivaro.snwishdom.home.module.cockpit.widget.calendar;

public interface ICalendarView {
}
