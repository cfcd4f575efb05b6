package com.mivaro.supplychain.componentwiget.dialog;

import android.app.DialogFragment;

/**
 * 
 * 类描述：openplatform系统中所有DialogFragment需要继承的基类<br>
 * 
 */
public abstract class OpenplatformDialogFragment extends DialogFragment{
	
	/**
	 * Subclasses return a fixed name that identifies the dialog type.
	 */
	public abstract String getDialogName();

	/**
	 * Called right before show; subclasses that need to reset state before showing override it.
	 */
	public void prepareShow() {
	}
	
}
