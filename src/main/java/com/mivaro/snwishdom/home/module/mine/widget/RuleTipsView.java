/*
 * Shows an icon that, when tapped, toggles a dialog holding a fixed tip text. Every constructor
 * calls initView, which adds the icon, registers this view as its click listener and builds the
 * dialog once. onClick then only shows or dismisses that same dialog. The icon image comes from
 * the tipsSrc XML attribute, so a view created in code without attributes shows an empty icon.
 */
package com.mivaro.snwishdom.home.module.mine.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;

/**
 * <p>
 * 规则提示控件，点击图标弹出或关闭提示框
 */

public class RuleTipsView extends LinearLayout implements View.OnClickListener {

    /**
     * Built once in initView and reused on every click. It can be cancelled and closes when the
     * user touches outside it.
     */
    private AlertDialog dialog;

    public RuleTipsView(Context context) {
        super(context);
        initView(context, null);
    }

    public RuleTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RuleTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RuleTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        ImageView imageView = new ImageView(context);
        imageView.setOnClickListener(this);
        // Only an inflated layout passes attributes. The one-argument constructor passes null, so
        // the ImageView gets no drawable.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RuleTipsView);
            Drawable drawable = typedArray.getDrawable(R.styleable.RuleTipsView_tipsSrc);
            imageView.setImageDrawable(drawable);
        }
        this.addView(imageView);

        LinearLayout tipsLayout = new LinearLayout(getContext());
        tipsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 12dp to pixels and rounds by adding 0.5 before truncating. At density 1.33, 12
        // × 1.33 = 15.96, and adding 0.5 gives 16 px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        int padding = (int) (12 * scale + 0.5f);
        tipsLayout.setPadding(padding, padding, padding, padding);
        tipsLayout.setBackgroundResource(R.drawable.home_shape_bg_white);
        TextView textView = new TextView(getContext());
        textView.setTextSize(14);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_color_666666));
        textView.setText(R.string.home_modify_tips);
        tipsLayout.addView(textView);
        dialog = new AlertDialog.Builder(getContext()).setView(tipsLayout).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Replacing the window background with an empty BitmapDrawable removes the default dialog
        // frame, so only tipsLayout's white shape is visible.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    @Override
    public void onClick(View v) {
        // A tap while the dialog is open dismisses it. Otherwise the tap shows it again with the
        // same content.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            } else {
                dialog.show();
            }
        }
    }

}
