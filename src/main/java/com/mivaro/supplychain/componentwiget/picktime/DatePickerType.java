/*
 * Lists six picker field kinds, from YEAR through MINUTE.
 */
package com.mivaro.supplychain.componentwiget.picktime;

public enum DatePickerType {

    YEAR, MOTH, DAY, WEEK, HOUR, MINUTE

}
