/*
 * Shows a confirm-style dialog fragment with an optional title, an optional message, up to two
 * buttons and a caller-supplied view placed in the middle. Callers fill in the content through the
 * setters or the nested Builder before the fragment is shown. onCreateView reads those fields
 * once, hiding each part that was left empty, and onStart sizes the window. Every button click
 * first runs the caller's listener, if there is one, and then dismisses the dialog with
 * dismissAllowingStateLoss.
 */
package com.mivaro.supplychain.componentwiget.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.supplychain.componentwiget.R;

/**
 * 描述:组件化Diglog窗口，中间自定义view
 */
public class CustomComponentDialog extends OpenplatformDialogFragment {
	private View rootView;
	private LinearLayout topPanel;
	private TextView titleView;// 标题
	private TextView messageView;// 描述
	private Button leftButton;// 左侧按钮
	private Button rightButton;// 右侧按钮
	private ImageView verticalLine;// 左右按钮分隔线
	private CharSequence title;
	private CharSequence message;// 描述文本
	private CharSequence leftText;// 左侧按钮文本
	private CharSequence rightText;// right按钮文本
	private LinearLayout otherViewContainer;
	private View otherView;
	/**
	 * Passed to setCancelable in onCreateView and false unless set, so by default the back key
	 * does not close the dialog.
	 */
	private boolean cancelable;// 是否可以点击back按钮

	/**
	 * The click handlers read these fields when the click happens, so a listener replaced after
	 * the view is built is still the one that gets called.
	 */
	View.OnClickListener leftListener;
	View.OnClickListener rightListener;

	public void setRightText(CharSequence rightText) {
		this.rightText = rightText;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the standard dialog frame, so the inflated layout and the
        // dialog_component theme control the look.
        setStyle(STYLE_NO_FRAME ,R.style.dialog_component);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_custom_component, container, false);
        topPanel = (LinearLayout) rootView.findViewById(R.id.topPanel);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		messageView = (TextView) rootView.findViewById(R.id.tv_message);
		verticalLine = (ImageView) rootView
				.findViewById(R.id.tv_vertical_line);
		leftButton = (Button) rootView.findViewById(R.id.btn_left);
		rightButton = (Button) rootView.findViewById(R.id.btn_rigth);
		otherViewContainer = (LinearLayout) rootView
				.findViewById(R.id.fl_other_view);

		// When the title is null or empty, the whole top panel is hidden, not just the title text.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
            topPanel.setVisibility(View.VISIBLE);
        }else {
            topPanel.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}

		// A button is shown when it has either text or a listener. With a listener but no text, it
		// keeps whatever text the layout gives it. Only when both are missing is it hidden, and
		// for the left button the divider is hidden with it.
		if (TextUtils.isEmpty(leftText)) {
			if (leftListener == null) {// 默认
				leftButton.setVisibility(View.GONE);// 默认
				verticalLine.setVisibility(View.GONE);
			} else {
				leftButton.setVisibility(View.VISIBLE);
				verticalLine.setVisibility(View.VISIBLE);
				leftButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != leftListener) {
							leftListener.onClick(v);
						}
						// Dismissing with state loss lets a click close the dialog even after the
						// host has saved its state, where a plain dismiss would throw.
						dismissAllowingStateLoss();
					}
				});
			}
		} else {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(leftText);
			leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != leftListener) {
						leftListener.onClick(v);
					}
					dismissAllowingStateLoss();
				}
			});
		}
		// Same visibility rule as the left button, except that no divider is touched here.
		if (TextUtils.isEmpty(rightText)) {
			if (rightListener == null) {// 默认
				rightButton.setVisibility(View.GONE);// 默认
			} else {
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != rightListener) {
							rightListener.onClick(v);
						}
						dismissAllowingStateLoss();
					}
				});
			}
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(rightText);
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != rightListener) {
						rightListener.onClick(v);
					}
					dismissAllowingStateLoss();
				}
			});
		}
		//添加中间自定义view
		if(otherView != null){
			// Clearing the container first means a rebuilt view never holds more than one custom
			// view.
			otherViewContainer.removeAllViews();
			// A view that still has a parent cannot be added again, so its old parent is emptied
			// first. This removes every child of that parent, not only otherView.
			ViewGroup viewParent = (ViewGroup) otherView.getParent();
			if(viewParent != null){
				viewParent.removeAllViews();
			}
			otherViewContainer.addView(otherView);
		}
		// Applies the flag stored before show, here inside onCreateView.
		setCancelable(cancelable);
        return rootView;
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs at onStart, when the dialog's window exists, so the width is worked out from the
		// current display each time the fragment starts.
		Window window = getDialog().getWindow();
		
		// 设置dialog的宽度为屏幕宽度的80%
		WindowManager wm = window.getWindowManager();
		Display d = wm.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		Point point = new Point();
		d.getSize(point);
		// Sets the width to 80% of the display width in pixels, truncated: a 1080 px wide display
		// gives 864.
		p.width = (int) (point.x * 0.8F); // 设置宽度
		p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
		
		// Gravity centres the window horizontally and vertically.
		window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
	}

	public void setLeftText(CharSequence leftText) {
		this.leftText = leftText;
	}

	public void setMessage(CharSequence message) {
		this.message = message;
	}

	public void setLeftListener(View.OnClickListener leftListener) {
		this.leftListener = leftListener;
	}

	public void setRightListener(View.OnClickListener rightListener) {
		this.rightListener = rightListener;
	}

	@Override
	public String getDialogName() {
		return "CustomComponentDialog";
	}

	public void setOtherView(View otherView) {
		this.otherView = otherView;
	}

	public void setCancelableFlag(boolean cancelableFlag) {
		this.cancelable = cancelableFlag;
	}

	/**
	 * Collects the same settings as the dialog's setters. build() creates a new dialog and copies
	 * every field into it, so one Builder can produce several dialogs with the same content.
	 */
	public static class Builder{
		private CharSequence title;
		private CharSequence message;// 描述文本
		private CharSequence leftText;// 左侧按钮文本
		private CharSequence rightText;// right按钮文本
		private boolean cancelable;// 是否可以点击back按钮
		private View otherView;
		private View.OnClickListener leftListener;
		private View.OnClickListener rightListener;

		public Builder setLeftText(CharSequence leftText) {
			this.leftText = leftText;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public CustomComponentDialog.Builder setRightText(CharSequence rightText) {
			this.rightText = rightText;
			return this;
		}

		public CustomComponentDialog.Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public CustomComponentDialog.Builder setLeftListener(View.OnClickListener leftListener) {
			this.leftListener = leftListener;
			return this;
		}

		public CustomComponentDialog.Builder setRightListener(View.OnClickListener rightListener) {
			this.rightListener = rightListener;
			return this;
		}

		public CustomComponentDialog.Builder setOtherView(View otherView) {
			this.otherView = otherView;
			return this;
		}

		public Builder setCancelableFlag(boolean cancelableFlag) {
			this.cancelable = cancelableFlag;
			return this;
		}

		public CustomComponentDialog build(){
			CustomComponentDialog dialog = new CustomComponentDialog();
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setLeftText(leftText);
			dialog.setRightText(rightText);
			dialog.setLeftListener(leftListener);
			dialog.setRightListener(rightListener);
			dialog.setOtherView(otherView);
			dialog.setCancelableFlag(cancelable);
			return dialog;
		}
	}

}
