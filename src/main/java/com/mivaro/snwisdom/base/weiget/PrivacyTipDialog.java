/*
 * Shows a non-cancelable notice with a right button that simply dismisses it and an optional left
 * logout button. The hideActions flag is fixed at construction and read in onCreate. When it is
 * true, the logout button and its divider line are hidden, leaving the dismiss button as the only
 * action.
 */
package com.mivaro.snwisdom.base.weiget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mivaro.snwisdom.base.R;

/**
 * 隐私弹窗提醒
 */
public class PrivacyTipDialog extends AlertDialog {
    private Button logoutButton;
    private Button lookButton;
    private ImageView lineView;
    private boolean hideActions;
    private OnLogoutClickListener logoutListener;

    /**
     * The right button dismisses the dialog directly. The left button only calls the listener and
     * does not dismiss, so the listener handles closing or navigation.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_left_logout) {
                if (logoutListener != null) {
                    logoutListener.onLogout(v);
                }
            } else if (v.getId() == R.id.btn_right_look) {
                dismiss();
            }
        }
    };

    /**
     * 设置点击接口
     *
     * @param listener
     */
    public void setOnLogoutClickListener(OnLogoutClickListener listener) {
        this.logoutListener = listener;
    }

    public interface OnLogoutClickListener {
        void onLogout(View v);
    }

    public PrivacyTipDialog(Context context, boolean hideActions) {
        super(context);
        this.hideActions = hideActions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_permission_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutButton = findViewById(R.id.btn_left_logout);
        lookButton = findViewById(R.id.btn_right_look);
        lineView = findViewById(R.id.ic_dialog_line);

        logoutButton.setOnClickListener(clickListener);
        lookButton.setOnClickListener(clickListener);
        // Both branches set visibility explicitly, so the result depends only on the constructor
        // flag, not on the layout's defaults.
        if (hideActions) {
            lineView.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
        }
        // Back and outside taps are ignored, so the buttons are the only exits.
        setCancelable(false);
    }

}
