/*
 * A LineChart that paints a tip box beside the selected point whenever drawExtra runs. The box
 * shows the first three tipPrefixList entries and a rate line. It is inflated from a layout,
 * filled in, sized to its widest text and its total text height, and then drawn from its drawing
 * cache as a bitmap. Callers set the rate with setAmountRate before drawing. The public label
 * fields control the text around the rate.
 */
package com.mivaro.snwishdom.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.openplatform.charts.view.LineChart;
import com.mivaro.snwishdom.home.R;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

/**
 * <p>
 * 折线图，选中点时绘制同比提示框
 * <p>
 */

public class MyLineChart extends LineChart {
	/**
	 * drawExtra compares this as a string. "unknown" and "0.00%" select fixed labels. Any other
	 * value containing a minus sign gets the decrease icon, and the rest get the rise icon.
	 */
	private String amountRate = "";
	private Paint paint;
	LayoutInflater inflater;
	private int screenWidth = 0;
	public String prefix = "同比：";
	public String unknownValue = "-";
	public String flatLabel = "持平";
	public String separator = " ";

	public MyLineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The screen width is the upper bound for each text view's measured width in drawExtra.
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	public void setAmountRate(String string) {
		amountRate = string;
	}

	@Override
	public void drawExtra(Canvas canvas, float x, float y) {
		super.drawExtra(canvas, x, y);
		// Entries 0 to 2 are read below, so a list with fewer than three entries draws no box.
		if (tipPrefixList == null || tipPrefixList.size() < 3) {
			return;
		}
		View contentView = inflater.inflate(R.layout.linechart_tip_window, null);
		TextView month_tv = (TextView) contentView.findViewById(R.id.month_tv);
		TextView current_year_tv = (TextView) contentView.findViewById(R.id.current_year_tv);
		TextView last_year_tv = (TextView) contentView.findViewById(R.id.last_year_tv);
		TextView amount_rate_tv = (TextView) contentView.findViewById(R.id.amount_rate_tv);
		// The drawing cache is enabled before measure and layout so that getDrawingCache at the
		// end can render the laid-out view into a bitmap.
		contentView.setDrawingCacheEnabled(true);
		month_tv.setText(tipPrefixList.get(0));
		current_year_tv.setText(tipPrefixList.get(1));
		last_year_tv.setText(tipPrefixList.get(2));

		int singleIconSize = Utility.dip2px(getContext(), 10);

		if (amountRate.equals("unknown")) {
			amount_rate_tv.setText(prefix + unknownValue);
		} else if (amountRate.equals("0.00%")) {
			amount_rate_tv.setText(prefix + flatLabel);
		} else if (amountRate.contains("-")) {
			// Every minus sign is removed, so "-5.20%" becomes prefix, separator, "5.20%". The
			// span covers the single character at prefix.length(), which is the first character of
			// separator, and the icon is drawn in its place.
			SpannableStringBuilder builder = new SpannableStringBuilder(prefix + separator + amountRate.replace("-", ""));
			// 单位dip
			Drawable drawable = getResources().getDrawable(R.drawable.ic_kpi_decrease);
			drawable.setBounds(0, 0, singleIconSize, singleIconSize);
			// -1：按文字垂直居中
			CenterImageSpan span = new CenterImageSpan(drawable, -1);
			builder.setSpan(span, prefix.length(), prefix.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			amount_rate_tv.setText(builder);
		} else {
			SpannableStringBuilder builder = new SpannableStringBuilder(prefix + separator + amountRate);
			Drawable drawable = getResources().getDrawable(R.drawable.ic_kpi_rise);
			drawable.setBounds(0, 0, singleIconSize, singleIconSize);
			CenterImageSpan span = new CenterImageSpan(drawable, -1);
			builder.setSpan(span, prefix.length(), prefix.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			amount_rate_tv.setText(builder);
		}

		// The box width is the widest text view plus item_padding_left on each side. Widths of 80,
		// 120, 100 and 90 px with 12 px padding give 120 + 24 = 144.
		TextView[] tvs = { month_tv, current_year_tv, last_year_tv, amount_rate_tv };
		int maxWidth = 0;
		for (int i = 0; i < tvs.length; i++) {
			TextView view = tvs[i];
			int width = 0;
			if (view == null) {
				width = 0;
			} else {
				view.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = view.getMeasuredWidth();
			}
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		int pw = maxWidth + getResources().getDimensionPixelSize(R.dimen.item_padding_left) * 2;

		// The height sums all four text heights and adds padding above and below. Four 20 px lines
		// with 12 px padding give 80 + 24 = 104.
		TextView[] tvs2 = { month_tv, current_year_tv, last_year_tv, amount_rate_tv };
		int maxHeight = 0;
		for (int i = 0; i < tvs2.length; i++) {
			TextView view = tvs2[i];
			int height = 0;
			if (view == null) {
				height = 0;
			} else {
				view.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = view.getMeasuredHeight();
			}
			maxHeight += height;
		}
		int ph = maxHeight + getResources().getDimensionPixelSize(R.dimen.item_padding_left) * 2;
		// Measuring and laying out at exactly pw by ph fixes the size of the bitmap that the
		// drawing cache produces.
		contentView.measure(MeasureSpec.makeMeasureSpec(pw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ph, MeasureSpec.EXACTLY));
		contentView.layout(0, 0, pw, ph);

		// centerX and centerY mark the middle of the area inside the margins. The box is placed on
		// the side of the point that faces this middle.
		float centerY = (topMargin + getHeight() - bottomSpace) / 2f;
		float centerX = (leftMargin + getWidth() - rightMargin) / 2f;
		int i = lineArray.getLines().size() - 1;
		float paddingLeft = getResources().getDimensionPixelSize(R.dimen.item_padding_left);
		float paddingTop = getResources().getDimensionPixelSize(R.dimen.item_padding_left);
		float width = pw;
		float higth = ph;
		// posy lies halfway between the touch y and the selected point on the last line in
		// lineArray.
		float posy = (y + lineArray.getLines().get(i).getPoint(selectedIndex).y) / 2f;

		RectF rectF = new RectF();
		// For x=300, centerX 200 and pw 144, the box spans 156 to 288. It sits left of the point,
		// with its right edge item_padding_left away from it.
		if (x > centerX) { // 在中间的右边
			rectF.right = x - paddingLeft;
			rectF.left = x - width;
		} else { // 在中间的左边
			rectF.left = x + paddingLeft;
			rectF.right = x + width;
		}
		// Only left and top are passed to drawBitmap, so the drawn size comes from the bitmap
		// itself.
		if (posy > centerY) { // 在Y轴中间的下边
			rectF.top = posy - higth;
			rectF.bottom = posy - paddingTop;
		} else { // 在Y轴中间上边
			rectF.bottom = higth + posy;
			rectF.top = posy + paddingTop;
		}

		Bitmap b = contentView.getDrawingCache();
		canvas.drawBitmap(b, rectF.left, rectF.top, paint);

	}

}
