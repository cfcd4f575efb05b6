/*
 * Draws a pie chart from a list of entries. onDraw splits 360 degrees by each entry's share of the
 * sum, starting at twelve o'clock and going clockwise, and adds a bent leader line with two lines
 * of text per slice once drawing is complete. startDraw either draws at full size or animates the
 * shared progress value from 0 to 1, and that value scales every sweep.
 */
package com.mivaro.snwishdom.home.widget.pieview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图：每块按占比画扇形，扇形外侧引线上方写 label、下方写 description，圆心写 mTopText。
 * 占比按各块之和归一，所以 percent 用 0~1 或 0~100 均可。
 */
public class PieView extends View {

    /**
     * setData copies the given list, so adding to or removing from the caller's list later does
     * not change the chart.
     */
    private final List<PieEntry> entries = new ArrayList<>();
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private String mTopText;
    private boolean showAnimation;
    /**
     * 绘制进度 0~1，动画时从 0 增到 1
     */
    private float progress = 1.0f;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setmTopText(String topText) {
        this.mTopText = topText;
        invalidate();
    }

    public void setData(List<PieEntry> data) {
        entries.clear();
        if (data != null) {
            entries.addAll(data);
        }
        invalidate();
    }

    /**
     * @return 各块占比之和
     */
    public float getSumData() {
        float sum = 0.0f;
        for (PieEntry entry : entries) {
            sum += entry.getPercent();
        }
        return sum;
    }

    public PieView setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
        return this;
    }

    /**
     * 开始绘制，开启动画时扇形依次展开
     */
    public void startDraw() {
        if (!showAnimation) {
            progress = 1.0f;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(800L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        // 36 dp is left outside the circle for the leader lines and labels. For example, a 200 by
        // 300 dp view gets a 64 dp radius, and a view whose short side is 72 dp or less draws
        // nothing.
        float radius = Math.min(getWidth(), getHeight()) / 2.0f - dp(36);
        if (radius <= 0) {
            return;
        }
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sum = getSumData();
        if (sum > 0) {
            // Slices start at -90 degrees, the top, because drawArc measures angles clockwise from
            // three o'clock.
            float start = -90.0f;
            for (PieEntry entry : entries) {
                // Example: percents 30, 50 and 20 sum to 100, so the first slice sweeps 108
                // degrees from -90 to 18 and its label sits at -36. At progress 0.5 the same slice
                // sweeps 54 degrees.
                float sweep = entry.getPercent() / sum * 360.0f * progress;
                arcPaint.setColor(entry.getFillColor());
                canvas.drawArc(arcRect, start, sweep, true, arcPaint);
                // Labels wait for progress 1, the last animation frame, so they never point at
                // slices that are still growing; empty slices get no label.
                if (progress >= 1.0f && sweep > 0) {
                    drawLabel(canvas, entry, cx, cy, radius, start + sweep / 2.0f);
                }
                start += sweep;
            }
        }
        if (mTopText != null) {
            textPaint.setColor(Config.darkTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Ascent is negative, so this baseline puts the vertical middle of the text on the
            // centre point.
            canvas.drawText(mTopText, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2.0f, textPaint);
        }
    }

    /**
     * 从扇形中点向外画折线，线上写 label，线下写 description
     */
    private void drawLabel(Canvas canvas, PieEntry entry, float cx, float cy, float radius, float angle) {
        double rad = Math.toRadians(angle);
        float startX = cx + (float) Math.cos(rad) * radius;
        float startY = cy + (float) Math.sin(rad) * radius;
        float bendX = cx + (float) Math.cos(rad) * (radius + dp(12));
        float bendY = cy + (float) Math.sin(rad) * (radius + dp(12));
        // A slice whose middle lies in the right half gets a line running right, and any other
        // slice gets one running left.
        boolean right = Math.cos(rad) >= 0;
        float endX = right ? bendX + dp(20) : bendX - dp(20);
        linePaint.setColor(entry.getLineColor());
        canvas.drawLine(startX, startY, bendX, bendY, linePaint);
        canvas.drawLine(bendX, bendY, endX, bendY, linePaint);
        // Aligning on endX puts the text over the horizontal segment, ending at its outer tip on
        // either side.
        textPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
        textPaint.setColor(Config.darkTextColor);
        if (entry.getLabel() != null) {
            canvas.drawText(entry.getLabel(), endX, bendY - dp(3), textPaint);
        }
        textPaint.setColor(Config.grayTextColor);
        if (entry.getDescription() != null) {
            // Subtracting the negative ascent drops the baseline one text height below the line,
            // so a 3 dp gap separates the line from the description, as it does from the label.
            canvas.drawText(entry.getDescription(), endX, bendY - textPaint.ascent() + dp(3), textPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
