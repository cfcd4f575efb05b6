/*
 * Abstract base for wheel pickers. It reads colours and a separator height from the DatePicker
 * styleable attributes and inflates the subclass's layout into itself. It then draws five
 * horizontal separator lines spaced by the subclass's item height. Subclasses supply
 * getLayoutResource and getItemHeight and take on the wheel change and scroll listener types.
 */
package com.mivaro.supplychain.componentwiget.picktime;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mivaro.supplychain.componentwiget.R;
import com.mivaro.supplychain.componentwiget.picktime.view.OnWheelChangedListener;
import com.mivaro.supplychain.componentwiget.picktime.view.OnWheelScrollListener;

abstract class BaseWheelPick extends LinearLayout implements OnWheelChangedListener, OnWheelScrollListener {

    protected int textColor = 0xffdddddd;
    protected int splitColor = 0xffdddddd;
    protected int splitHeight = 1;

    /**
     * Calls the abstract getLayoutResource while the object is still being built, so a subclass's
     * override must not depend on that subclass's own field initialisers, which have not run yet.
     */
    public BaseWheelPick(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DatePicker);
        textColor = a.getColor(R.styleable.DatePicker_picker_text_color,
                0xffdddddd);
        int select_textColor = a
                .getColor(R.styleable.DatePicker_picker_select_textColor, 0xff444444);
        splitColor = a.getColor(R.styleable.DatePicker_picker_split,
                0xffdddddd);
        // getDimension returns pixels and the cast truncates them. The 0.5 default therefore
        // becomes 0, which Paint draws as a one-pixel hairline.
        splitHeight = (int) a.getDimension(
                R.styleable.DatePicker_picker_split_height, 0.5f);
        a.recycle();
        LayoutInflater.from(context).inflate(getLayoutResource(), this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStrokeWidth(splitHeight);
        paint.setColor(splitColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        int height = getItemHeight();
        // Line j sits at height times j plus one; with an item height of 40 the lines fall at y =
        // 40, 80, 120, 160 and 200.
        for (int j = 0; j < 5; j++) {
            float y = height * (j + 1);
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }

    protected abstract int getLayoutResource();

    protected abstract int getItemHeight();

}
