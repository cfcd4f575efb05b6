/*
 * Thin ProgressBar subclass whose three constructors pass their arguments straight through to
 * ProgressBar.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AnimProgressBar extends ProgressBar {
	public AnimProgressBar(Context context) {
		super(context);
	}
	
	public AnimProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AnimProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setDestPro(int destProgress){
	}

}
