/*
 * ImageView that draws its bitmap through a rounded-rectangle drawable. The bitmap setters route
 * through applyBitmap, as does setImageDrawable for BitmapDrawables; applyBitmap wraps the bitmap
 * in a clamped BitmapShader and records its size. buildRoundDrawable then scales that shader to
 * the view and installs a HomeRoundShapeDrawable carrying the radii, corner flags and border. The
 * build happens at once if the view has a size, otherwise in onSizeChanged. The border, radius and
 * type setters only store values, which take effect on the next build.
 */
package com.mivaro.mobile.components.view;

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
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class HomeRoundImageView extends ImageView {
    private float borderWidth = 0f;
    private int borderColor = 0x00000000;
    private float roundRadiusX = 0f;
    private float roundRadiusY = 0f;
    private int roundType = 15;
    private BitmapShader shader;
    private Point imageSize;

    public HomeRoundImageView(Context context) {
        super(context);
    }

    public HomeRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderColor(String borderColor) {
        int color = Color.parseColor(borderColor);
        setBorderColor(color);
    }

    @Override
    public void setImageResource(int resId) {
        try {
            final Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
            // decodeResource returns null for resources it cannot decode as a bitmap; these, like
            // any exception below, are left to the plain ImageView path.
            if (bm == null) {
                super.setImageResource(resId);
                return;
            }
            applyBitmap(bm);
        } catch (Exception e) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        applyBitmap(bitmap);
    }

    private void applyBitmap(Bitmap bitmap) {
        // Clears the image, together with the previous shader and imageSize.
        if (bitmap == null || bitmap.isRecycled()) {
            setImageDrawable(null);
            return;
        }
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        imageSize = new Point();
        imageSize.x = bitmap.getWidth();
        imageSize.y = bitmap.getHeight();

        // Before layout the size is zero, so the bitmap size is written into WRAP_CONTENT params
        // instead, and onSizeChanged builds the drawable later.
        if (getWidth() != 0 && getHeight() != 0) {
            buildRoundDrawable(getWidth(), getHeight());
        } else {
            applyBitmapSize(getLayoutParams());
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        // A BitmapDrawable is unwrapped and rounded like a bitmap; the instanceof test already
        // rules out null.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            final Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            applyBitmap(bm);
        } else {
            // The view's own rounded drawable keeps the shader and size so a later resize can
            // rebuild it. Any other drawable, or null, clears them, so onSizeChanged then does
            // nothing.
            if (!(drawable instanceof HomeRoundShapeDrawable)) {
                shader = null;
                imageSize = null;
            }
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        // Applied before super so the params stored by the view already carry the bitmap size.
        applyBitmapSize(params);
        super.setLayoutParams(params);
    }

    private void applyBitmapSize(final ViewGroup.LayoutParams params) {
        // Applies only when both sides are WRAP_CONTENT and a bitmap is known, and edits the
        // params object in place. A 200×100 bitmap sets 200×100.
        if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                && params.height == ViewGroup.LayoutParams.WRAP_CONTENT && imageSize != null) {
            params.width = imageSize.x;
            params.height = imageSize.y;
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildRoundDrawable(w, h);
    }

    private void buildRoundDrawable(final int w, final int h) {
        if (shader == null)
            return;
        final Matrix matrix = new Matrix();
        // Each axis is scaled on its own, stretching the bitmap to fill. A 200×100 bitmap in a
        // 400×400 view scales by 2 and 4.
        matrix.preScale((float) w / (float) imageSize.x, (float) h
                / (float) imageSize.y);
        shader.setLocalMatrix(matrix);
        // Radii are clamped to between zero and half the view per axis and stored back. For
        // example, 80 in a 101-pixel-wide view becomes 50, and a later larger size does not
        // restore 80.
        int halfW = (w >> 1);
        if (roundRadiusX > halfW) {
            roundRadiusX = halfW;
        } else if (roundRadiusX < 0) {
            roundRadiusX = 0;
        }

        int halfH = (h >> 1);
        if (roundRadiusY > halfH) {
            roundRadiusY = halfH;
        } else if (roundRadiusY < 0) {
            roundRadiusY = 0;
        }
        final HomeRoundRectShape rect = new HomeRoundRectShape(roundRadiusX, roundRadiusY);
        rect.setCornerFlags(roundType);
        final HomeRoundShapeDrawable drawable = new HomeRoundShapeDrawable(rect);
        drawable.getPaint().setShader(shader);
        drawable.setBorderWidth(borderWidth);
        drawable.setBorderColor(borderColor);
        drawable.setRoundRectShape(rect);
        drawable.setIntrinsicWidth(w);
        drawable.setIntrinsicHeight(h);
        // Passing its own drawable type here keeps the shader and size for the next rebuild.
        setImageDrawable(drawable);
    }

    /**
     * Stored only; the width reaches the drawable on the next build, after a new bitmap or a size
     * change.
     */
    public void setBorderWith(float width) {
        this.borderWidth = width;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setRoundRadius(float radius) {
        this.roundRadiusX = radius;
        this.roundRadiusY = radius;
    }

    public void setRoundType(int type) {
        this.roundType = type;
    }
}
