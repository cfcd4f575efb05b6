/*
 * Gallery that depth-shifts and fades each child by its distance from the center. Every
 * constructor enables static transformations, so Gallery asks getChildStaticTransformation about
 * each child. There, needZoom moves off-center children along z with a Camera, and needTrans
 * lowers their alpha. The attribute-less constructor leaves both flags false, so each child gets
 * only a cleared matrix. coverCenter comes from onSizeChanged. A fling advances exactly one item,
 * and mostly-horizontal drags are intercepted from the children.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.mivaro.mobile.components.R;

public class GalleryFlow extends Gallery {
	private Camera camera;
	private int coverCenter;
	private float lastx;
	private float lasty;
	private boolean needTrans;
	private boolean needZoom;

	private int maxAbsOffset = 60;
	/**
	 * Added to z, together with 1.5 times the offset, only for children whose absolute offset is
	 * below maxAbsOffset.
	 */
	int depthOffset = -120;

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GalleryStyle);
		needTrans = ta.getBoolean(R.styleable.GalleryStyle_needTrans, false);
		needZoom = ta.getBoolean(R.styleable.GalleryStyle_needZoom, false);
		ta.recycle();
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GalleryStyle);
		needTrans = ta.getBoolean(R.styleable.GalleryStyle_needTrans, false);
		needZoom = ta.getBoolean(R.styleable.GalleryStyle_needZoom, false);
		ta.recycle();
		setStaticTransformationsEnabled(true);
	}

	/**
	 * Moves the child along the z axis depending on its offset from the center
	 */
	private void applyCoverTransform(View child, Transformation t, int rotateAngle) {

		if (camera == null) {
			camera = new Camera();
		}

		// The save/restore pair keeps translations from building up on the shared Camera across
		// children.
		camera.save();

		final Matrix matrix = t.getMatrix();

		int imageHeight = child.getLayoutParams().height;
		int imageWidth = child.getLayoutParams().width;
		final int rotate = Math.abs(rotateAngle);

		// The net z shift is 100 plus, under the cap, depthOffset + 1.5·|offset|. The centered
		// child nets -20, offset 40 nets +40, and an offset of 60 or more stays at +100.
		camera.translate(0.0f, 0.0f, 100.0f);

		if (rotate < maxAbsOffset) {
			camera.translate(0.0f, 0.0f, (float) (depthOffset + rotate * 1.5));
		}
		camera.getMatrix(matrix);
		// Wraps the camera matrix so it pivots on the child's midpoint, which is taken from its
		// layout params.
		matrix.preTranslate(-imageWidth / 2.0f, -imageHeight / 2.0f);
		matrix.postTranslate(imageWidth / 2.0f, imageHeight / 2.0f);
		camera.restore();
	}

	/**
	 * Get the center of the coverflow
	 * 
	 * @return The center of this CoverFlow.
	 */
	private int getCenterOfCoverFlow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		final int childCenter = child.getLeft() + child.getWidth() / 2;
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		// Only an exact match counts as centered; that child gets offset 0 and full alpha.
		if (childCenter == coverCenter) {
			// This child is in the center
			if (needZoom) {
				applyCoverTransform(child, t, rotationAngle);
			}
			if (needTrans) {
				child.setAlpha(1.0f);
			}
		} else {
			// Distance from the center in child widths, scaled to 255. One full child width away
			// gives ±255.
			rotationAngle = (int) (((float) (coverCenter - childCenter)) / childWidth * 255.0f);
			if (needZoom) {
				// The same distance scaled to maxAbsOffset, so half a width gives 30, then clamped
				// to ±60.
				int zoomOffset = (int) ((((float)(coverCenter - childCenter)) / childWidth) * maxAbsOffset);

				if (Math.abs(zoomOffset) > maxAbsOffset) {
					zoomOffset = (zoomOffset < 0) ? -maxAbsOffset : maxAbsOffset;
				}
				applyCoverTransform(child, t, zoomOffset);
			}
			if (needTrans) {
				// Capping at 150 keeps alpha at 105/255 (about 0.41) or more. Half a width away
				// gives 127, so alpha is about 0.50.
				if (Math.abs(rotationAngle) > 150) {
					rotationAngle = (rotationAngle < 0) ? -150 : 150;
				}
				child.setAlpha((255 - Math.abs(rotationAngle)) / 255.0f);
			}
		}
		return true;
	}

	/**
	 * 每次滑动只切换一项
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Maps the fling to a D-pad key, so Gallery moves one item instead of scrolling by
		// velocity. A rightward swipe goes to the previous item.
		int kCode = (e2.getX() > e1.getX()) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(kCode, null);
		return true;
	}

	/**
	 * 横向滑动明显大于纵向滑动时拦截事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastx = ev.getX();
			lasty = ev.getY();
			// DOWN is fed to Gallery's own onTouchEvent so its gesture tracking starts even though
			// the event is not intercepted.
			super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float xDistance = Math.abs(ev.getX() - lastx);
			float yDistance = Math.abs(ev.getY() - lasty);
			// Intercepts once horizontal travel exceeds twice the vertical. For example, x 30 with
			// y 14 intercepts, while x 30 with y 15 does not.
			if (yDistance * 2 < xDistance) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The midpoint of the padded content area. For example, width 720 with padding 20 on each
		// side gives 360.
		coverCenter = getCenterOfCoverFlow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
