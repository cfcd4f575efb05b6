/*
 * Shows a non-cancelable privacy tip dialog with a look button that dismisses it and a logout
 * button that only notifies the caller's listener.
 */
package com.mivaro.snwisdom.weiget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mivaro.snwisdom.R;

/**
 * 自定义隐私提示弹框
 */
public class PrivacyTipDialog extends AlertDialog {
    private Button logoutButton;
    private Button lookButton;
    private ImageView dividerImage;
    private boolean showLogout;


    public PrivacyTipDialog(Context context, boolean showLogout) {
        super(context);
        this.showLogout = showLogout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_permission_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutButton = findViewById(R.id.btn_left_logout);
        lookButton = findViewById(R.id.btn_right_look);
        dividerImage = findViewById(R.id.ic_dialog_line);
        logoutButton.setOnClickListener(clickListener);
        lookButton.setOnClickListener(clickListener);
        // When showLogout is true, the logout button and its divider are hidden and only the look
        // button remains; when it is false, both are shown.
        if (showLogout) {
            dividerImage.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        } else {
            dividerImage.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
        }

        // With back presses and outside taps disabled, the look button or the logout listener is
        // the only way to close the dialog.
        setCancelable(false);
    }

    /**
     * Logout does not dismiss the dialog, so the listener must. If no listener is set, tapping
     * logout does nothing.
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

    private OnLogoutClickListener logoutListener;

    public void setOnLogoutClickListener(OnLogoutClickListener listener) {
        logoutListener = listener;
    }

    public interface OnLogoutClickListener {
        void onLogout(View v);
    }


}
