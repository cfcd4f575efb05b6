/*
 * Draws a grouped bar chart from a BarLineArray: y labels become horizontal grid rows, x labels
 * name equal-width columns, and each series draws one bar per point inside its column. setLine
 * stores the data, resets cached positions and sizes the left margin and value range. onDraw then
 * lays out the rows and records the screen positions of the zero row and of the first and last
 * rows. It uses those positions in the same pass to place the bars. A tap picks the column under
 * the finger, reports it to the listener and redraws that column in the highlight colour.
 */
package com.mivaro.openplatform.charts.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.openplatform.charts.R;
import com.mivaro.openplatform.charts.model.barchartmodel.BarLine;
import com.mivaro.openplatform.charts.model.barchartmodel.BarLineArray;
import com.mivaro.openplatform.charts.model.barchartmodel.BarLinePoint;

import java.util.List;

/**
 * 柱状图
 */
public class BarChartView extends View {
    private BarLineArray barLineArray = new BarLineArray();
    /**
     * Index of the highlighted column, or -1 when none; onDraw paints every bar in that column
     * with its series' pressed colour.
     */
    public int selectedIndex = -1;

    private float scaleLineStrokeWidth;          // 坐标轴线条粗细
    private int scaleLineColor;                  // 坐标线颜色
    private float scaleTextSize;                 // 标签字体大小
    private int xScaleTextColor;                 // X轴标签字体颜色
    private int yScaleTextColor;                 // Y轴标签字体颜色
    private float tipTextSize;                   // 文字字体大小
    private String textYSuffix;                  // y轴文字后缀

    private Context context;



    private float bottomMargin;                  // 底部 x坐标文字的间距
    private float topMargin;                     // 顶部的间距
    private float leftMargin;                    // 左边 图表起始点 到 左边的距离
    private float rightMargin;                   // 右边 图表终点 到右边的距离
    private float labelGap = 13.0f;              // 文字与线的距离
    /**
     * Highest and lowest y label, set by setLine so that maxValue is at least 0 and minValue at
     * most 0. Bar heights are scaled against them.
     */
    private double maxValue;                     // 纵坐标的最高值
    private double minValue;                     // 纵坐标的最低值
    private boolean xScaleTextOnTop;              // x轴文字是否在顶部
    private String measureText = "\u6c49\u5b57";   // 测量文字高度使用的参考字串

    /**
     * These three screen positions are filled during onDraw's row loop and read by the bar loop in
     * the same draw. topY holds the row of the first y label, which sits lowest on screen, and
     * bottomY holds the row of the last label, which sits highest.
     */
    private double zeroLineY = 0;  // 基准点Y坐标
    private double topY = 0;       // y轴第一个刻度的Y坐标
    private double bottomY = 0;    // y轴最后一个刻度的Y坐标

    private Paint linePaint;
    private TextPaint scaleTextPaint;

    private TextPaint tipTextPaint;


    private TouchEventLister touchEventListener;

    public BarChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, -1);

    }

    /**
     * setLine calls this so that positions and the selection cached for the previous data are not
     * reused with new data.
     */
    public void reset() {
        this.zeroLineY = 0;
        this.topY = 0;
        this.bottomY = 0;
        this.maxValue = 0;
        this.minValue = 0;
        this.selectedIndex = -1;
        this.barLineArray = new BarLineArray();
        invalidate();
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture even when there is
     * nothing to hit-test.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (barLineArray == null) {
            return true;
        }
        String[] xAxisData = this.barLineArray.getxAxisData();

        if (xAxisData == null || xAxisData.length <= 0) {
            return true;
        }

        float scale = getHorizontalScaleStep();
        int action = event.getAction();

        // Only ACTION_DOWN selects. Column i spans leftMargin + i*scale to leftMargin +
        // (i+1)*scale; an x on a shared edge matches both columns and the later index wins. The
        // selection changes only when a listener is set.
        if (action == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < xAxisData.length; i++) {
                float commonLeft = this.leftMargin + i * scale;
                float eventX = event.getX();
                if (eventX >= commonLeft && eventX <= commonLeft + scale) {
                    if (this.touchEventListener != null) {
                        selectedIndex = i;
                        this.touchEventListener.onSelected(this.selectedIndex);
                        postInvalidate();
                    }
                }
            }

        }

        return true;
    }

    // 获取x轴刻度
    private float getHorizontalScaleStep() {
        // Splits the plot width evenly among the x labels, e.g. (1080 - 100 - 60) / 8 = 115 px per
        // column. It needs non-null xAxisData.
        return (getWidth() - leftMargin - rightMargin) / barLineArray.getxAxisData().length;
    }

    public float dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds half a pixel to the converted value, e.g. 20 dp at density 3 gives 60.5.
        return (float) (dp * scale + 0.5f);
    }

    public static float getTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        // Returns the height of the measured glyph bounds, not the font's full line height, so the
        // result depends on the characters passed in.
        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.height();
    }

    public BarChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // 加载自定义属性（通过styleable数组的方式获取声明的属性）
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LineChart, defStyleAttr, 0);
        scaleLineStrokeWidth = typedArray.getDimension(R.styleable.LineChart_scale_line_stroke_width, dpToPx(context, 0.5f));
        scaleLineColor = typedArray.getColor(R.styleable.LineChart_scale_scale_line_color, ContextCompat.getColor(context, R.color.color_scale_text));
        scaleTextSize = typedArray.getDimension(R.styleable.LineChart_scale_text_size, dpToPx(context, 11f));
        // The x and y text colours read the same attribute, so one XML value colours both; only
        // their defaults differ.
        xScaleTextColor = typedArray.getColor(R.styleable.LineChart_scale_text_color,
                ContextCompat.getColor(context, R.color.color_x_scale_text));
        yScaleTextColor = typedArray.getColor(R.styleable.LineChart_scale_text_color,
                ContextCompat.getColor(context, R.color.color_y_scale_text));
        xScaleTextOnTop = typedArray.getBoolean(R.styleable.LineChart_xscaletex_top, false);
        tipTextSize = typedArray.getDimension(R.styleable.LineChart_tip_text_size, dpToPx(context, 11f));




        typedArray.recycle();

        linePaint = new Paint();
        // 消除边缘锯齿
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(scaleLineStrokeWidth);
        linePaint.setColor(scaleLineColor);

        // 刻度字符大小
        scaleTextPaint = new TextPaint();
        scaleTextPaint.setAntiAlias(true);
        scaleTextPaint.setTextSize(scaleTextSize);
        scaleTextPaint.setAntiAlias(true);
        // 文字和点对齐
        scaleTextPaint.setTextAlign(Paint.Align.CENTER);

        tipTextPaint = new TextPaint();
        tipTextPaint.setAntiAlias(true);
        tipTextPaint.setTextSize(tipTextSize);
        tipTextPaint.setAntiAlias(true);
        // The tip text height is reserved in the bottom margin in both layouts below.
        float xTxtHeight = getTextHeight(tipTextPaint, measureText);




        Log.e("Tag", new StringBuilder().append(xScaleTextOnTop).toString());
        // With x labels on top, the top margin holds them (label gap + label height + 20 dp) and
        // the bottom margin only the tip height. Otherwise the bottom holds gap + label height + 2
        // dp + tip height, and the top gets 20 dp.
        if (xScaleTextOnTop) {
            bottomMargin = xTxtHeight;
            topMargin = labelGap + getTextHeight(scaleTextPaint, measureText) + dpToPx(getContext(),20.0f)


                    ;
        } else {
            bottomMargin = labelGap + getTextHeight(scaleTextPaint, measureText)+ dpToPx(getContext(),2.0f) + xTxtHeight;
            topMargin = dpToPx(getContext(),20.0f);
        }
        // setLine replaces leftMargin once the y labels are known.
        leftMargin =dpToPx(getContext(),20.0f);
        rightMargin = dpToPx(getContext(),20.0f);
    }


    public void setLine(BarLineArray barLineArray) {
        this.reset();
        this.barLineArray = barLineArray;
        String[] array = this.barLineArray.getYAxisData();


        double maxHorizontalTV = 0;

        double maxLength = dpToPx(context,20.0f);

        // y轴宽度控制
        if(array!=null && array.length >= 0) {

            for (int j = 0; j < array.length; ++j) {

                double valueLength = this.scaleTextPaint.measureText("" + array[j]);

                if(valueLength>maxHorizontalTV) {
                    maxHorizontalTV = valueLength;
                }
            }
        }

        // Left margin = 20 dp + widest y label + labelGap, so right-aligned labels drawn at
        // leftMargin - labelGap fit, e.g. 60.5 + 48 + 13 = 121.5 px.
        this.leftMargin = (float) (maxLength+maxHorizontalTV+labelGap);

        String[] ydata;
        // Both start at 0, so maxValue never drops below 0 and minValue never rises above 0.
        // Labels -16 … 40 give 40 and -16, while 0 … 50 give 50 and 0.
        double maxValue = 0;
        double minValue = 0;
        ydata = this.barLineArray.getYAxisData();

        if(ydata!=null && ydata.length > 0) {
            if(ydata.length >= 0) {
                for (int j = 0; j < ydata.length; ++j) {
                    double yLength = Double.parseDouble(ydata[j]);
                    if(yLength >maxValue) {
                        maxValue = Double.parseDouble(ydata[j]);
                    }
                }
            }
            this.maxValue = maxValue;

            if(ydata.length >= 0) {
                for (int j = 0; j < ydata.length; ++j) {
                    double yLength = Double.parseDouble(ydata[j]);
                    if(yLength <minValue) {
                        minValue = Double.parseDouble(ydata[j]);
                    }
                }
            }
            this.minValue = minValue;

        }

        this.postInvalidate();
    }

    // 设置y轴文字后缀
    public void setTextYSuffix(String textYSuffix) {
        this.textYSuffix = textYSuffix;
    }

    public interface TouchEventLister {
        void onSelected(int item);
    }

    public void setTouchEventLister(TouchEventLister lister) {
        this.touchEventListener = lister;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String[] yAxisData = barLineArray.getYAxisData();

        if (yAxisData != null && yAxisData.length > 0) {
            String[] xAxisData = barLineArray.getxAxisData();
            if (xAxisData != null && xAxisData.length > 0) {

                int size = yAxisData.length;
                int computeHeight = (int)(this.getHeight()-this.bottomMargin-this.topMargin);
                // A single y label gets no row spacing. Integer division, e.g. 420 / 7 = 60, leaves
                // any remainder above the top row.
                int speat = size > 1 ? computeHeight/(size-1) : 0;
                // 绘制y轴刻度和坐标值
                scaleTextPaint.setTextAlign(Paint.Align.RIGHT);


                scaleTextPaint.setColor(yScaleTextColor);
                float textHeight = getTextHeight(scaleTextPaint, measureText);
                for (int i = 0; i < size; i++) {

                    // Row i sits i*speat above the bottom margin, so the first label is drawn
                    // lowest and the last highest.
                    float scaleY = (float) (this.getHeight() - this.bottomMargin-i*speat);

                    // 记录基准点
                    String yValue = yAxisData[i] + "";
                    // The row whose label parses to 0 becomes the bar baseline. Without such a
                    // label, zeroLineY keeps its earlier value, which is 0 after reset.
                    if (Double.parseDouble(yValue)==0){

                        this.zeroLineY = scaleY;
                    }
                    if (i==0){
                        this.topY = scaleY;
                    }
                    if (i==size-1){
                        this.bottomY = scaleY;

                    }
                    // 每一个y轴表示的刻度后面加上后缀

                    canvas.drawLine(leftMargin, scaleY, getWidth() - rightMargin, scaleY, linePaint);
                    // Each label gets the suffix appended, is right-aligned at leftMargin -
                    // labelGap and is centred vertically on its row by half the text height.
                    canvas.drawText(new StringBuilder(yValue).append(TextUtils.isEmpty(textYSuffix) ? "" : textYSuffix)
                            .toString(), leftMargin - labelGap, scaleY + textHeight / 2f, scaleTextPaint);
                }
                // 绘制x坐标值
                float scale = getHorizontalScaleStep();
                for (int i = 0; i < xAxisData.length; i++) {

                    // X labels are centred in their column, e.g. column 2 with scale 115 and
                    // leftMargin 121.5 sits at 121.5 + 230 + 57.5 = 409.
                    float scaleX = leftMargin + i * scale+scale/2;
                    scaleTextPaint.setColor(xScaleTextColor);
                    scaleTextPaint.setTextAlign(Paint.Align.CENTER);

                    String xValue = xAxisData[i];
                    // Top labels sit halfway down the top margin. Bottom labels sit below the plot
                    // by the text height, the label gap and 20 px.
                    if (xScaleTextOnTop) {
                        if (!TextUtils.isEmpty(xValue)){
                            canvas.drawText(xValue, scaleX, this.topMargin/2, scaleTextPaint);

                        }
                    } else {
                        // 在图表下方绘制x轴标签
                        if (!TextUtils.isEmpty(xValue)){
                            canvas.drawText(xValue, scaleX, this.getHeight()-this.bottomMargin+textHeight+labelGap+20, scaleTextPaint);

                        }
                    }
                }
            }
        }
        List<BarLine> lines = barLineArray.getLines();

        if (lines == null || lines.isEmpty()) {
            return;
        }


        // 绘制柱状图
        for (int i = 0; i < lines.size(); i++) {
            BarLine line = lines.get(i);

            // A null line or a line without points ends the whole draw, so series after it are not
            // drawn either.
            if (line==null){
                return;
            }
            float scale = getHorizontalScaleStep();
            List<BarLinePoint> points = line.getPoints();
            if (points==null || points.isEmpty()){
                return;
            }
            int pointSize = points.size();
            for (int j = 0; j < pointSize; j++) {

                float realY= (float) Double.parseDouble(line.getPoint(j).getY());
                // 实际y高度 应该按照最高高度和零基点计算的

                double offset = 0.0f;
                float barY;

                // Positive values are capped at maxValue and measured up from the zero row: offset
                // = (distance from zero row to last row) * (1 - v/max). E.g. zeroLineY 500,
                // bottomY 100, max 40 and v 30 give offset 100 and barY 200.
                if (realY>=0){
                    if(realY > maxValue){
                        realY = (float) maxValue;
                    }
                    // 总高
                    double topTotalHeight = Math.abs(zeroLineY-bottomY);

                    double realYD = Math.abs(realY);
                    double topHeight = Math.abs(maxValue);
                     offset = topTotalHeight *(1-realYD/topHeight);


                    barY = (float) (bottomY+offset);
                }else{
                    // Negative values are capped at minValue and measured down from the zero row
                    // toward topY. With topY 600, zeroLineY 500, min -16 and v -8, offset is 100 *
                    // (1 - 0.5) = 50, so barY is 550.
                    if(realY < minValue){
                        realY = (float) minValue;
                    }

                    // 总高
                    double bottomTotalHeight = Math.abs(zeroLineY-topY);

                    double realYD = Math.abs(realY);
                    double bottomHeight = Math.abs(minValue);
                    offset = bottomTotalHeight *(1-realYD/bottomHeight);
                    barY = (float) (topY-offset);
                }

                float realX = 0f;

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                int norColor = line.getBarCurveNorColor();
                int norColorR = 0;
                // A colour resource id above 0 from the series is resolved; otherwise the default
                // bar colour resource is used. The pressed colour below follows the same rule.
                if (norColor>0){
                    norColorR = ContextCompat.getColor(this.context,line.getBarCurveNorColor());

                }else{
                    norColorR = ContextCompat.getColor(this.context,R.color.color_ff4147);

                }


                int preColor = line.getBarCurvePreColor();
                int preColorR = 0;
                if (preColor>0){
                    preColorR = ContextCompat.getColor(this.context,line.getBarCurvePreColor());

                }else{
                    preColorR = ContextCompat.getColor(this.context,R.color.color_ff4147);

                }
                // Every bar in the selected column, across all series, takes the pressed colour.
                if (selectedIndex == j) {
                    paint.setColor(preColorR);
                } else {
                    paint.setColor(norColorR);
                }

                // Each column keeps padding on its left and splits the rest among the series.
                // Scale 90 with 2 series gives padding 15 and width 30, so series 1 spans 45–75
                // inside the column and 15 px stay free on the right.
                float padding = (scale/3)/lines.size();
                // 每根柱子的宽度
                float width = (scale-2*padding)/lines.size();

                if (realY>=0){
                    realX = j *scale +leftMargin+padding+i*width;
                    // Both edges are shifted by bottomY - topMargin, the space left above the last
                    // row by the integer row spacing. With no space left over, the earlier example
                    // draws the bar from 200 down to 500.
                    double top =  Math.abs(barY-(bottomY-topMargin));

                    double bottom = Math.abs(zeroLineY-(bottomY-topMargin));
                    canvas.drawRect(realX, (float)top,realX+width,(float) bottom,paint);
                }else{
                    realX = j *scale +leftMargin+padding+i*width;
                    // For negative values the bar runs from the zero row down to barY, shifted by
                    // the same amount.
                    double top =  Math.abs(zeroLineY-(bottomY-topMargin));
                    double bottom  = Math.abs(barY-(bottomY-topMargin));
                    canvas.drawRect(realX, (float)top,realX+width,(float) bottom,paint);
                }

            }

        }

    }


}
