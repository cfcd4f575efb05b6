/*
 * Draws a shape with its own fill paint, then, if a positive stroke width is set, a circle outline
 * on top using a separate anti-aliased stroke paint that starts transparent and zero width.
 */
package com.mivaro.mobile.commonview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class StrokeShapeDrawable extends ShapeDrawable {

    private Paint strokePaint;

    public StrokeShapeDrawable(Shape s) {
        super(s);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0);
        strokePaint.setColor(Color.TRANSPARENT);
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // This check suppresses the outline at the default width, since Paint would draw a width
        // of 0 as a hairline.
        if (strokePaint.getStrokeWidth() > 0) {
            Rect rect = getBounds();
            // Centre and radius come from right and bottom, which equal width and height when the
            // bounds start at the origin. For right 100 and stroke 4 the radius is (100-4)/2 = 48,
            // so the outer edge lies at 50 and the stroke stays inside the bounds.
            float rx = (rect.right - strokePaint.getStrokeWidth()) / 2;
            canvas.drawCircle(rect.right / 2.0F, rect.bottom / 2.0F, rx, strokePaint);
        }
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
    }
}
