/*
 * Highlights one tab of a bottom bar. init looks up each tab's icon and label views in the
 * activity and stores parallel arrays of selected and normal icons plus two color resource ids.
 * select then gives the chosen tab the selected look and every other tab the normal look. init
 * must run before select.
 */
package com.mivaro.snwishdom.home.module.main.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

public class NavigationBarSelector {

    private int[] selectedIconIds;
    private int[] normalIconIds;
    private int selectedTextColor;
    private int normalTextColor;
    private int tabCount;

    private ImageView[] imageViews;
    private TextView[] textViews;

    public NavigationBarSelector init(Activity activity, int[] iconIds, int[] textIds, int[] selectedIconIds, int[] normalIconIds, int selectedTextColor, int normalTextColor) {
        // If iconIds and textIds differ in length, nothing is stored and tabCount stays 0, so
        // select later changes nothing.
        if (iconIds.length == textIds.length) {
            this.selectedIconIds = selectedIconIds;
            this.normalIconIds = normalIconIds;
            this.selectedTextColor = selectedTextColor;
            this.normalTextColor = normalTextColor;
            tabCount = textIds.length;
            imageViews = new ImageView[tabCount];
            textViews = new TextView[tabCount];
            for (int i = 0; i < tabCount; i++) {
                imageViews[i] = (ImageView) activity.findViewById(iconIds[i]);
                textViews[i] = (TextView) activity.findViewById(textIds[i]);
            }
        }
        return this;
    }

    public NavigationBarSelector select(Context context, int index) {
        // Every tab is repainted on each call, and an index outside 0 to tabCount-1 leaves all
        // tabs in the normal look. selectedIconIds and normalIconIds need at least tabCount
        // entries.
        for (int i = 0; i < tabCount; i++) {
            if (i == index) {
                // 选中状态
                imageViews[i].setImageResource(selectedIconIds[i]);
                textViews[i].setTextColor(ContextCompat.getColor(context, selectedTextColor));
            } else {
                imageViews[i].setImageResource(normalIconIds[i]);
                textViews[i].setTextColor(ContextCompat.getColor(context, normalTextColor));
            }
        }
        return this;
    }

}
