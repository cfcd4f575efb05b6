/*
 * A singleton that overlays repeated rotated text on an activity by adding a full-size FrameLayout
 * whose background is a custom drawable. Color, size and angle are fixed defaults. Only alpha can
 * be set, and it is copied into each new drawable when addWatermark runs, so setAlpha must come
 * first to affect a layer. The drawable scales the text by the display's scaledDensity and tiles
 * it in staggered rows on every draw.
 */
package com.mivaro.snwisdom.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 水印
 */

public class SNWatermark {

    private static SNWatermark instance;
    /**
     * Taken from the first getInstance call only; later calls return the same instance and ignore
     * their context argument.
     */
    private Context context;
    private int color = Color.BLACK;
    private float textSize = 16f;
    private float rotation = -25f;
    private int alpha;

    private SNWatermark(Context context) {
        this.context = context;
    }

    public static SNWatermark getInstance(Context context) {
        if (instance == null) {
            synchronized (SNWatermark.class) {
                instance = new SNWatermark(context);
            }
        }
        return instance;
    }

    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        this.alpha = alpha;
    }

    public void addWatermark(Activity activity, String text) {

        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.text = text;
        drawable.color = color;
        drawable.textSize =textSize;
        drawable.rotation = rotation;
        // A zero alpha is not copied, so the drawable keeps its own field's default of 0.
        if (alpha > 0)
            drawable.alpha = alpha;

        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(lp);

        frameLayout.setBackground(drawable);
        // Added as the last child of the content view, so it draws above existing views; each call
        // adds another layer.
        viewGroup.addView(frameLayout);
    }

    private class WatermarkDrawable extends Drawable {
        private Paint paint;
        private String text;
        private int color;
        private float textSize;
        private int alpha;
        private float rotation;

        WatermarkDrawable() {
            paint = new Paint();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            int width = getBounds().right;
            int height = getBounds().bottom;
            // The diagonal is used as the vertical extent so the rows reach further than the view
            // height before rotation. For example, 1080x1920 gives sqrt(4852800) ≈ 2202 and a step
            // of 275, which yields 8 rows at y = 275 to 2200.
            int max = (int) Math.sqrt(height * height + width * width);
            paint.setColor(color);
            // Converts the 16-unit size to pixels with rounding; at scaledDensity 3 this is 48.5,
            // truncated to 48.
            paint.setTextSize((int) (textSize * context.getResources().getDisplayMetrics().scaledDensity + 0.5f));
            paint.setAntiAlias(true);
            paint.setAlpha(alpha);

            float textWidth = paint.measureText(text);
            int index = 0;
            int step = max / 8;
            // 文字宽度或行距为0时无法平铺，避免死循环
            if (textWidth <= 0 || step <= 0) {
                return;
            }

            canvas.drawColor(Color.TRANSPARENT);
            // Rotates about the canvas origin, which is why each row starts at -width, left of the
            // visible area.
            canvas.rotate(rotation);

            for (int positionY = step; positionY <= max; positionY  += step) {

                // Odd rows shift right by one text width and every copy is followed by a gap of
                // one text width, which gives a checkerboard stagger.
                float positionX = (index++ % 2) * textWidth + (-width);
                while (positionX < width) {

                    canvas.drawText(text, positionX, positionY, paint);
                    positionX += 2f * textWidth;
                }
            }
            canvas.save();
            canvas.restore();
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
            this.alpha = alpha;
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
