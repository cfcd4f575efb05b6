/*
 * Draws a multi-series smooth line chart on an Android View, with Y-axis labels and grid lines,
 * X-axis labels, a legend, and a touch-selected point with a floating tip box. setLine takes a
 * LineArray, works out the value range, the negative-label offset and the left margin, then
 * requests a redraw. onDraw lays out the axes, draws each series as cubic curves and writes each
 * point's pixel position back into its LinePoint. onTouchEvent reads those stored positions to
 * pick the nearest index, so selection only works after at least one draw. Tip rows and the
 * vertical-line flag should be set after setLine, because setLine calls reset.
 */
package com.mivaro.openplatform.charts.view;

import common.util.text.helper.StringUtils2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.openplatform.charts.R;
import com.mivaro.openplatform.charts.model.Line;
import com.mivaro.openplatform.charts.model.LineArray;
import com.mivaro.openplatform.charts.model.LinePoint;
import com.mivaro.openplatform.charts.model.OriginAttribute;
import com.mivaro.openplatform.charts.model.TipPreFixProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图
 */
public class LineChart extends View {

    /**
     * Rows of text for the tip box; the selection marker and tip are drawn only while this list is
     * non-empty.
     */
    protected List<String> tipPrefixList = new ArrayList<>();
    /**
     * Point index selected on every line at once, or -1 for none; onTouchEvent sets it and nothing
     * here clears it when the touch ends.
     */
    public int selectedIndex = -1;
    protected LineArray lineArray = new LineArray();
    /**
     * Height kept free below the plot for X labels and the legend; updateBottomSpace replaces this
     * starting value in init and on every setLine.
     */
    protected float bottomSpace = 40f;
    protected float topMargin = 40f;
    /**
     * init replaces this with 20dp, and setLine replaces it with 20dp plus the widest Y label plus
     * scaleYTextSize.
     */
    protected float leftMargin = 0;
    protected float rightMargin = 10f;
    private float scaleLineWidth;
    private int scaleLineColor;
    private float scaleTextSize;
    private int yScaleTextColor;
    private int xScaleTextColor;
    private int tipRectColor;
    private int tipShadowColor;
    private float defaultTipTextSize;
    private float tipTextSize;
    private int tipTextColor;
    /**
     * Per-row text size and color for tipPrefixList; read only when its size equals
     * tipPrefixList's size.
     */
    private List<TipPreFixProperty> tipPrefixProperties = new ArrayList<>();
    private float verticalLineWidth;
    private int verticalLineColor;
    private float circleStrokeWidth;

    /**
     * The listener may stay null; onTouchEvent checks for null before each call.
     */
    public void setTouchEventLister(TouchEventLister touchEventLister) {
        this.touchListener = touchEventLister;
    }

    private float circleRadius;
    private float xRotateAngle;
    /**
     * Extra bottom space kept for the legend: sample text height plus 43dp, added in
     * updateBottomSpace only while showLegend is true.
     */
    private float legendOffset;
    private int legendTextColor;
    private Context context;
    private Paint linePaint;
    private TextPaint scaleTextPaint;
    private TextPaint legendTextPaint;
    /**
     * Used as a spacing gap as well as a size: the gap between Y labels and the plot, and the drop
     * from the baseline to the X labels.
     */
    private float scaleYTextSize = 13f;
    /**
     * Value span mapped onto the plot height: the largest Y label, minus the first label when
     * negative labels exist.
     */
    private double maxValue = 0.0f;
    /**
     * Reference string whose bounds height serves as the line height in every text measurement
     * here.
     */
    private String sampleText = "汉字";
    /**
     * When false, touches leave selectedIndex unchanged and only report it to the listener.
     */
    private boolean showMark;
    private boolean showXHorizontalLine;
    private TouchEventLister touchListener;
    private boolean showIntersectionVerticalLine = true;
    /**
     * Index of the last label in the leading run of negative Y labels, or -1 when the first label
     * is not negative; written by getMinus.
     */
    private int minusIndex = -1;
    /**
     * Changes only the reserved bottomSpace; onDraw does not read it.
     */
    private boolean showLegend = true;
    private boolean tipSimpleMode = false; // 悬浮框简单模式

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }


    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Reads the styled attributes with dp defaults and builds the shared paints. legendOffset must
     * be set before updateBottomSpace, which adds it.
     */
    private void init(final Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.LineChart, defStyle, 0);

        scaleLineWidth = a.getDimension(R.styleable.LineChart_scale_line_stroke_width, dpToPx(context, 0.5f));
        scaleLineColor = a.getColor(R.styleable.LineChart_scale_scale_line_color, ContextCompat.getColor(context, R.color.color_scale_text));
        scaleTextSize = a.getDimension(R.styleable.LineChart_scale_text_size, dpToPx(context, 11f));
        // The X and Y scale colors both come from scale_text_color; only their default colors
        // differ.
        xScaleTextColor = a.getColor(R.styleable.LineChart_scale_text_color, ContextCompat.getColor(context, R.color.color_x_scale_text));
        yScaleTextColor = a.getColor(R.styleable.LineChart_scale_text_color, ContextCompat.getColor(context, R.color.color_y_scale_text));
        tipRectColor = a.getColor(R.styleable.LineChart_tip_rect_color, ContextCompat.getColor(context, R.color.color_tip_rect));
        tipShadowColor = a.getColor(R.styleable.LineChart_tip_rect_shadow_color,0);
        defaultTipTextSize = a.getDimension(R.styleable.LineChart_tip_text_size, dpToPx(context, 11f));
        tipTextColor = a.getColor(R.styleable.LineChart_tip_text_color, ContextCompat.getColor(context, R.color.color_tip_text));
        // Same attribute as defaultTipTextSize, so both sizes start equal.
        tipTextSize = a.getDimension(R.styleable.LineChart_tip_text_size, dpToPx(context, 11f));

        verticalLineWidth = a.getDimension(R.styleable.LineChart_vertical_line_stroke_width, dpToPx(context, 1f));
        verticalLineColor = a.getColor(R.styleable.LineChart_vertical_line_color, ContextCompat.getColor(context, R.color.color_vertical_line));

        circleStrokeWidth = a.getDimension(R.styleable.LineChart_circle_stroke_width, dpToPx(context, 1f));
        circleRadius = a.getDimension(R.styleable.LineChart_circle_radius, dpToPx(context, 3f));

        xRotateAngle = a.getFloat(R.styleable.LineChart_x_rotate_angle, 0);

        legendTextColor = a.getColor(R.styleable.LineChart_legend_text_color, ContextCompat.getColor(context, R.color.color_x_scale_text));

        scaleYTextSize = a.getDimension(R.styleable.LineChart_scale_y_text_size, dpToPx(context, 10f));

        // The TypedArray must be recycled once read; no attribute is read after this line.
        a.recycle();

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(scaleLineWidth);
        linePaint.setColor(scaleLineColor);

        scaleTextPaint = new TextPaint();
        scaleTextPaint.setAntiAlias(true);
        scaleTextPaint.setTextSize(scaleTextSize);
        scaleTextPaint.setAntiAlias(true);
        scaleTextPaint.setTextAlign(Paint.Align.CENTER);
        legendTextPaint = new TextPaint();
        legendTextPaint.setAntiAlias(true);
        legendTextPaint.setTextSize(tipTextSize);
        legendTextPaint.setAntiAlias(true);

        float dp = dpToPx(getContext(), 43f);
        legendOffset = measureTextHeight(legendTextPaint, sampleText) + dp;
        updateBottomSpace();
        // These 20dp margins replace the field initializers.
        topMargin = dpToPx(getContext(), 20f);
        leftMargin = dpToPx(getContext(), 20f);
        rightMargin = dpToPx(getContext(), 20f);
    }

    /**
     * Grows the bottom space with the X-label rotation. For example, a 45 degree angle scales the
     * offset by 1.5 and adds 10dp, so an offset of 100px at density 2 gives 20.5 + 150 = 170.5.
     */
    private void updateBottomSpace() {
        float rotateHeight = Math.abs(xRotateAngle);
        float fixedTop = rotateHeight > 0 ? dpToPx(context, 10f) : 0;
        float offset = dpToPx(getContext(), 2f) + scaleYTextSize + measureTextHeight(scaleTextPaint, sampleText) + (showLegend ? legendOffset : 0);
        bottomSpace = fixedTop + offset * (((float) rotateHeight / 90) + 1);
    }


    /**
     * Points start at leftMargin and step by plot width divided by the gaps between points, so the
     * last point meets the right edge. For example, width 400, margins 60 and 20, and 4 points
     * give x = 60, 166.7, 273.3, 380.
     */
    private float getHorizontalScaleStep() {
        int count = lineArray.getPointCount();
        // A single point divides by 1, so the step is the whole plot width and the point sits at
        // leftMargin.
        count = count == 1 ? 1 : count - 1;
        return (getWidth() - leftMargin - rightMargin) / count;
    }

    /**
     * Returns the largest per-row tip text size in dp, or 0 when there are no properties or their
     * count differs from tipPrefixList's; 0 makes onDraw keep defaultTipTextSize.
     */
    private float getMaxSizeAttribute() {
        float max = 0;
        for (int i = 0; i < tipPrefixList.size(); i++) {

            if (null != tipPrefixProperties && !tipPrefixProperties.isEmpty() && tipPrefixProperties.size() ==
                    tipPrefixList.size()) {
                TipPreFixProperty tipPreFixProperty = tipPrefixProperties.get(i);
                float size = tipPreFixProperty.getTextSize();
                if (size > max) {
                    max = size;
                }
            }

        }
        return max;
    }


    /**
     * Walks the Y labels from the bottom and stops at the first non-negative one. For labels -20,
     * -10, 0, 10 it returns 1; for 0, 10, 20 it returns -1. Each label read must parse as a
     * double.
     */
    private int getMinus() {
        minusIndex = -1;
        String[] readAxisDate = lineArray.getYAxisData();
        for (int i = 0; i < readAxisDate.length; i++) {
            double v = Double.parseDouble(readAxisDate[i]);
            if (v < 0) {
                minusIndex = i;
            } else {
                break;
            }
        }

        return minusIndex;
    }

    /**
     * Pixels per unit of value; a maxValue of 0 makes the double division return Infinity or NaN.
     */
    private double getVerticalScaleStep() {
        double valueSpace = getHeight() - bottomSpace - topMargin;
        return valueSpace / maxValue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no lines nothing is drawn, including axes and legend.
        if (lineArray == null) {
            return;
        }
        if (lineArray.getLines() == null || lineArray.getLines().isEmpty()) {
            return;
        }


        //绘制Y轴和横向格栅线
        String[] readAxisDate = lineArray.getYAxisData();
        if (readAxisDate != null && readAxisDate.length > 0) {
            int lineSize = readAxisDate.length;
            // The plot height is cast to int before the division, so spacing is whole pixels.
            // Height 500, bottomSpace 100 and topMargin 40 with 5 labels give 360 / 4 = 90px.
            int lineSpace = (int) (getHeight() - bottomSpace - topMargin) / Math.max(lineSize - 1, 1);
            scaleTextPaint.setTextAlign(Paint.Align.RIGHT);
            scaleTextPaint.setColor(yScaleTextColor);
            float textOffset = measureTextHeight(scaleTextPaint, sampleText);
            for (int i = 0; i < lineSize; i++) {
                // Label 0 sits on the baseline and later labels go up by lineSpace.
                float startY = getHeight() - bottomSpace - lineSpace * i;
                String val = readAxisDate[i] + "";
                // With negative labels, grid lines are drawn either on every label or only on the
                // label equal to zero. Without negatives, the baseline is always drawn and the
                // others only when showXHorizontalLine is set.
                if (minusIndex >= 0) {
                    if (showXHorizontalLine) {
                        canvas.drawLine(leftMargin, startY, getWidth() - rightMargin, startY, linePaint);
                    } else {
                        if (Double.parseDouble(val) == 0) {
                            canvas.drawLine(leftMargin, startY, getWidth() - rightMargin, startY, linePaint);
                        }
                    }

                } else {
                    if (i == 0 || showXHorizontalLine) {
                        canvas.drawLine(leftMargin, startY, getWidth() - rightMargin, startY, linePaint);
                    }
                }
                // The text is right-aligned, so it ends scaleYTextSize left of the plot and is
                // centred on the grid line by half the text height.
                canvas.drawText(val, leftMargin - scaleYTextSize, startY + textOffset / 2, scaleTextPaint);
            }

            //绘制X轴
            float dateScalePositionList = getHorizontalScaleStep();
            String[] xAxisLabels = lineArray.getXAxisData();

            // X labels come from the first line's points and are drawn only inside this block,
            // that is, only when Y labels exist.
            for (int i = 0; i < lineArray.getPointCount(); ++i) {
                float xPosition = i * dateScalePositionList + leftMargin;
                scaleTextPaint.setColor(xScaleTextColor);
                scaleTextPaint.setTextAlign(Paint.Align.CENTER);

                List<Line> lines = lineArray.getLines();
                if (lines != null && !lines.isEmpty()) {
                    LinePoint linePoint = lines.get(0).getPoint(i);
                    if (linePoint == null) {
                        continue;
                    }
                    // When X-axis data is present it acts as a filter: a point's label is drawn
                    // only if it equals one of those entries.
                    if (xAxisLabels != null && xAxisLabels.length > 0) {
                        String xAxisLabel = linePoint.getLabel();
                        if (!TextUtils.isEmpty(xAxisLabel)) {
                            boolean isContain = false;
                            if (lineArray != null) {
                                String[] tempList = lineArray.getXAxisData();
                                for (String xValue : tempList) {
                                    if (xAxisLabel.equals(xValue)) {
                                        isContain = true;
                                        break;
                                    }
                                }
                            }
                            if (isContain) {
                                // Baseline drops by one text height plus the scaleYTextSize gap
                                // below the plot.
                                drawRotatedText(canvas, xAxisLabel, xPosition, getHeight() - bottomSpace + textOffset
                                        + scaleYTextSize, scaleTextPaint, xRotateAngle);
                            }
                        }
                    } else {
                        String xAxisLabel = linePoint.getLabel();
                        if (!TextUtils.isEmpty(xAxisLabel)) {
                            drawRotatedText(canvas, xAxisLabel, xPosition, getHeight() - bottomSpace + textOffset
                                    + scaleYTextSize, scaleTextPaint, xRotateAngle);
                        }

                    }
                }
            }
        }

        float dateScalePosition = getHorizontalScaleStep();
        float baseHeight = getHeight() - bottomSpace - topMargin;
        for (Line line : lineArray.getLines()) {
            Path path = new Path();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            // Stroke width is the line's scale in dp, defaulting to 1dp when scale is 0.
            float scale = line.getScale() == 0f ? dpToPx(context, 1) : dpToPx(context, line.getScale());
            paint.setStrokeWidth(scale);
            // The line's order is used as a color resource id; 0 selects the default curve color.
            int color = line.getOrder() == 0 ? ContextCompat.getColor(context, R.color.color_curve_color) :
                    ContextCompat.getColor(context, line.getOrder());
            paint.setColor(color);
            // The large radius rounds any sharp joints along the path.
            paint.setPathEffect(new CornerPathEffect(255));
            path.reset();
            String[] valueNumberList = lineArray.getYAxisData();
            int lineSize = valueNumberList.length;
            // Same spacing as the grid lines above, so the curve's zero offset lands on a grid
            // line.
            int lineSpace = (int) (getHeight() - bottomSpace - topMargin) / Math.max(lineSize - 1, 1);
            float lastX = 0f;
            float lastY = 0f;
            for (int j = 0; j < line.getPointCount(); j++) {
                // Values are scaled against maxValue. With labels 0 to 100 and a 360px plot, a
                // value of 50 sits 180px above the baseline.
                double yDate = Double.parseDouble(line.getPoint(j).getValue()) / maxValue;
                if (j == 0) {
                    lastX = j * dateScalePosition + leftMargin;
                    // The last term lifts the curve to the zero line when negatives exist. Labels
                    // -20 to 20 give minusIndex 1 and maxValue 40, so with lineSpace 90 the value
                    // 0 sits 180px up and 20 sits 360px up.
                    lastY = (float) (getHeight()
                            - bottomSpace - baseHeight * yDate - lineSpace * (minusIndex + 1));
                    // A lone point has no segment, so it is drawn as a thick dot.
                    if (line.getPointCount() == 1) {
                        paint.setStrokeWidth(circleStrokeWidth + 10);
                        canvas.drawPoint(lastX, lastY, paint);
                    }
                } else {
                    float curX = j * dateScalePosition + leftMargin;
                    float curY = (float) (getHeight()
                            - bottomSpace - baseHeight * yDate - lineSpace * (minusIndex + 1));
                    // Both control points share the midpoint x, so each segment leaves and arrives
                    // horizontally, giving an S-shaped step between points.
                    path.setLastPoint(lastX, lastY);
                    float ctrX = (lastX + curX) / 2;
                    path.cubicTo(ctrX, lastY, ctrX, curY, curX, curY);
                    // The path keeps earlier segments, so each call redraws the whole curve so
                    // far.
                    canvas.drawPath(path, paint);

                    lastX = curX;
                    lastY = curY;
                }
                //记录某个点的位置信息
                line.getPoint(j).x = lastX;
                line.getPoint(j).y = lastY;
            }
        }


        //绘制竖线及选中点
        if (selectedIndex != -1 && selectedIndex < lineArray.getPointCount()
                && tipPrefixList != null && !tipPrefixList.isEmpty()) {

            // The vertical line and the tip follow the first line's x position.
            LinePoint selectPoint = lineArray.getLines().get(0).getPoint(selectedIndex);
            float selectIndexDateX = selectPoint.x;
            //竖线
            float lastY = selectPoint.y;
            if (showIntersectionVerticalLine) {
                TextPaint verticalLinePaint = new TextPaint();
                verticalLinePaint.setAntiAlias(true);
                verticalLinePaint.setStrokeWidth(verticalLineWidth);
                verticalLinePaint.setColor(verticalLineColor);
                canvas.drawLine(selectIndexDateX, topMargin, selectIndexDateX,
                        getHeight() - bottomSpace, verticalLinePaint);
            }

            //选中点
            TextPaint selectPaint = new TextPaint();
            selectPaint.setAntiAlias(true);
            selectPaint.setStrokeWidth(verticalLineWidth);
            selectPaint.setColor(verticalLineColor);
            List<Line> tempLine = lineArray.getLines();
            for (int i = 0; i < tempLine.size(); i++) {
                Line lineTemp = tempLine.get(i);

                float tempIndexX = lineTemp.getPoint(selectedIndex).x;
                float tempIndexY = lineTemp.getPoint(selectedIndex).y;

                selectPaint.setPathEffect(null);
                List<OriginAttribute> lineAttributes = lineTemp.getOriginAttributes();
                // Without origin attributes the marker is a white filled dot ringed in the line's
                // color.
                if(lineAttributes == null || lineAttributes.isEmpty()){
                    // 画点 实心
                    selectPaint.setPathEffect(null);
                    selectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    selectPaint.setColor(Color.WHITE);
                    canvas.drawCircle(tempIndexX, tempIndexY, circleRadius, selectPaint);
                    // 空心
                    selectPaint.setStyle(Paint.Style.STROKE);
                    selectPaint.setColor( lineTemp.getOrder() == 0?ContextCompat.getColor(this.context, R.color.color_curve_color):ContextCompat.getColor(context, lineTemp.getOrder()));
                    selectPaint.setStrokeWidth(circleStrokeWidth);
                    canvas.drawCircle(tempIndexX, tempIndexY, circleRadius, selectPaint);

                }else{
                    //多环 点
                    for (int j = 0; j < lineAttributes.size(); j++) {
                        OriginAttribute originAttribute = lineAttributes.get(j);
                        Paint.Style style = originAttribute.getStyle();
                        int color = originAttribute.getColor();
                        boolean isSolid = originAttribute.isSolid();

                        selectPaint.setPathEffect(null);
                        selectPaint.setStyle(style);
                        selectPaint.setColor(ContextCompat.getColor(context, color));
                        if(!isSolid){
                            // Hollow rings get thicker outward: circleStrokeWidth plus 5, 10, 15
                            // and so on for j = 0, 1, 2. Solid rings keep the previous width.
                            float size = circleStrokeWidth + (5+j*5);
                            selectPaint.setStrokeWidth(size);
                        }
                        int interval = 5;
                        // The ring radius grows by whatever StringUtils2.offset returns for this
                        // ring index.
                        float offset = StringUtils2.offset(j, -1, interval, interval);
                        canvas.drawCircle(tempIndexX, tempIndexY, circleRadius + offset, selectPaint);
                    }
                }


            }

            // drawExtra is empty here, so simple mode draws no tip unless a subclass overrides it.
            if (tipSimpleMode) {
                drawExtra(canvas, selectIndexDateX, selectPoint.y);
            } else {
                float valueMiddleY = (topMargin + getHeight() - bottomSpace) / 2;
                float valueMiddleX = (leftMargin + getWidth() - rightMargin) / 2;
                // Per-row sizes, when given, are in dp; the largest one sets the paint used to
                // measure the box width.
                float tipTextSizeLimit = defaultTipTextSize;
                float maxSize = getMaxSizeAttribute();
                if (maxSize > 0) {
                    tipTextSizeLimit = dpToPx(context, maxSize);
                }

                //文字
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(tipTextSizeLimit);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(tipTextColor);
                textPaint.setAntiAlias(true);

                float maxTextWidth = 0;
                if (tipPrefixList != null && !tipPrefixList.isEmpty()) {
                    for (int i = 0; i < tipPrefixList.size(); i++) {
                        int textWidth = (int) (textPaint.measureText("" + tipPrefixList.get(i)));
                        if (textWidth > maxTextWidth) {
                            maxTextWidth = textWidth;
                        }
                    }
                }

                // The widest row plus 30px, then 20px more below, gives the box width.
                maxTextWidth += 30;
                float contextHeight = 0;
                float val;
                // Each row adds the sample height plus its dp size, or 8 when no size is given.
                // Sizes set on the paint here carry over into later rows.
                for (int i = 0; i < tipPrefixList.size(); i++) {

                    if (null != tipPrefixProperties && !tipPrefixProperties.isEmpty() && tipPrefixProperties.size() ==
                            tipPrefixList.size()) {
                        TipPreFixProperty tipPreFixProperty = tipPrefixProperties.get(i);
                        float textSize = tipPreFixProperty.getTextSize();
                        if (textSize > 0) {
                            textPaint.setTextSize(dpToPx(context, textSize));
                            val = textSize;
                        } else {
                            val = 8;
                        }
                    } else {
                        val = 8;
                    }

                    contextHeight += measureTextHeight(textPaint, sampleText) + val;
                }
                contextHeight += 20;
                float textRectWidth = maxTextWidth + 20;
                float textRectHeight = contextHeight + 12;
                // The tip is anchored halfway between the first and last lines' selected points.
                float yDot = (selectPoint.y + lineArray.getLines().get(lineArray.getLines().size() - 1).getPoint
                        (selectedIndex).y) / 2;
                //左上角，右上角，左下角，右下角
                RectF textRect = new RectF();
                // Past the plot's horizontal middle the box opens to the left of the point,
                // otherwise to the right, 10px away. On a plot from 60 to 380, x = 300 opens left.
                if (selectIndexDateX > valueMiddleX) {
                    textRect.right = selectIndexDateX - 10;
                    textRect.left = selectIndexDateX - textRectWidth;
                } else {
                    textRect.left = selectIndexDateX + 10;
                    textRect.right = selectIndexDateX + textRectWidth;
                }

                // Below the vertical middle (larger y) the box sits above the anchor, otherwise
                // below, with a 16px gap.
                if (yDot > valueMiddleY) {
                    textRect.top = yDot - textRectHeight;
                    textRect.bottom = yDot - 16;
                } else {
                    textRect.bottom = yDot + textRectHeight;
                    textRect.top = yDot + 16;
                }

                Paint rectPaint = new Paint();
                rectPaint.setColor(tipRectColor);
                rectPaint.setStyle(Paint.Style.FILL);
                rectPaint.setAntiAlias(true);

                // A color of 0, the default, turns off the shadow.
                if(tipShadowColor!=0){
                    rectPaint.setShadowLayer(10, 0, 0, tipShadowColor);
                }

                canvas.drawRoundRect(textRect, 10, 10, rectPaint);

                for (int i = 0; i < tipPrefixList.size(); i++) {
                    String message = tipPrefixList.get(i);
                    float x = textRect.left;
                    if (null != tipPrefixProperties && !tipPrefixProperties.isEmpty() && tipPrefixProperties.size() ==
                            tipPrefixList.size()) {
                        TipPreFixProperty tipPreFixProperty = tipPrefixProperties.get(i);
                        int textColor = tipPreFixProperty.getTextColor();
                        float textSize = tipPreFixProperty.getTextSize();
                        // A positive text color is treated as a color resource id; otherwise the
                        // previous row's color stays.
                        if (textColor > 0) {
                            textPaint.setColor(ContextCompat.getColor(context, textColor));
                        }
                        if (textSize > 0) {
                            textPaint.setTextSize(dpToPx(context, textSize));
                        }
                    }
                    float textMessageHeight = measureTextHeight(textPaint, sampleText) + 8;
                    x = x + 15;
                    // Each row's baseline is (text height + 8) times the row number below the box
                    // top, inset 15px from the left.
                    canvas.drawText(message, x, textMessageHeight * (i + 1) + textRect.top, textPaint);
                }
            }
        }

        //绘制图例
        Paint legendRectPaint = new Paint();
        legendRectPaint.setStyle(Paint.Style.FILL);
        legendRectPaint.setAntiAlias(true);
        // The legend is drawn whether or not a selection exists.
        float legendHeight = measureTextHeight(scaleTextPaint, sampleText);
        float x = getWidth();
        // The legend row sits below the X labels: one text height, the scaleYTextSize gap and 19dp
        // under the baseline.
        float y = getHeight() - bottomSpace + legendHeight + scaleYTextSize + dpToPx(context, 19);
        // These labels name the series for the legend, one per line; without them drawing ends
        // here.
        String[] arr = lineArray.getXAxisLabels();
        if (arr == null || arr.length <= 0) {
            return;
        }

        float darkWidth = dpToPx(context, 9.5f);
        float textDrawPadding = dpToPx(context, 15f);
        float totalLegendWidth = 0;
        for (String aStr : arr) {
            totalLegendWidth += legendTextPaint.measureText(aStr) + textDrawPadding + darkWidth;
        }
        // The row is centred. Two items of 60px and 80px text at density 2 give 60+30+19 and
        // 80+30+19, a total of 238, so on a 600px view it starts at 181.
        float rectRight = x / 2 - totalLegendWidth / 2;

        // The legend is drawn only when there is exactly one label per line.
        if (lineArray.getLines().size() == arr.length) {
            String previous;
            for (int i = 0; i < arr.length; i++) {
                Line line = lineArray.getLines().get(i);
                String label = arr[i];

                // Each item starts after the previous text width, its padding and its swatch.
                if (i != 0) {
                    previous = arr[i - 1];
                    float tempIndex = legendTextPaint.measureText(previous);
                    rectRight = tempIndex + rectRight + textDrawPadding + darkWidth;
                }

                // Swatch height is the line's scale in dp, defaulting to 2dp, so it mirrors the
                // stroke thickness.
                float scale = line.getScale() == 0f ? 2 : line.getScale();
                float rectBottom = y + dpToPx(context, scale);
                RectF textRect = new RectF();
                textRect.left = rectRight;
                textRect.top = y;
                textRect.bottom = rectBottom;
                textRect.right = rectRight + darkWidth;

                int color = line.getOrder() == 0 ? ContextCompat.getColor(context, R.color.color_curve_color) :
                        ContextCompat.getColor(context, line.getOrder());
                legendRectPaint.setColor(color);

                legendTextPaint.setColor(legendTextColor);
                canvas.drawRoundRect(textRect, 0, 0, legendRectPaint);
                // Text starts right after the swatch, half a text height below its top.
                canvas.drawText(label, rectRight + darkWidth, y + measureTextHeight(scaleTextPaint, sampleText) / 2,
                        legendTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so standard click handling still happens; its result is returned only
        // for actions other than down and move.
        boolean b = super.onTouchEvent(event);
        // With marks off, every touch is consumed and reports the current index unchanged.
        if (!showMark) {
            if (null != touchListener) {
                touchListener.onTouchIndexChanged(showMark, selectedIndex);
            }
            return true;
        }

        if (lineArray == null) {
            return true;
        }
        if (lineArray.getLines() == null || lineArray.getLines().isEmpty()) {
            return true;
        }
        // Picks the first line's point whose stored x is nearest the touch; ties keep the earlier
        // index.
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
            float min = Float.MAX_VALUE;
            for (int i = 0; i < lineArray.getLines().get(0).getPointCount(); i++) {
                // The listener fires each time a closer point is found, so one event may report
                // several indices before the last, nearest one.
                if (Math.abs(lineArray.getLines().get(0).getPoint(i).x - event.getX()) < min) {
                    min = Math.abs(lineArray.getLines().get(0).getPoint(i).x - event.getX());
                    selectedIndex = i;
                    if (null != touchListener) {
                        touchListener.onTouchIndexChanged(showMark, selectedIndex);
                    }
                }
            }
            this.postInvalidate();
            b = true;
        }
        return b;
    }

    /**
     * Order matters: reset empties the tip rows and recomputes bottomSpace with the current
     * showLegend, so setShowLegend must come before this and tip setters after it.
     */
    public void setLine(LineArray LineArray) {
        reset();
        lineArray = LineArray;
        //起始值为最低值时
        getMinus();
        //最大值
        String[] readerAxisDate = lineArray.getYAxisData();
        if (null != readerAxisDate && readerAxisDate.length > 0) {
            // Starting from 0 means all-negative labels give a maximum of 0; with empty labels
            // maxValue keeps its old value.
            double maxValueTemp = 0;
            for (int i = 0; i < readerAxisDate.length; i++) {
                double tempValue = Double.parseDouble(readerAxisDate[i]);
                if (tempValue > maxValueTemp) {
                    maxValueTemp = Double.parseDouble(readerAxisDate[i]);
                }
            }
            maxValue = maxValueTemp;
        }
        // With negatives the span becomes max minus first label: -20 to 20 gives 40.
        if (minusIndex >= 0) {
            maxValue = maxValue - Double.parseDouble(lineArray.getYAxisData()[0]);
        }
        // Y labels end at leftMargin - scaleYTextSize, so this margin leaves exactly 20dp to the
        // left of the widest label.
        double tempLeftMargin = dpToPx(context, 20);
        double maxWidth = 0;

        String[] strList = lineArray.getYAxisData();
        if (null != strList && strList.length >= 0) {
            for (int i = 0; i < strList.length; i++) {
                double textWidth = (double) (scaleTextPaint.measureText("" + strList[i]));
                if (textWidth > maxWidth) {
                    maxWidth = textWidth;
                }
            }

        }


        tempLeftMargin += maxWidth;
        tempLeftMargin += scaleYTextSize;

        //预留坐标值位置
        leftMargin = (float) tempLeftMargin;
        this.postInvalidate();
    }

    public void setShowIntersectionVerticalLine(boolean showIntersectionVerticalLine) {
        this.showIntersectionVerticalLine = showIntersectionVerticalLine;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setShowMark(boolean showMark) {
        this.showMark = showMark;
    }

    public void setShowXHorizontalLine(boolean showXHorizontalLine) {
        this.showXHorizontalLine = showXHorizontalLine;
    }

    /**
     * The list is stored by reference, not copied.
     */
    public void setTipPrefixList(List<String> tipPrefixList) {
        this.tipPrefixList = tipPrefixList;
    }

    public void setTipPrefixProperty(List<TipPreFixProperty> tipPrefixProperty) {
        this.tipPrefixProperties = tipPrefixProperty;
    }

    /**
     * Restores per-data defaults: recomputes bottomSpace, empties both tip lists and turns the
     * vertical line back on.
     */
    public void reset() {
        updateBottomSpace();
        if (null != tipPrefixList && !tipPrefixList.isEmpty()) {
            // clear acts on the list object passed to setTipPrefixList, so the caller's list is
            // emptied too.
            tipPrefixList.clear();
        }
        if (null != tipPrefixProperties && !tipPrefixProperties.isEmpty()) {
            tipPrefixProperties.clear();
        }
        showIntersectionVerticalLine = true;
    }

    public void setTipSimpleMode(boolean tipSimpleMode) {
        this.tipSimpleMode = tipSimpleMode;
    }

    /**
     * Rotates the canvas about the text anchor, draws, then rotates back so later drawing is
     * unrotated. Any nonzero xRotateAngle also pushes the text 5dp lower.
     */
    private void drawRotatedText(Canvas canvas, String text, float x, float y, Paint paint, float angle) {
        float fixedY = y;
        float rotateHeight = Math.abs(xRotateAngle);
        if (rotateHeight > 0) {
            fixedY = y + dpToPx(context, 5f);
        }
        if (angle != 0) {
            canvas.rotate(angle, x, fixedY);
        }

        canvas.drawText(text, x, fixedY, paint);

        if (angle != 0) {
            canvas.rotate(-angle, x, fixedY);
        }
    }

    /**
     * Returns the pixel height of the string's tight glyph bounds, not the font's full line
     * height.
     */
    public static float measureTextHeight(Paint paint, String str) {

        Rect rect = new Rect();

        paint.getTextBounds(str, 0, str.length(), rect);

        return rect.height();

    }

    /**
     * Adds 0.5 but keeps the float, so 10dp at density 2 returns 20.5 rather than a rounded
     * integer.
     */
    public float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density
                + 0.5f;
    }

    /**
     * Hook for simple tip mode, receiving the first line's selected point; it draws nothing here.
     */
    public void drawExtra(Canvas canvas, float x, float y) {

    }

    /**
     * Receives the showMark flag and the selected index from each touch report.
     */
    public interface TouchEventLister {
        void onTouchIndexChanged(boolean show, int index);
    }
}
