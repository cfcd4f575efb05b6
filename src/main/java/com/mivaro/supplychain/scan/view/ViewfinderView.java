/*
 * Draws a camera scanning overlay: a translucent mask around a central frame, a corner bitmap at
 * each frame corner, an animated scan line and a notice text above the frame. getFramingRect
 * derives the frame from the default display size and the isCapture flag. onDraw insets that
 * frame, paints everything, advances scanLineY and schedules its own redraw, which keeps the
 * animation looping. The hosting context must be an AbsCaptureActivity, because onDraw casts it.
 * recycleBitmaps releases the corner bitmaps that onDraw draws, so it belongs after the view stops
 * drawing.
 */
package com.mivaro.supplychain.scan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.supplychain.scan.R;
import com.mivaro.supplychain.scan.activity.AbsCaptureActivity;

import java.util.HashSet;

/**
 * 扫描取景框
 * 1、给相机加一个透明的取景框，将图像效果限制在扫描框内
 * 2、扫描框外的范围内的图像采用黑色半透明，框内的图像采用完全透明
 * 3、扫描框：Rect getFramingRect
 */
@SuppressLint({ "ResourceAsColor", "DrawAllocation" })
public class ViewfinderView extends View {

	// Side length in pixels of the square each corner bitmap is scaled into, set to 20 dp in the
	// constructor.
	private int cornerSize; // 角的大小
	// When non-null, the mask is painted with resultColor instead of maskColor.
	private Bitmap resultBitmap;
	private final int maskColor; // 掩模颜色
	private final int resultColor; // 结果颜色
	/** 扫描线移动的y */
	private int scanLineY;
	/** 扫描线的位置是否已初始化 */
	boolean scanLineInitialized;
	/** 扫描线移动的速度 */
	private int scanSpeed = 3;
	private Paint textPaint = new Paint();
	// Pixels trimmed from the frame's sides in onDraw: 0 dp in scan mode, and 2 dp from left and
	// right only in capture mode.
	private int frameInset = 0;
	private float screenWidth = 0;
	// Distance in dp from the frame top up to the notice text baseline.
	private int noticeTextOffset = 40;
	// False gives a square scan frame with scan line and notice text; true gives a full-width 4:3
	// frame with neither.
	private boolean isCapture = false;
	private Context context;
	private Bitmap cornerLeftUpBitmap;
	private Bitmap cornerLeftDownBitmap;
	private Bitmap cornerRightUpBitmap;
	private Bitmap cornerRightDownBitmap;
	private Bitmap scanLineBitmap;
	private Display display;
	private Paint maskPaint; // 画笔对象
	private Rect scanLineSrcRect;
	private Rect scanLineDestRect;
	private Rect cornerSrcRect;
	// Static, so it is shared by all instances and overwritten by each construction.
	private static float density;

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param attrs
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
		cornerSize = (int) (20 * density); // 四个角大小
		// The cast truncates, so density 1.5 gives 4 px per frame (4.5 truncated) and density 2
		// gives 6 px.
		scanSpeed = (int) (scanSpeed * density);
		maskPaint = new Paint(); // 画笔对象
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.capture_viewfinder_mask);
		resultColor = resources.getColor(R.color.capture_result_view);
		new HashSet<>(5);
		frameInset = MapUtils.dp2px(context, 0.0F);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		display = wm.getDefaultDisplay();

		cornerLeftUpBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.scan_left_up);
		cornerLeftDownBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.scan_left_down);
		cornerRightUpBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.scan_right_up);
		cornerRightDownBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.scan_right_down);
		scanLineBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.scan_center_scroll);

		scanLineSrcRect = new Rect(0,0, scanLineBitmap.getWidth(), scanLineBitmap.getHeight());
		scanLineDestRect = new Rect();
		// One source rect serves all four corners, so the four corner drawables are assumed to
		// share the left-up bitmap's size.
		cornerSrcRect = new Rect(0,0, cornerLeftUpBitmap.getWidth(), cornerLeftUpBitmap.getHeight());

	}

	public void recycleBitmaps(){
		if(cornerLeftUpBitmap != null){
			cornerLeftUpBitmap.recycle();
			cornerLeftUpBitmap = null;
		}
		if(cornerLeftDownBitmap != null){
			cornerLeftDownBitmap.recycle();
			cornerLeftDownBitmap = null;
		}
		if(cornerRightUpBitmap != null){
			cornerRightUpBitmap.recycle();
			cornerRightUpBitmap = null;
		}
		if(cornerRightDownBitmap != null){
			cornerRightDownBitmap.recycle();
			cornerRightDownBitmap = null;
		}
	}


	// Works in display pixels, not view pixels. On a 1080x1920 display x is 1080: scan mode gives
	// an 870 px square at (105,525,975,1395), and capture mode gives (0,555,1080,1365), a
	// full-width band 810 px high.
	public Rect getFramingRect() {
		int width = this.display.getWidth();
		int height = this.display.getHeight();
		int x = Math.min(width, height);
		int a = 210;
		int w;
		int h;
		if (!this.isCapture) {
			w = x - a;
			h = w;
		} else {
			w = x;
			h = x * 3 / 4;
		}
		int left = (this.display.getWidth() - w) / 2;
		int top = (this.display.getHeight() - h) / 2;
		Rect rect;
		if (!this.isCapture) {
			rect = new Rect(left, top, left + w, top + h);
		} else {
			rect = new Rect(0, top, w, top + h);
		}
		return rect;
	}

	@SuppressLint("DrawAllocation") @Override
	public void onDraw(Canvas canvas) {

		AbsCaptureActivity captureActivity = (AbsCaptureActivity) context;
		Rect localRect1 = getFramingRect();
		Rect localRect2;
		if (!this.isCapture) {
			this.frameInset = MapUtils.dp2px(this.context, 0.0F);
			localRect2 = new Rect(localRect1.left + this.frameInset, localRect1.top + this.frameInset, localRect1.right - this.frameInset, localRect1.bottom - this.frameInset);
		} else {
			this.frameInset = MapUtils.dp2px(this.context, 2.0F);
			localRect2 = new Rect(localRect1.left + this.frameInset, localRect1.top, localRect1.right - this.frameInset, localRect1.bottom);
		}
		// The scan line starts 10 px below the frame top only on the first draw, and later calls
		// keep its position.
		if (!this.scanLineInitialized) {
			this.scanLineInitialized = true;
			this.scanLineY = (localRect2.top + 10);
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		this.maskPaint.setColor(this.resultBitmap != null ? this.resultColor : this.maskColor);
		// Four rectangles cover everything outside the frame: a full-width top band, left and
		// right strips beside the frame, and a full-width bottom band.
		canvas.drawRect(0.0F, 0.0F, width, localRect2.top, this.maskPaint);
		canvas.drawRect(0.0F, localRect2.top, localRect2.left, localRect2.bottom, this.maskPaint);
		canvas.drawRect(localRect2.right, localRect2.top, width, localRect2.bottom, this.maskPaint);
		canvas.drawRect(0.0F, localRect2.bottom, width, height, this.maskPaint);
		Rect localRect3 = new Rect(localRect2.left, localRect2.top, localRect2.left + this.cornerSize, localRect2.top + this.cornerSize);
		Paint localPaint = new Paint();
		canvas.drawBitmap(this.cornerLeftUpBitmap, this.cornerSrcRect, localRect3, localPaint);
		localRect3 = new Rect(localRect2.left, localRect2.bottom - this.cornerSize, localRect2.left + this.cornerSize, localRect2.bottom);
		canvas.drawBitmap(this.cornerLeftDownBitmap, this.cornerSrcRect, localRect3, new Paint());
		localRect3 = new Rect(localRect2.right - this.cornerSize, localRect2.top, localRect2.right, localRect2.top + this.cornerSize);
		canvas.drawBitmap(this.cornerRightUpBitmap, this.cornerSrcRect, localRect3, new Paint());
		localRect3 = new Rect(localRect2.right - this.cornerSize, localRect2.bottom - this.cornerSize, localRect2.right, localRect2.bottom);
		canvas.drawBitmap(this.cornerRightDownBitmap, this.cornerSrcRect, localRect3, new Paint());
		// The line moves scanSpeed px per draw and wraps to top+10 once it reaches 10 px above the
		// bottom.
		this.scanLineY += this.scanSpeed;
		if (this.scanLineY >= localRect2.bottom - 10) {
			this.scanLineY = (localRect2.top + 10);
		}
		this.scanLineDestRect.set(localRect2.left + 5, this.scanLineY, localRect2.right - 5, this.scanLineY + this.scanLineBitmap.getHeight());
		// The line is drawn only in scan mode while the activity's status is "onResume", but its
		// position advances either way.
		if ((!this.isCapture) && (captureActivity != null) && ("onResume".equals(captureActivity.status))) {
			canvas.drawBitmap(this.scanLineBitmap, this.scanLineSrcRect, this.scanLineDestRect, new Paint());
		}
		float f = 0.0F;
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextSize(getResources().getDimension(R.dimen.capture_text_size));
		this.textPaint.setColor(this.context.getResources().getColor(android.R.color.white));
		if (this.isCapture) {
			f = 0.0F;
		} else {
			f = this.textPaint.measureText(this.context.getString(R.string.scan_notice_text));
		}
		// x centres the measured text in screenWidth, and f is then reused as the baseline y,
		// noticeTextOffset dp above the frame top.
		double x = (this.screenWidth - f) / 2.0D;
		f = localRect2.top - MapUtils.dp2px(this.context, this.noticeTextOffset);
		if (!this.isCapture) {
			canvas.drawText(this.context.getString(R.string.scan_notice_text), (float)x, f, this.textPaint);
		}
		// Invalidates only the frame interior minus 10 px bands after 10 ms, which calls onDraw
		// again and drives the animation loop.
		postInvalidateDelayed(10L, localRect2.left, localRect2.top + 10, localRect2.right, localRect2.bottom - 10);
	}

	// Takes effect on the next onDraw; scanLineY is not reset, since scanLineInitialized stays
	// true.
	public void setIsCapture(boolean isCapture) {
		this.isCapture = isCapture;
	}
}
