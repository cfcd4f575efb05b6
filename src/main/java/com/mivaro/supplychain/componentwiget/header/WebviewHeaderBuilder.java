/*
 * Extends the header with a right-hand action area. It inflates a layout into the rigth_actions
 * container and keeps that layout's rigth_tv_img ImageView, whose image and click listener callers
 * set afterwards.
 */
package com.mivaro.supplychain.componentwiget.header;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.supplychain.componentwiget.R;

public class WebviewHeaderBuilder extends HeaderBuilder {

    private ImageView rightImageView;

    public WebviewHeaderBuilder(Activity activity) {
        super(activity);
        actionsContainer = headView.findViewById(R.id.rigth_actions);
        // Inflated with a null parent, so any layout parameters on the inflated root are dropped
        // and the container supplies defaults.
        actionsContainer.addView(LayoutInflater.from(activity).inflate(R.layout.webview_header_rigth_text, null));
        TextView rightTextView = actionsContainer.findViewById(R.id.rigth_tv_title);
        rightImageView = actionsContainer.findViewById(R.id.rigth_tv_img);

    }

    public void setRightImageClickListener(View.OnClickListener onRightClickListener) {
        rightImageView.setOnClickListener(onRightClickListener);
    }

    public void setRightImageResource(int resId) {
        // Sets VISIBLE on every call, so the image shows once any resource has been given.
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setImageResource(resId);
    }

}
