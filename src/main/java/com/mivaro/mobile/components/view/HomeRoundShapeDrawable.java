/*
 * Extends ShapeDrawable with a second Paint set up as an anti-aliased stroke, which starts at
 * width 0 and transparent; callers can change its width and color. After the shape is drawn, draw
 * calls the attached HomeRoundRectShape's onCornersChanged hook, but only when a shape is attached
 * and the stroke width is above zero.
 */
package com.mivaro.mobile.components.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class HomeRoundShapeDrawable extends ShapeDrawable {
    private Paint border = new Paint();
    private HomeRoundRectShape roundRectShape;

    public HomeRoundShapeDrawable(Shape shape) {
        super(shape);
        border.setAntiAlias(true);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(0);
        border.setColor(Color.TRANSPARENT);
    }

    public void setBorderWidth(float width) {
        border.setStrokeWidth(width);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // With the default width of 0 this block is skipped.
        if (border.getStrokeWidth() > 0) {
            if (roundRectShape != null) {
                getBounds();
                roundRectShape.onCornersChanged();
            }
        }
    }

    public void setBorderColor(int color) {
        border.setColor(color);
    }

    public void setRoundRectShape(HomeRoundRectShape shape) {
        roundRectShape = shape;
    }
}
