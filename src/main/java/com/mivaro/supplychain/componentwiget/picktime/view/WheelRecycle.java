/*
 * Removes the children of a wheel's item layout whose indexes fall outside a range, and pools the
 * removed views in two lazily created lists. Views for real items, or for any index on a cyclic
 * wheel, go to cachedViews; the rest go to emptyViews. clearAll empties both lists.
 */
package com.mivaro.supplychain.componentwiget.picktime.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

public class WheelRecycle {

    private WheelView wheelView;
    private List<View> cachedViews;
    private List<View> emptyViews;

    public WheelRecycle(WheelView wheel) {
        wheelView = wheel;
    }

    /**
     * firstItem is the item index of the layout's first child, and the return value is the index
     * of the new first child. For example, with firstItem 2, children for 2 to 6 and a range of 3
     * to 5, the children for 2 and 6 are removed and the method returns 3.
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        int index = firstItem;
        // i advances only when a child stays, because a removal shifts the next child into slot i;
        // index advances on every pass.
        for (int i = 0; i < layout.getChildCount(); ) {
            if (!range.contains(index)) {
                View item = layout.getChildAt(i);
                int count = wheelView.getViewAdapter().getItemsCount();
                // On a non-cyclic wheel, an index below 0 or at or above count is a padding slot,
                // so its view goes to emptyViews.
                if ((index >= 0 && index < count) || wheelView.isCyclic()) {
                    int itemIndex = index;
                    while (itemIndex < 0) {
                        itemIndex += count;
                    }

                    itemIndex %= count;
                    cachedViews = addToList(item, cachedViews);
                } else {
                    emptyViews = addToList(item, emptyViews);
                }

                layout.removeViewAt(i);

                // Only a removal from the front changes which item is first.
                if (i == 0) {
                    firstItem++;
                }
            } else {
                i++;
            }

            index++;
        }
        return firstItem;
    }

    public void clearAll() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
        if (emptyViews != null) {
            emptyViews.clear();
        }
    }

    private List<View> addToList(View view, List<View> list) {
        if (list == null) {
            list = new LinkedList<>();
        }
        list.add(view);
        return list;
    }
}
