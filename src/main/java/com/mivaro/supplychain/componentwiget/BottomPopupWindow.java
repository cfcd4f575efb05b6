/*
 * Builds a full-width popup from comp_bottom_popup. Its album and camera rows report their index
 * (0 and 1) and their view id to the listener, and its cancel row only dismisses the popup.
 */
package com.mivaro.supplychain.componentwiget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Bottom sheet with the picker's choices: option 0 the album, option 1 the camera, and cancel.
 */
public class BottomPopupWindow extends PopupWindow {

    public interface MyOnItemClickListener {
        void onItemClick(View v, int position, Object id);
    }

    public BottomPopupWindow(Context context, final MyOnItemClickListener listener) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.comp_bottom_popup, new LinearLayout(context), false);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup or the back key close it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        int[] optionIds = {R.id.comp_popup_album, R.id.comp_popup_camera};
        for (int i = 0; i < optionIds.length; i++) {
            // Copied into a final local so each click listener keeps its own index rather than the
            // loop counter.
            final int position = i;
            root.findViewById(optionIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup stays open after an option click; only the cancel row dismisses it
                    // here.
                    listener.onItemClick(v, position, v.getId());
                }
            });
        }
        root.findViewById(R.id.comp_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
