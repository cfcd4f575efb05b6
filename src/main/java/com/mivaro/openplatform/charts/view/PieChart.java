/*
 * Custom view that draws a pie from a list of slice models. setDataList stores the list and
 * precomputes each slice's start and sweep angle. onDraw recomputes the radius from the current
 * size, paints the arcs, can cover the centre with a disc for a hollow look, and can add guide
 * lines with names. Touch handling maps an up event back to a slice index using the same angle
 * arrays and radius, so hit testing matches the drawn geometry. The other setters only change
 * styling and request a redraw.
 */
package com.mivaro.openplatform.charts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.openplatform.charts.model.piemodel.PieDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图：每块按数值占总和的比例，从12点方向顺时针排列；可镂空中心、画引线和名称，点击某块回调其下标
 */
public class PieChart extends View {

    /**
     * Never null, because setDataList swaps null for an empty list. The list is kept by reference,
     * not copied, and the angle arrays are sized from it, so after editing it a caller must call
     * setDataList again.
     */
    private List<PieDataModel> dataList = new ArrayList<>();
    /**
     * Start angle and sweep of each slice in degrees, clockwise from 3 o'clock as Canvas measures.
     */
    private float[] startAngles = new float[0];
    /**
     * Parallel to dataList, index for index; only computeAngles rebuilds it.
     */
    private float[] sweepAngles = new float[0];
    /**
     * When true, onDraw paints a disc of hollowColor at half the radius over the slices, and taps
     * inside that disc hit no slice.
     */
    private boolean hollow;
    /**
     * Also shrinks the pie (see updateRadius) to leave room for the names.
     */
    private boolean showLine;
    private int fontColor = Color.BLACK;
    private int lineColor = Color.GRAY;
    private int hollowColor = Color.WHITE;
    /**
     * Both radii are recomputed from the view size on every draw and every hit test, not cached.
     */
    private float radius;
    private float hollowRadius;
    private Paint piePaint;
    private Paint linePaint;
    private TextPaint textPaint;
    private OnItemPieClickListener onItemPieClickListener;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paints are created once here and only recoloured while drawing, so onDraw creates no
        // paints per frame.
        piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        piePaint.setStyle(Paint.Style.FILL);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        // Sizes are given in dp and scaled by display density; for example, 11dp at density 3
        // gives 33px text.
        linePaint.setStrokeWidth(dpToPx(1f));
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dpToPx(11f));
    }

    public void setDataList(List<PieDataModel> dataList) {
        this.dataList = dataList == null ? new ArrayList<PieDataModel>() : dataList;
        // The angles must be recomputed before invalidate so that the next draw and any tap use
        // the new list.
        computeAngles();
        invalidate();
    }

    public void setHollow(boolean hollow) {
        this.hollow = hollow;
        invalidate();
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setHollowColor(int hollowColor) {
        this.hollowColor = hollowColor;
        invalidate();
    }

    public void setOnItemPieClickListener(OnItemPieClickListener onItemPieClickListener) {
        // There is no invalidate here because the listener affects only touch handling.
        this.onItemPieClickListener = onItemPieClickListener;
    }

    /**
     * Slices share 360 degrees by value over the total, starting at 12 o'clock. Negative values
     * count as 0; with a total of 0 nothing is drawn.
     */
    private void computeAngles() {
        int size = dataList.size();
        // The arrays are reallocated at the current size so they match dataList even when slices
        // are added or removed.
        startAngles = new float[size];
        sweepAngles = new float[size];
        float total = 0;
        for (PieDataModel model : dataList) {
            // Example: values 30, -5 and 10 give a total of 40.
            total += Math.max(model.getValue(), 0);
        }
        // -90 in Canvas degrees points straight up.
        float start = -90f;
        for (int i = 0; i < size; i++) {
            // Continuing the example, the sweeps are 270, 0 and 90 and the starts are -90, 180 and
            // 180. A total of 0 gives every slice a sweep of 0.
            float sweep = total > 0 ? Math.max(dataList.get(i).getValue(), 0) / total * 360f : 0;
            startAngles[i] = start;
            sweepAngles[i] = sweep;
            // Each start is the previous start plus its sweep, so with a positive total the slices
            // tile the circle without gaps and end at 270.
            start += sweep;
        }
    }

    /**
     * With guide lines the pie takes 60% of the half size so the names fit around it.
     */
    private void updateRadius() {
        // Half the smaller padded side; for example, a 400x300 view with 10px padding on every
        // side gives min(380, 280)/2 = 140.
        float half = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Continuing, guide lines make the radius 84 instead of 140, and the hollow radius is then
        // 42.
        radius = showLine ? half * 0.6f : half;
        hollowRadius = radius / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is refreshed on every frame because the size or showLine may have changed
        // since the last one.
        updateRadius();
        // Nothing is drawn for an empty list or when padding leaves no room. A list whose values
        // sum to 0 still passes this check, but every arc then has zero sweep.
        if (dataList.isEmpty() || radius <= 0) {
            return;
        }
        // The pie is centred on the middle of the whole view; only the radius takes padding into
        // account.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        for (int i = 0; i < dataList.size(); i++) {
            piePaint.setColor(dataList.get(i).getColor());
            // useCenter true draws each slice as a wedge that reaches the centre, and the hollow
            // disc then covers the middle.
            canvas.drawArc(oval, startAngles[i], sweepAngles[i], true, piePaint);
        }
        // The disc must come after the arcs so that it paints over them.
        if (hollow) {
            piePaint.setColor(hollowColor);
            canvas.drawCircle(cx, cy, hollowRadius, piePaint);
        }
        if (showLine) {
            // Guide lines come last so they sit on top of the slices.
            drawGuideLines(canvas, cx, cy);
        }
    }

    /**
     * From the middle of each slice a line leaves the edge, bends to the horizontal and ends at the
     * slice's name, on the right for slices on the right half and on the left otherwise.
     */
    private void drawGuideLines(Canvas canvas, float cx, float cy) {
        linePaint.setColor(lineColor);
        textPaint.setColor(fontColor);
        // bend is how far the first segment runs past the edge; tail is the length of the
        // horizontal segment.
        float bend = dpToPx(10f);
        float tail = dpToPx(12f);
        for (int i = 0; i < dataList.size(); i++) {
            // Zero-sweep slices get no line or name, which skips every slice when the total is 0.
            if (sweepAngles[i] <= 0) {
                continue;
            }
            // The slice's middle angle; for example, start -90 with sweep 90 gives -45, which
            // points up and to the right.
            double middle = Math.toRadians(startAngles[i] + sweepAngles[i] / 2);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            // The line starts on the rim at the middle angle, and the bend point lies bend pixels
            // further out along the same ray.
            float startX = cx + radius * cos;
            float startY = cy + radius * sin;
            float bendX = cx + (radius + bend) * cos;
            float bendY = cy + (radius + bend) * sin;
            // cos >= 0 puts the midpoint on the right half; slices whose midpoint is exactly at
            // the top or bottom also label to the right.
            boolean right = cos >= 0;
            float endX = right ? bendX + tail : bendX - tail;
            canvas.drawLine(startX, startY, bendX, bendY, linePaint);
            canvas.drawLine(bendX, bendY, endX, bendY, linePaint);
            String name = dataList.get(i).getName() == null ? "" : dataList.get(i).getName();
            // The text is anchored at the end nearest the line, so right-side names extend outward
            // to the right and left-side names to the left.
            textPaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float gap = dpToPx(2f);
            // Adding a third of the text size to the baseline roughly centres the text vertically
            // on the horizontal segment.
            canvas.drawText(name, right ? endX + gap : endX - gap, bendY + textPaint.getTextSize() / 3, textPaint);
        }
    }

    /**
     * A tap inside the ring (outside the hollow centre when hollow) reports the slice under it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view must return true for DOWN to go on receiving the rest of the gesture, including
        // UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the UP position decides the slice, so a press that starts on one slice and
            // lifts on another reports the second.
            int pos = findSlice(event.getX(), event.getY());
            if (pos >= 0 && onItemPieClickListener != null) {
                onItemPieClickListener.onItemPieClick(pos);
            }
            // UP is consumed even when no slice was hit.
            return true;
        }
        // Other actions, such as MOVE and CANCEL, fall back to the default View handling.
        return super.onTouchEvent(event);
    }

    private int findSlice(float x, float y) {
        // Recomputed so the hit test uses the radius for the current size.
        updateRadius();
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Returns -1 for taps beyond the edge or inside the hollow; a tap exactly on the edge
        // still counts.
        if (distance > radius || (hollow && distance < hollowRadius)) {
            return -1;
        }
        // Canvas angles: 0 at 3 o'clock, clockwise; slices start at -90.
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        // atan2 gives -180..180. Adding 360 to angles below -90 maps them into the -90..270 range
        // the slice starts use; for example, -135 (upper left) becomes 225.
        if (angle < -90) {
            angle += 360;
        }
        for (int i = 0; i < sweepAngles.length; i++) {
            // The start is inclusive and the end exclusive, so a tap on a shared border belongs to
            // the later slice; zero-sweep slices never match.
            if (sweepAngles[i] > 0 && angle >= startAngles[i] && angle < startAngles[i] + sweepAngles[i]) {
                return i;
            }
        }
        // Reached when no slice covers the angle, for example when every sweep is 0.
        return -1;
    }

    private float dpToPx(float dp) {
        // Multiplying by the display density converts dp to pixels.
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Receives the index into the list passed to setDataList.
     */
    public interface OnItemPieClickListener {
        void onItemPieClick(int pos);
    }
}
