/*
 * An ImageSpan that draws its drawable centred on the text line unless baseline or bottom
 * alignment is requested. getSize widens the line's font metrics so a taller icon fits, and it
 * keeps the extra height in fields. draw later shifts the canvas by an offset chosen from the
 * alignment. The drawable is held through a weak reference and fetched again from getDrawable once
 * that reference is cleared.
 */
package com.mivaro.snwishdom.home.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 居中图标
 * <p>
 */

public class CenterImageSpan extends ImageSpan {
    private WeakReference<Drawable> drawableRef;
    /**
     * cachedDescent and cachedExtra keep the values from the last getSize call in which the
     * drawable was at least as tall as the font. Both start at 0.
     */
    private int cachedDescent = 0;
    private int cachedExtra = 0;

    public CenterImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    private Drawable getCachedDrawable() {
        Drawable d = null;

        if (drawableRef != null) {
            d = drawableRef.get();
        }

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<Drawable>(d);
        }

        return d;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

        Drawable drawable = getCachedDrawable();
        canvas.save();
        int transHeight = 0;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transHeight = 0 - paint.getFontMetricsInt().descent;
        } else if (mVerticalAlignment == ALIGN_BOTTOM) {
            transHeight = bottom - drawable.getBounds().bottom;
        } else {
            // Centres the icon on the middle of the text. With y=50, ascent=-28 and descent=7 the
            // middle is (57+22)/2 = 39, so a 20 px tall drawable is shifted to 29 and spans 29 to
            // 49.
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            transHeight = (y + fm.descent + y + fm.ascent) / 2
                    - drawable.getBounds().bottom / 2;
        }
        canvas.translate(x, transHeight);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            // Only a drawable at least as tall as the font refreshes the cache. With bounds bottom
            // 30, ascent -20 and descent 5, the extra height is 5. Descent becomes 2 + 5 = 7 and
            // ascent becomes -30 + 7 = -23, a line exactly 30 px high.
            if (rect.bottom - (fm.descent - fm.ascent) >= 0) {
                cachedDescent = fm.descent;
                cachedExtra = rect.bottom - (fm.descent - fm.ascent);
            }
            fm.descent = cachedExtra / 2 + cachedDescent;
            fm.bottom = fm.descent;
            fm.ascent = -rect.bottom + fm.bottom;
            fm.top = fm.ascent;
        }
        // The span's width is the drawable's right bound, so a drawable whose bounds were never
        // set gives a width of zero.
        return rect.right;
    }
}
