/*
 * Reacts to a pick in the fragment's date popup. The custom-range entry opens
 * HouseCalendarActivity and leaves the list untouched, because the chosen range comes back later
 * through RetailCloudFragment.onSuningEvent. Any other entry updates the fragment's label, time
 * type and sort list, then triggers a refresh.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.cockpit.HouseCalendarActivity;
import com.mivaro.snwishdom.home.module.compete.util.CompeteDateFilterPopWindow;

class RetailCloudDateSelectListener implements CompeteDateFilterPopWindow.OnSelectDateListener {

    final RetailCloudFragment fragment;

    RetailCloudDateSelectListener(RetailCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(int position, String dateName) {
        if (TextUtils.isEmpty(dateName)) {
            return;
        }

        //DIY 日历
        if (fragment.getString(R.string.home_compete_diy).equals(dateName)) {
            Intent intent = new Intent(fragment.getBaseActivity(), HouseCalendarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("startDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", fragment.getAuthority(fragment).getBeginDate()));
            bundle.putString("endDate", MapUtils.reformatDate("yyyyMMdd", "yyyy-MM-dd", fragment.getAuthority(fragment).getEndDate()));
            // onSuningEvent only acts on events carrying this same id, so both numbers must change
            // together.
            bundle.putInt("eventId", 200034);
            // Prefills the calendar from a label in the form onSuningEvent writes, yyyy/MM/dd -
            // yyyy/MM/dd; a label with nothing after the dash makes index 1 throw, and the catch
            // then leaves the current dates out.
            if (fragment.dateFilterText.getText().toString().contains("-")) {
                try {
                    String oldTime = fragment.dateFilterText.getText().toString();
                    String startoldTime = oldTime.split("-")[0].trim();
                    String endoldTime = oldTime.split("-")[1].trim();
                    bundle.putString("currentStartDate", MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", startoldTime));
                    bundle.putString("currentEndDate", MapUtils.reformatDate("yyyy/MM/dd", "yyyy-MM-dd", endoldTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bundle.putInt("spaceMonth", 13);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
        } else {
            // Only this branch moves the index, so a cancelled calendar can restore the previous
            // highlight.
            fragment.selectedDateIndex = position;
            if (fragment.getString(R.string.home_real_time).equals(dateName)) {
                fragment.showCurrentDate(fragment.dateFilterText);
            } else {
                fragment.dateFilterText.setText(dateName);
            }
            String timeType = MapUtils.timeTypeOf(dateName);
            // Must run before setTimeType, because it compares the new type with the one still
            // stored in the condition bean.
            fragment.resetSaleTypeOnTimeChange(timeType);
            fragment.getConditionBean().setTimeType(timeType);
            fragment.tryLazyLoad();
        }
    }
}
