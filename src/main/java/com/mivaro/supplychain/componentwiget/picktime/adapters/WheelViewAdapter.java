package com.mivaro.supplychain.componentwiget.picktime.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    /**
     * WheelRecycle uses this count as the modulus when wrapping cyclic indexes.
     */
    int getItemsCount();

    /**
     * The view of item index; it holds a TextView with id text, which the wheel colours.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * The blank view shown above the first or below the last item of a non-cyclic wheel.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

}
