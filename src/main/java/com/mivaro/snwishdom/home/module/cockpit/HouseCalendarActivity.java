/*
 * Lets the user pick a date range on a calendar and reports it through the event bus before
 * closing. The allowed bounds and the current range come from intent extras and go straight into
 * the CalendarView. A completed range is reformatted and posted as a ChooseDiyDateEvent. The back
 * key and the header's back arrow instead post "noChoose" in both date slots, so each of these
 * three exits posts one event before finishing.
 */
package com.mivaro.snwishdom.home.module.cockpit;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.cockpit.event.ChooseDiyDateEvent;
import com.mivaro.snwishdom.home.module.cockpit.widget.calendar.CalendarView;
import com.mivaro.snwishdom.home.module.cockpit.widget.calendar.CalendarViewCallBack;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日历界面
 */

public class HouseCalendarActivity extends HomeBaseActivity {

    private CalendarView calendarView;
    /**
     * Stamped on every ChooseDiyDateEvent this screen posts; initView replaces it with the
     * caller's eventId extra, using the same value as fallback.
     */
    int eventId = 286326786;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_calendar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                EventBus.getDefault().post(new ChooseDiyDateEvent(eventId, "noChoose", "noChoose"));
                finishActivity();
                // Returning true consumes the back press, so the superclass handling does not also
                // run on an activity that is already finishing.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        String startDate = intent.getStringExtra("startDate");  //可选日期最小值
        String endDate = intent.getStringExtra("endDate");      //可选日期最大值
        String currentStartDate = intent.getStringExtra("currentStartDate");    //当前设置日期
        String currentEndDate = intent.getStringExtra("currentEndDate");     //当前设置日期
        int spaceMonth = intent.getIntExtra("spaceMonth",13);
        eventId = getIntent().getIntExtra("eventId", 286326786);
        // calendarView is assigned only in initData, so initData must have run before this line or
        // the call dereferences null.
        calendarView.initCalendar(startDate,endDate,currentStartDate,currentEndDate);
        calendarView.setSelectCalendarDateCompleteCallBack(new CalendarViewCallBack() {
            @Override
            public void onDateRangeSelected(String fristCheckedDate, String secondCheckedDate) {
                // The dates arrive as yyyy-MM-dd and are sent as yyyyMMdd; a date that fails to
                // parse is sent as an empty string.
                EventBus.getDefault().post(new ChooseDiyDateEvent(eventId,toCompactDate(fristCheckedDate), toCompactDate(secondCheckedDate)));
                finishActivity();
            }
        });
    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_ffffff, true, false);
        HeaderBuilder headerBuilder = new HeaderBuilder(this);
        headerBuilder.setTitleRes(R.string.home_house_choose_calendar);
        ((ImageView)headerBuilder.headView.findViewById(R.id.iv_back)).setImageResource(R.drawable.ic_home_back);
        headerBuilder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChooseDiyDateEvent(eventId,"noChoose", "noChoose"));
                finishActivity();
            }
        });
        calendarView = findViewById(R.id.calendar_view);
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Parses with the dash pattern and formats with the compact one; on a ParseException it prints
     * the trace and returns the initial empty string.
     */
    public static String toCompactDate(String date) {
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        String format = "";
        try {
            format = format1.format(format2.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format;
    }

}
