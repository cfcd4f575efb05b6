/*
 * Builds its dialog lazily on the first show, then reuses it. The dialog has a year column fixed
 * at construction, a month column rebuilt from the selected year, and optional hour and minute
 * columns. On confirm it hands the formatted selection to the ResultHandler. Index 0 of the year
 * and month columns is always the ALL entry, so a picker index maps to a real year or month by
 * subtracting one from an offset. Visibility and wrapping can be set before or after the dialog
 * exists: they are kept in fields and applied when the pickers are created.
 */
package com.mivaro.snwishdom.home.module.cockpit.widget.datepick;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 报告日期选择框：年、月两列（可再显示时、分两列），年和月都可选"全部"。
 * 结果：年选"全部"回调"全部"；月选"全部"回调"yyyy年"；否则回调"yyyy-MM-dd HH:mm"（日取 01）。
 * 可选范围为 startDate 到 endDate（"yyyy-MM-dd HH:mm"，也接受 "yyyyMMdd"）所在的月份。
 */
public class CustomDatePicker {

    private static final String ALL = "全部";
    private static final String RESULT_FORMAT = "yyyy-MM-dd HH:mm";

    public interface ResultHandler {
        void handle(String datetime);
    }

    private final Context context;
    private final ResultHandler handler;
    /**
     * Both bounds are fixed at construction. Only their year and month are used to limit the
     * choices.
     */
    private final Calendar startCalendar;
    private final Calendar endCalendar;
    private Dialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private boolean timeVisible = true;
    private boolean loop = true;
    /**
     * Index 0 is ALL and index i is the start year plus i - 1. selectedYear relies on this layout.
     */
    private final List<String> years = new ArrayList<>();

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        // A null or unparseable endDate falls back to the current time.
        this.endCalendar = parse(endDate, Calendar.getInstance());
        // Cloning keeps endCalendar unchanged when two years are subtracted. An end in year Y,
        // month 5 gives a default start of year Y-2, month 5, used when startDate is null or
        // unparseable.
        Calendar defaultStart = (Calendar) endCalendar.clone();
        defaultStart.add(Calendar.YEAR, -2);
        this.startCalendar = parse(startDate, defaultStart);
        years.add(ALL);
        // For start year Y-2 and end year Y the list is ALL, Y-2, Y-1, Y. If the start year is
        // after the end year, only ALL remains.
        for (int y = startCalendar.get(Calendar.YEAR); y <= endCalendar.get(Calendar.YEAR); y++) {
            years.add(y + "年");
        }
    }

    /**
     * 是否显示时、分两列
     */
    public void setTimeVisible(boolean timeVisible) {
        this.timeVisible = timeVisible;
        // Only hourPicker is checked because createDialog creates all four pickers together.
        if (hourPicker != null) {
            hourPicker.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
            minutePicker.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 各列是否循环滚动
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
        // Before the dialog exists only the flag is stored; createDialog applies it later.
        if (yearPicker != null) {
            applyLoop();
        }
    }

    /**
     * 显示选择框，并选中 time（"全部"、"yyyy年"、"yyyy-MM-dd HH:mm" 或 "yyyyMMdd"）
     */
    public void show(String time) {
        // Reusing the dialog means hour and minute keep their previous values when time carries
        // none.
        if (dialog == null) {
            createDialog();
        }
        int yearIndex = 0;
        int month = 0;
        if (time != null && !ALL.equals(time)) {
            // A string with 年 and no 月 is a year-only choice. An unknown year gives indexOf -1,
            // which max turns into 0, the ALL entry.
            if (time.contains("年") && !time.contains("月")) {
                yearIndex = Math.max(0, years.indexOf(time.trim()));
            } else {
                // No fallback here, so an unparseable string leaves the year on ALL and the time
                // columns untouched.
                Calendar calendar = parse(time, null);
                if (calendar != null) {
                    yearIndex = Math.max(0, years.indexOf(calendar.get(Calendar.YEAR) + "年"));
                    // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
                    month = calendar.get(Calendar.MONTH) + 1;
                    hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
                    minutePicker.setValue(calendar.get(Calendar.MINUTE));
                }
            }
        }
        // setValue does not fire the change listener, so updateMonths is called explicitly. It
        // must come after the year is set because it reads that year and resets the month column
        // to ALL.
        yearPicker.setValue(yearIndex);
        updateMonths();
        // A month outside the selected year's range leaves the column on ALL. With first month 3
        // and month 5, the index is 5 - 3 + 1 = 3.
        if (yearIndex > 0 && month >= firstMonth() && month <= lastMonth()) {
            monthPicker.setValue(month - firstMonth() + 1);
        }
        dialog.show();
    }

    private void createDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(context);
        TextView cancel = createButton("取消");
        TextView confirm = createButton("确定");
        View space = new View(context);
        titleBar.addView(cancel);
        // The zero-width spacer with weight 1 takes the free space, pushing cancel to the left and
        // confirm to the right.
        titleBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        titleBar.addView(confirm);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(0);
        // The displayed array has exactly max - min + 1 entries, one per year index.
        yearPicker.setMaxValue(years.size() - 1);
        yearPicker.setDisplayedValues(years.toArray(new String[0]));
        // Its range and labels are set by updateMonths, which show always calls before display.
        monthPicker = new NumberPicker(context);
        hourPicker = createNumberPicker(23);
        minutePicker = createNumberPicker(59);
        pickers.addView(yearPicker);
        pickers.addView(monthPicker);
        pickers.addView(hourPicker);
        pickers.addView(minutePicker);
        root.addView(pickers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);

        // Only a year change rebuilds the months. Each rebuild drops the month choice back to ALL.
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonths();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens first; with a null handler the dialog just closes.
                dialog.dismiss();
                if (handler != null) {
                    handler.handle(getResult());
                }
            }
        });
        // The stored flags are applied now that all pickers exist.
        setTimeVisible(timeVisible);
        applyLoop();
    }

    private TextView createButton(String text) {
        TextView button = new TextView(context);
        button.setText(text);
        // 12 is scaled by screen density into pixels, so a density of 2 gives 24 px of padding.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private NumberPicker createNumberPicker(int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, so 5 shows as 05.
                return String.format(Locale.CHINA, "%02d", value);
            }
        });
        return picker;
    }

    private void applyLoop() {
        yearPicker.setWrapSelectorWheel(loop);
        monthPicker.setWrapSelectorWheel(loop);
        hourPicker.setWrapSelectorWheel(loop);
        minutePicker.setWrapSelectorWheel(loop);
    }

    /**
     * 月份列：选中年份在范围内的月份，前面加"全部"；年选"全部"时只有"全部"
     */
    private void updateMonths() {
        List<String> months = new ArrayList<>();
        months.add(ALL);
        if (yearPicker.getValue() > 0) {
            for (int m = firstMonth(); m <= lastMonth(); m++) {
                months.add(m + "月");
            }
        }
        // Labels are cleared before the range changes so that the old label array never has to
        // cover a different range, which NumberPicker requires of displayed values.
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(months.size() - 1);
        monthPicker.setDisplayedValues(months.toArray(new String[0]));
        monthPicker.setValue(0);
        // Wrapping is applied again to the rebuilt range.
        monthPicker.setWrapSelectorWheel(loop);
    }

    private int selectedYear() {
        // With start year Y, index 3 gives Y+2. Index 0 gives a meaningless value, so every caller
        // checks for it first.
        return startCalendar.get(Calendar.YEAR) + yearPicker.getValue() - 1;
    }

    private int firstMonth() {
        // Only the start year is cut at the start month; other years begin at 1.
        return selectedYear() == startCalendar.get(Calendar.YEAR) ? startCalendar.get(Calendar.MONTH) + 1 : 1;
    }

    private int lastMonth() {
        // Only the end year stops at the end month; other years run to 12.
        return selectedYear() == endCalendar.get(Calendar.YEAR) ? endCalendar.get(Calendar.MONTH) + 1 : 12;
    }

    private String getResult() {
        if (yearPicker.getValue() == 0) {
            return ALL;
        }
        if (monthPicker.getValue() == 0) {
            return selectedYear() + "年";
        }
        // Month index k maps to firstMonth + k - 1, so first month 3 and index 2 give month 4.
        int month = firstMonth() + monthPicker.getValue() - 1;
        // Hidden time columns contribute 00:00.
        int hour = timeVisible ? hourPicker.getValue() : 0;
        int minute = timeVisible ? minutePicker.getValue() : 0;
        // The day is always 01. Month 4 at 9:05 formats as the year followed by -04-01 09:05.
        return String.format(Locale.CHINA, "%04d-%02d-01 %02d:%02d", selectedYear(), month, hour, minute);
    }

    /**
     * Tries the full pattern, then the compact one, and returns a new Calendar for the first that
     * parses. Null input or no match returns fallback, which may itself be null.
     */
    private static Calendar parse(String date, Calendar fallback) {
        if (date == null) {
            return fallback;
        }
        for (String pattern : new String[]{RESULT_FORMAT, "yyyyMMdd"}) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
                return calendar;
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return fallback;
    }
}
