/*
 * Draws a shape with the drawable's own paint, then an optional circular outline on top using a
 * separate stroke paint. The outline starts out invisible, with zero width and a transparent
 * color, until callers set its width and color.
 */
package com.mivaro.mobile.ebuy.snsdk.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class StrokeShapeDrawable extends ShapeDrawable {

    private Paint strokePaint = new Paint();

    public StrokeShapeDrawable(Shape s) {
        super(s);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0f);
        strokePaint.setColor(Color.TRANSPARENT);
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (strokePaint.getStrokeWidth() > 0) {
            Rect rect = getBounds();
            // The radius is reduced by the full stroke width so that the half of the stroke lying
            // outside the path stays inside the bounds. For example, right 100 and width 4 give
            // radius 48, so the outer edge sits at 50.
            float radius = (rect.right - strokePaint.getStrokeWidth()) / 2;
            canvas.drawCircle(rect.right / 2f, rect.bottom / 2f, radius, strokePaint);
        }
    }
}
