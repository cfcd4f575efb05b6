/*
 * Draws a rounded rectangle, then squares off chosen corners by painting plain rectangles over
 * them with the same paint. The radii come from the constructor, and cornerFlags picks which
 * corners keep their rounding, one bit per corner; draw reads both each time it runs.
 */
package com.mivaro.mobile.components.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

/**
 * 自定义圆角
 */

public class HomeRoundRectShape extends RectShape {
    private float radiusX = 0.0F;
    private float radiusY = 0.0F;
    /**
     * Bits 0 to 3 mark the corners that stay rounded, so 15 keeps all four.
     */
    private int cornerFlags = 15;

    public HomeRoundRectShape(float radiusX, float radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    /**
     * 设置圆角的位置（按位），默认为四个角都是圆角
     * <p>
     * 0:左上
     * <p>
     * 1：右上
     * <p>
     * 2：左下
     * <p>
     * 3：右下
     *
     * @param cornerFlags
     */
    public void setCornerFlags(int cornerFlags) {
        this.cornerFlags = cornerFlags;
    }

    @Override
    public void draw(Canvas path, Paint paint) {
        RectF r = new RectF(this.rect());
        path.drawRoundRect(r, this.radiusX, this.radiusY, paint);
        int ALL_CORNERS_FLAGS = (1 << 0) | (1 << 1) | (1 << 2) | (1 << 3);
        // 非圆角的角用矩形补齐
        int flags = ALL_CORNERS_FLAGS ^ this.cornerFlags;
        if ((flags & (1 << 0)) != 0) {
            path.drawRect(0, 0, radiusX, radiusY, paint);
        }
        if ((flags & (1 << 1)) != 0) {
            path.drawRect(r.right - radiusX, 0, r.right, radiusY, paint);
        }
        if ((flags & (1 << 2)) != 0) {
            path.drawRect(0, r.bottom - radiusY, radiusX, r.bottom, paint);
        }
        if ((flags & (1 << 3)) != 0) {
            path.drawRect(r.right - radiusX, r.bottom - radiusY, r.right, r.bottom, paint);
        }
    }

    protected void onCornersChanged() {
    }
}
