/*
 * Scrolls two bitmaps across the view in an endless loop, advancing by one step on each draw. The
 * run loop, a Runnable that sleeps between frames, calls postInvalidate about every 50 ms until
 * stop clears the running flag. Each onDraw then draws the two images split at offset and moves
 * offset forward. Because running is static, every instance's loop reads the same flag, so stop on
 * any instance ends all of them. onSizeChanged must run before the first useful draw, so that
 * width, height and the scaled bitmaps match the view.
 */
package com.mivaro.mobile.components.pading.ptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class MovingBackgroundView extends View implements Runnable {

	private static final String TAG = "MovingBackgroundView";

	private boolean horizontal = false;
	private Bitmap backBitmap;
	private Bitmap frontBitmap;

	private int step = 10;
	private static boolean running = false;
	private int width;
	private int height;
	private int offset = 0;
	/**
	 * Tells which bitmap currently fills the leading part; it flips each time offset wraps around.
	 */
	private boolean swapped;

	private Rect srcRect1,dstRect1,srcRect2,dstRect2;

	private int frameCount = 0;
	private long currentTime, lastFpsTime = 0;
	private long now, elapsed, lastFrameTime = 0;

	private Paint paint = new Paint();

	public MovingBackgroundView(Context context) {
		super(context);
		init();
	}

	public MovingBackgroundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MovingBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(Color.BLACK);
		backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cpt_ptr_car_back1);
		frontBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cpt_ptr_car_back2);
		srcRect1 = new Rect();
		dstRect1 = new Rect();
		srcRect2 = new Rect();
		dstRect2 = new Rect();
	}

	public void stop() {
		running = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// With horizontal set, the split runs along y. For example, with height 100 and offset 30,
		// rows 0-70 of one image land at 30-100 and rows 70-100 of the other fill 0-30.
		if (horizontal) {
			srcRect1.set(0, 0, width, height - offset);
			dstRect1.set(0, offset, width, height);
			srcRect2.set(0, height - offset, width, height);
			dstRect2.set(0, 0, width, offset);
			if (!swapped) {
				canvas.drawBitmap(backBitmap, srcRect1, dstRect1, null);
				canvas.drawBitmap(frontBitmap, srcRect2, dstRect2, null);
			} else {
				canvas.drawBitmap(backBitmap, srcRect2, dstRect2, null);
				canvas.drawBitmap(frontBitmap, srcRect1, dstRect1, null);
			}
			offset += step;
			// When offset reaches the full extent, the two images trade places, so the scroll
			// continues from where the other image left off.
			if (offset >= height) {
				offset = 0;
				swapped = !swapped;
			}
		} else {
			// By default the split runs along x. For example, with width 200 and offset 50,
			// columns 50-200 are drawn at 0-150 and columns 0-50 of the other image at 150-200.
			srcRect1.set(offset, 0, width, height);
			dstRect1.set(0, 0, width - offset, height);
			srcRect2.set(0, 0, offset, height);
			dstRect2.set(width - offset, 0, width, height);
			if (!swapped) {
				canvas.drawBitmap(backBitmap, srcRect1, dstRect1, null);
				canvas.drawBitmap(frontBitmap, srcRect2, dstRect2, null);
			} else {
				canvas.drawBitmap(backBitmap, srcRect2, dstRect2, null);
				canvas.drawBitmap(frontBitmap, srcRect1, dstRect1, null);
			}
			offset += step;
			if (offset >= width) {
				offset = 0;
				swapped = !swapped;
			}
		}

		// 实时更新FPS
		this.currentTime = System.currentTimeMillis();
		this.frameCount++;
		if (this.currentTime - this.lastFpsTime > 1000) {
			this.lastFpsTime = this.currentTime;
			this.frameCount = 0;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = w;
		this.height = h;
		SuningLog.logDebug(TAG, "onSizeChanged---(" + w + "," + h + ")");
		// Scaling to the view size lets the source rects, which use view coordinates, address the
		// same pixels in both bitmaps.
		backBitmap = Bitmap.createScaledBitmap(backBitmap, w, h, true);
		frontBitmap = Bitmap.createScaledBitmap(frontBitmap, w, h, true);
	}

	@Override
	public void run() {
		running = true;
		while (running) {
			now = System.currentTimeMillis();
			elapsed = now - lastFrameTime;
			// Sleeps out the remainder of a 50 ms frame, which gives at most about 20 redraws per
			// second.
			if (elapsed < 50) {
				try {
					Thread.sleep(50 - elapsed);
				} catch (InterruptedException e) {
					// stop clears running, so an interrupt ends the loop after this pass.
					stop();
					SuningLog.logError(TAG, e);
				}
			}
			lastFrameTime = System.currentTimeMillis();
			// postInvalidate may be called from a worker thread; the redraw then happens later on
			// the UI thread.
			postInvalidate();
		}
	}
}
