/*
 * Shows its image cropped to an oval, with an optional border. Every bitmap route (setImageBitmap,
 * a BitmapDrawable, a decoded resource) stores a clamped BitmapShader and the bitmap size.
 * updateCircleDrawable then scales the shader to the view and installs a StrokeShapeDrawable,
 * which re-enters setImageDrawable and reaches ImageView with the shader kept, so later size
 * changes can rebuild it. Border colour and width are read only when that drawable is built, so
 * setting them afterwards shows nothing until the next image or size change. Wrap-content layout
 * params take the bitmap's pixel size.
 */
package com.mivaro.mobile.commonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    /**
     * Null while the current image is not a bitmap; updateCircleDrawable does nothing then.
     */
    private BitmapShader shader;
    /**
     * Bitmap width and height in pixels, set together with shader and used as the scale divisors.
     */
    private Point size;
    private float borderWidth = 0;//边框宽度
    private int borderColor = Color.TRANSPARENT;//边框颜色

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Applied before super so the parent receives the fixed size.
        applyFixedSize(params);
        super.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilding on every size change keeps the shader scale matched to the new bounds.
        updateCircleDrawable(w, h);
    }

    private void setBitmapSource(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            // Goes through the override below, which clears shader and size for a null drawable.
            setImageDrawable(null);
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        size = new Point(bitmap.getWidth(), bitmap.getHeight());
        // Before layout there is no size yet, so wrap-content params take the bitmap's pixel size.
        // The new layout this asks for builds the drawable in onSizeChanged.
        if (getWidth() == 0 || getHeight() == 0) {
            applyFixedSize(getLayoutParams());
            requestLayout();
        } else {
            updateCircleDrawable(getWidth(), getHeight());
        }
    }

    private void applyFixedSize(ViewGroup.LayoutParams params) {
        if (null != params && ViewGroup.LayoutParams.WRAP_CONTENT == params.width
                && ViewGroup.LayoutParams.WRAP_CONTENT == params.height && null != size) {
            params.width = size.x;
            // Changes the params object in place: for a 200×100 bitmap, WRAP_CONTENT by
            // WRAP_CONTENT becomes 200 by 100 pixels.
            params.height = size.y;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null && drawable instanceof BitmapDrawable) {
            setBitmapSource(((BitmapDrawable) drawable).getBitmap());
        } else {
            // The oval built by updateCircleDrawable comes back through here, so its shader and
            // size are kept; any other drawable drops them.
            if (!(drawable instanceof StrokeShapeDrawable)) {
                shader = null;
                size = null;
            }
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setBitmapSource(bitmap);
    }

    @Override
    public void setImageResource(int resId) {
        // If decoding fails or throws, the plain resource is shown without rounding.
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap == null) {
                super.setImageResource(resId);
                return;
            }
            setBitmapSource(bitmap);
        } catch (Exception e) {
            super.setImageResource(resId);
        }
    }

    @SuppressWarnings("deprecation")
    private void updateCircleDrawable(int width, int height) {
        if (shader == null) {
            return;
        }

        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 200×100 bitmap in a
        // 100×100 view scales by 0.5 and 1.0. OvalShape fills the bounds, so a non-square view
        // gives an ellipse.
        matrix.preScale(width / (float) size.x, height / (float) size.y);
        shader.setLocalMatrix(matrix);
        StrokeShapeDrawable drawable = new StrokeShapeDrawable(new OvalShape());
        drawable.getPaint().setShader(shader);
        drawable.setStrokeWidth(borderWidth);
        drawable.setStrokeColor(borderColor);
        // The intrinsic size equals the view size, so the oval covers the whole view.
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        setImageDrawable(drawable);
    }

    /**
     * 添加边框
     *
     * @param colorString 边框颜色
     */
    public void setBorderColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        setBorderColor(Color.parseColor(colorString));
    }

    /**
     * 添加边框
     *
     * @param color 边框颜色
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    /**
     * 添加边框
     *
     * @param width 边框宽度
     */
    public void setBorderWith(float width) {
        // Takes effect at the next rebuild; StrokeShapeDrawable draws the border only when the
        // width is above 0.
        this.borderWidth = width;
    }

    /**
     * 边框间隙
     *
     * @param width 间隙宽度
     */
    @Deprecated
    public void setBorderPadding(float width) {
    }
}
