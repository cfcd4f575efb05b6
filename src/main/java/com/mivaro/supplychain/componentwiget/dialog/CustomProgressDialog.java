/*
 * Shows a centred loading dialog. Its text must be set through setMessage before the dialog is
 * first shown, because onCreate reads the message only once, while building the view.
 */
package com.mivaro.supplychain.componentwiget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.supplychain.componentwiget.R;

 /**
 * @Description: 自定义进度对话框
 */
public class CustomProgressDialog extends Dialog {

	private Context context = null;
	private String message;// 提示消息内容
	private TextView messageView;
	private View layoutView;

	public CustomProgressDialog(Context context) {
		super(context, R.style.custom_progress_dialog);
		this.context = context;
	}

	public void setMessage(String msg) {
		message = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The context must be an Activity or this cast throws. If that activity is embedded in a
		// parent activity, the parent's inflater is used.
		Activity activity = ((Activity) context).getParent();
		LayoutInflater inflate;
		if (activity != null) {
			inflate = LayoutInflater.from(activity);
		} else {
			inflate = LayoutInflater.from(context);
		}
		layoutView = inflate.inflate(R.layout.customprogressdialog, null);
		this.setContentView(layoutView);

		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		Display d = this.getWindow().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = this.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// Sets the width to 80% of the display width, truncated, so 720 px gives 576.
		p.width = (int) (d.getWidth() * 0.8); // 设置宽度
		this.getWindow().setAttributes(p);

		setCanceledOnTouchOutside(false);

		messageView = (TextView) this.findViewById(R.id.id_tv_loadingmsg);

		if (messageView != null) {
			// A null message, an empty one, or the literal text "null" all fall back to the
			// default loading text.
			if (message != null && !message.equals("")
					&& !message.equals("null")) {
				messageView.setText(message);
			} else {
				messageView.setText("正在加载...");
			}
		}
	}
}
