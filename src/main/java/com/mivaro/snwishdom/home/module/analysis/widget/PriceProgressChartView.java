/*
 * Draws a horizontal bar chart of price segments: a left column of segment texts and a right
 * column holding one progress bar per segment, with both columns lined up row by row at 28dp and a
 * row of axis labels beneath the bars. The constructors build both columns empty through init.
 * setData copies in the segments and labels, derives the shared bar maximum from the last label
 * and rebuilds both columns. buildPriceLabels must run before buildProgressBars, because each one
 * removes its column and appends it again, and only that order leaves the price column on the
 * left.
 */
package com.mivaro.snwishdom.home.module.analysis.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.PriceSegmentBean;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.ArrayList;
import java.util.List;

public class PriceProgressChartView extends LinearLayout {


    private LinearLayout priceSectionLayout;// 价格段标签
    private LinearLayout progressLayout;// 进度条
    private LinearLayout labelLayout;// 百分比横纵坐标标记

    /**
     * These are the view's own lists; setData clears and refills them, so later edits to the
     * caller's lists appear only after the next setData.
     */
    private final List<PriceSegmentBean> segments = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    /**
     * Shared maximum for every bar, read from the last axis label in setData; with labels 0% to
     * 60% it is 60, so a segment at 30% fills half its bar.
     */
    private int maxProgress = 100;// 进度条最大值

    public PriceProgressChartView(Context context) {
        super(context);
        init();
    }

    private void init() {
        removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.TOP);
        priceSectionLayout = new LinearLayout(getContext());
        priceSectionLayout.setOrientation(LinearLayout.VERTICAL);
        priceSectionLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        labelLayout = new LinearLayout(getContext());
        labelLayout.setOrientation(LinearLayout.HORIZONTAL);
        labelLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressLayout = new LinearLayout(getContext());
        progressLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams progressLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressLayoutParam.gravity = Gravity.CENTER;
        progressLayout.setPadding(Utility.dip2px(getContext(), 15.0F), 0, 0, 0);
        progressLayout.setLayoutParams(progressLayoutParam);
        buildPriceLabels();
        buildProgressBars();
    }

    /**
     * 构建进度条及百分比横纵坐标标签
     */
    private void buildProgressBars() {

        // 清空所有子view
        removeView(progressLayout);
        // Clearing the column also drops labelLayout, which is appended again after the bars so
        // the label row sits beneath them.
        progressLayout.removeAllViews();

        // 进度条
        for (PriceSegmentBean currentSegment : segments) {

            ProgressBar singleProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // setMax runs before setProgress because ProgressBar clamps progress to its current
            // max, which would otherwise cut a value above the default of 100.
            singleProgressBar.setMax(maxProgress);
            singleProgressBar.setIndeterminate(false);


            // 按百分比设置进度条百分比
            try {
                // The rate is parsed with percent signs stripped and then truncated, e.g. "35.7%"
                // gives 35; an empty rate leaves the bar at its initial progress, and an
                // unparsable one sets it to 0.
                if (!TextUtils.isEmpty(currentSegment.saleAmntRate)) {
                    singleProgressBar.setProgress(Double.valueOf(currentSegment.saleAmntRate.replace("%", "")).intValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
                singleProgressBar.setProgress(0);
            }
            singleProgressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.progress_4d9dff));
            // The 6dp bar is centred vertically in a 28dp wrapper, so each bar row is as tall as
            // its price text.
            LayoutParams progressLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, Utility.dip2px(getContext(), 6.0F));
            singleProgressBar.setLayoutParams(progressLayoutParam);

            RelativeLayout progressWrapLayout = new RelativeLayout(getContext());
            progressWrapLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utility.dip2px(getContext(), 28.0F)));
            progressWrapLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            progressWrapLayout.addView(singleProgressBar);
            progressLayout.addView(progressWrapLayout);
        }
        addView(progressLayout);

        // 横纵坐标百分比标签
        progressLayout.removeView(labelLayout);
        labelLayout.removeAllViews();
        // Every label except the last gets an equal weighted share of the width, and the last one
        // wraps its content at the right edge; with labels 0%, 30% and 60%, the first two split
        // the remaining width.
        for (int i = 0; i < labels.size(); i++) {
            TextView labelTextView = new TextView(getContext());
            LayoutParams layoutParams = null;
            if (i != labels.size() - 1) {
                layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
            } else {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            labelTextView.setLayoutParams(layoutParams);
            labelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_color_888888));
            labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            labelTextView.setText(labels.get(i));
            labelTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            labelLayout.addView(labelTextView);
        }
        progressLayout.addView(labelLayout);
    }

    /**
     * 构建金额Label
     */
    private void buildPriceLabels() {
        // 清空所有子View
        removeView(priceSectionLayout);
        priceSectionLayout.removeAllViews();
        LayoutParams priceSectionLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One LayoutParams with a fixed 28dp height is shared by every price text, so each one
        // lines up with its 28dp bar wrapper.
        priceSectionLayoutParam.height = Utility.dip2px(getContext(), 28.0F);

        for (PriceSegmentBean segment : segments) {
            TextView priceSectionTextView = new TextView(getContext());
            priceSectionTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_color_666666));
            priceSectionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            priceSectionTextView.setText(segment.priceSection);
            priceSectionTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            priceSectionTextView.setLayoutParams(priceSectionLayoutParam);
            priceSectionLayout.addView(priceSectionTextView);
        }

        // Re-adding appends this column at the end of the horizontal layout, so buildProgressBars
        // must follow to put the bars back on its right.
        addView(priceSectionLayout);
    }

    /**
     * Every constructor calls init, so a view inflated from layout shows nothing until setData is
     * called.
     */
    public PriceProgressChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PriceProgressChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PriceProgressChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 设置数据，目前表示的是价格段金额占比（进度条）
     */
    public void setData(List<PriceSegmentBean> newSegments, List<String> newLabels) {
        // Both lists are replaced even when an argument is null; a null or empty label list leaves
        // maxProgress at its previous value.
        segments.clear();
        labels.clear();
        if (newSegments != null) {
            segments.addAll(newSegments);
        }

        if (newLabels != null && !newLabels.isEmpty()) {
            labels.addAll(newLabels);
            // The last label sets the bar maximum: "80%" gives 80, an unparsable label resets it
            // to 100, and an empty label keeps the old value.
            String maxLabel = newLabels.get(newLabels.size() - 1);
            if(!TextUtils.isEmpty(maxLabel)){
                try {
                    maxProgress = Double.valueOf(maxLabel.replace("%","")).intValue();
                }catch (Exception e){
                    maxProgress = 100;
                }
            }

        }
        // maxProgress is settled above before the bars are rebuilt, because each new bar reads it
        // in setMax.
        buildPriceLabels();
        buildProgressBars();
    }
}
