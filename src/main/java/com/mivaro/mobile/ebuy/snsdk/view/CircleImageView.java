package com.mivaro.mobile.ebuy.snsdk.view;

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

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * A circle image view with canvas.<br>
 * 
 * 
 */
public class CircleImageView extends ImageView {

    private BitmapShader shader;
    private Point size;
    private float borderWidth = 0;
    private int borderColor = Color.TRANSPARENT;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * If the view already has a size, set the circle drawable; otherwise apply the bitmap size to the layout params.
     */
    private void setBitmap(Bitmap bitmap) {
        // A null or recycled bitmap clears the image instead of building a shader, because drawing
        // a recycled bitmap throws.
        if (bitmap != null && !bitmap.isRecycled()) {
            //initial shader
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            size = new Point(bitmap.getWidth(), bitmap.getHeight());
            // Before layout the view has no size, so the drawable waits for onSizeChanged;
            // meanwhile only wrap-content params are resized to the bitmap, and a layout is asked for.
            if (getWidth() != 0 && getHeight() != 0) {
                updateCircleDrawable(getWidth(), getHeight());
            } else {
                applyBitmapSize(getLayoutParams());
                requestLayout();
            }
        } else {
            setImageDrawable(null);
        }
    }

    /**
     * wrap content, set bitmap size.
     * 
     * @param params
     */
    private void applyBitmapSize(ViewGroup.LayoutParams params) {
        //set bitmap size to wrap content.
        if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                && params.height == ViewGroup.LayoutParams.WRAP_CONTENT && size != null) {
            SuningLog.logVerbose(this, "wrap content, set bitmap size.");
            params.width = size.x;
            params.height = size.y;
        }
    }

    private void updateCircleDrawable(int width, int height) {
        // shader and size are always set together in setBitmap; onSizeChanged can arrive before
        // any bitmap is set.
        if (shader == null) {
            SuningLog.logErrorMessage(this, "set circle drawable, but bitmap shader is null.");
            return;
        }
        SuningLog.logInfo(this, "set circle drawable...");
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so aspect ratio is not kept, e.g. a 100x50 bitmap in a
        // 200x200 view scales by 2 and 4.
        matrix.preScale((float) width / size.x, (float) height / size.y);
        shader.setLocalMatrix(matrix);

        StrokeShapeDrawable shapeDrawable = new StrokeShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setShader(shader);
        // Border settings are read only here, so setBorderColor and setBorderWith take effect at
        // the next bitmap or size change.
        shapeDrawable.setStrokeWidth(borderWidth);
        shapeDrawable.setStrokeColor(borderColor);
        shapeDrawable.setIntrinsicWidth(width);
        shapeDrawable.setIntrinsicHeight(height);
        setImageDrawable(shapeDrawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //size changed
        SuningLog.logVerbose(this, "on size changed : " + w + " , " + h);
        updateCircleDrawable(w, h);
    }

    /**
     * @deprecated This method has no effect now.
     * @param padding
     */
    @Deprecated
    public void setBorderPadding(float padding) {
        //no effect
    }

    /**
     * 设置边框
     * 
     * @param color color string
     */
    public void setBorderColor(String color) {
        setBorderColor(Color.parseColor(color));
    }

    /**
     * 设置边框
     * 
     * @param color color int
     */
    public void setBorderColor(int color) {
        borderColor = color;
    }

    /**
     * 设置边框宽度
     * 
     * @param width width
     */
    public void setBorderWith(float width) {
        borderWidth = width;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Bitmap drawables become the circular shape, while any other drawable, including the
        // StrokeShapeDrawable built above, goes straight to ImageView, which keeps this from
        // recursing.
        if (drawable != null && (drawable instanceof BitmapDrawable)) {
            setBitmap(((BitmapDrawable) drawable).getBitmap());
        } else {
            if (!(drawable instanceof StrokeShapeDrawable)) {
                shader = null;
                size = null;
            }
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // A resource that does not decode to a bitmap, or throws, falls back to the plain
        // ImageView path.
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap == null) {
                super.setImageResource(resId);
                return;
            }
            setBitmap(bitmap);
        } catch (Exception e) {
            SuningLog.logError(this, e);
            super.setImageResource(resId);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Params are adjusted before the superclass gets them, so the next layout uses the bitmap
        // size.
        applyBitmapSize(params);
        super.setLayoutParams(params);
    }
}
