package com.mivaro.snwishdom.home.module.cockpit.widget.calendar;

/**
 *描述：日期item model
 *
 */

public class DayBean {

    /**
     * Constants.placeholderState 表示占位符（不属于本月，隐藏日期显示）
     * 1表示无效（不在可选日期内），
     * 2表示一般状态（可点击），
     * 3表示选中的日期范围中间的日期，
     * 4表示选中的开始日期，
     * 5表示选中的结束日期
     */
    public int state;
    /**
     * Cell state values are listed above, and only states 2 to 5 take part in selection.
     */
    public int day;
    public int monthIndex;
}
