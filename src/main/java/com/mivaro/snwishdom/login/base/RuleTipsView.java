/*
 * Shows a tips icon that toggles a centred rules dialog when tapped. Every constructor runs
 * initViews, which adds the icon, builds the dialog content in code and creates the dialog, so the
 * dialog field is set once construction ends. The rules text is rewrapped once, after its first
 * layout, so that each row broken out of a long line starts with a hanging indent as wide as the
 * header "1. ".
 */
package com.mivaro.snwishdom.login.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.login.R;

public class RuleTipsView extends LinearLayout implements View.OnClickListener {

    /**
     * Created at the end of initViews and shared by the icon's toggle and the acknowledge button.
     */
    AlertDialog dialog;

    public RuleTipsView(Context context) {
        super(context);
        initViews(context, null);
    }

    public RuleTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public RuleTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RuleTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            } else {
                dialog.show();
                // The window is sized after show: 70% of the display width, for example 756 px on
                // a 1080 px display, with wrap-content height, centred.
                WindowManager windowManager = dialog.getWindow().getWindowManager();
                Point size = new Point();
                windowManager.getDefaultDisplay().getSize(size);
                int screenWidth = size.x;
                dialog.getWindow().getAttributes().width = (int) (screenWidth * 0.7f);
                dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
        }
    }

    private void initViews(Context context, AttributeSet attrs) {
        ImageView iv = new ImageView(context);
        iv.setOnClickListener(this);
        // Without attributes, as from the one-argument constructor, the icon has no image.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RuleTipsView);
            Drawable imageSource = ta.getDrawable(R.styleable.RuleTipsView_tipsSrc);
            iv.setImageDrawable(imageSource);
        }
        addView(iv);
        LinearLayout dialogRootView = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialogRootView.setOrientation(LinearLayout.VERTICAL);
        dialogRootView.setLayoutParams(params);
        // Paddings are given in dp and converted with dipToPx, so spacing scales with screen
        // density.
        int padding = dipToPx(getContext(), 30);
        dialogRootView.setPadding(padding, dipToPx(getContext(), 35), padding, 0);
        dialogRootView.setBackgroundResource(R.drawable.login_shape_bg_white);
        final TextView mesTv = new TextView(getContext());
        mesTv.setTextSize(16);
        mesTv.setTextColor(ContextCompat.getColor(getContext(), R.color.login_color_666666));
        mesTv.setText(R.string.login_tips);
        mesTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the rewrap run only once; the width it needs
                // is known only after layout.
                mesTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                String text = mesTv.getText().toString();
                Paint tvPaint = mesTv.getPaint();

                String indentSymbol = "";
                float symbolWidth = 0;
                // Usable text width in px, excluding the view's own padding.
                float mTvWidth = mesTv.getWidth() - mesTv.getPaddingLeft() - mesTv.getPaddingRight();
                String headerNumber = "1. ";
                if (!TextUtils.isEmpty(headerNumber)) {
                    float headerWidth = tvPaint.measureText(headerNumber);
                    if (headerWidth < mTvWidth) {
                        // 用空格补齐到序号的宽度，作为折行后的缩进
                        while ((symbolWidth = tvPaint.measureText(indentSymbol)) < headerWidth) {
                            indentSymbol = indentSymbol + " ";
                        }
                    }
                }

                StringBuilder newSb = new StringBuilder();
                // Carriage returns are dropped so that CRLF text splits on newlines alone.
                String[] lines = text.replaceAll("\r", "")
                        .split("\n");
                for (String line : lines) {
                    if (tvPaint.measureText(line) <= mTvWidth) {
                        // 如果整行宽度在控件可用宽度之内，就不处理了
                        newSb.append(line);
                    } else {
                        // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                        float lineWidth = 0;
                        for (int cnt = 0; cnt != line.length(); ++cnt) {
                            char ch = line.charAt(cnt);
                            // A width below 0.1 marks the start of a row; every row except the
                            // first of a source line begins with the indent, and the indent's
                            // width counts toward that row.
                            if (lineWidth < 0.1f) {
                                if (cnt != 0) {
                                    newSb.append(indentSymbol);
                                    lineWidth += symbolWidth;
                                }
                            }
                            lineWidth += tvPaint.measureText(String.valueOf(ch));
                            if (lineWidth <= mTvWidth) {
                                newSb.append(ch);
                            } else {
                                // On overflow, a newline ends the row, the width resets and cnt
                                // steps back so the same character starts the next row. For
                                // example, if the indent is as wide as 3 characters and a row fits
                                // 10, a 25-character line splits into rows of 10, 7, 7 and 1.
                                newSb.append("\n");
                                lineWidth = 0;
                                --cnt;
                            }
                        }
                    }

                    // Every source line, wrapped or not, ends with a newline here.
                    newSb.append("\n");
                }

                // 把结尾多余的\n去掉
                if (!text.endsWith("\n")) {
                    newSb.deleteCharAt(newSb.length() - 1);
                }

                String newText = newSb.toString();
                if (!TextUtils.isEmpty(newText)) {
                    mesTv.setText(newText);
                }
            }
        });
        mesTv.setLineSpacing(0, 1.5f);
        dialogRootView.addView(mesTv);
        View divides = new View(getContext());
        LayoutParams p1 = new LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(getContext(), (float) 1.0));
        divides.setBackgroundColor(Color.parseColor("#f2f2f2"));
        p1.topMargin = dipToPx(getContext(), 20);
        divides.setLayoutParams(p1);
        dialogRootView.addView(divides);
        TextView iknowTv = new TextView(getContext());
        iknowTv.setTextSize(16);
        iknowTv.setTextColor(ContextCompat.getColor(getContext(), R.color.login_color_ff4937));
        iknowTv.setText(R.string.login_i_know);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        int padding2 = dipToPx(getContext(), 10);
        iknowTv.setPadding(padding2, padding2, padding2, padding2);
        iknowTv.setLayoutParams(layoutParams);
        iknowTv.setTypeface(Typeface.DEFAULT_BOLD);
        dialogRootView.addView(iknowTv);
        iknowTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; tapping the icon again reopens it.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog = new AlertDialog
                .Builder(getContext())
                .setView(dialogRootView)
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            // Replaces the window's default background with an empty drawable, so the white shape
            // set on the content view is what shows.
            window.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    private int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 30 dp at density 2.75 is 82.5,
        // giving 83 px.
        return (int) (dipValue * scale + 0.5f);
    }
}
