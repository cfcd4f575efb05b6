package com.mivaro.snwishdom.home.module.cockpit.widget.calendar;

/**
 *
 *日历相关常量静态类
 */

public class Constants {
    //占位符状态
    public static int placeholderState;
}
