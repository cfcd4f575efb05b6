/*
 * Supplies a wheel view with one item per whole number from minValue to maxValue inclusive, with
 * index 0 showing minValue. Each item reuses or inflates comp_wheel_item and shows its number
 * through format. Observers are only stored in the DataSetObservable, since the range is final.
 */
package com.mivaro.supplychain.componentwiget.picktime.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.supplychain.componentwiget.R;

import java.util.Locale;

/**
 * Wheel items for the numbers minValue..maxValue (years, months, days, hours), each shown with
 * format, e.g. "%02d".
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private final DataSetObservable observable = new DataSetObservable();

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * The number shown at index.
     */
    public int getValue(int index) {
        // Example: with minValue 1, index 0 shows 1 and index 11 shows 12.
        return minValue + index;
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so 1..12 gives 12 items and equal bounds give one item.
        return maxValue - minValue + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.comp_wheel_item, parent, false);
        TextView text = (TextView) view.findViewById(R.id.text);
        // With no format the plain number is shown, and "%02d" turns 5 into "05"; the default
        // locale decides the digits used.
        text.setText(format == null ? Integer.toString(getValue(index)) : String.format(Locale.getDefault(), format, getValue(index)));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // The blank text clears whatever a reused view showed before.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.comp_wheel_item, parent, false);
        ((TextView) view.findViewById(R.id.text)).setText("");
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
