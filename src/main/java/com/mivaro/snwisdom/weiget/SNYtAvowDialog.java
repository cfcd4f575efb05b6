/*
 * Builds the dialog content in code: a vertical layout with 20dp padding holding a message and one
 * button, set as the AlertDialog's view. The back key and outside touches cannot cancel the
 * dialog, so the button is the only way out, and whether it closes depends on the listener.
 */
package com.mivaro.snwisdom.weiget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwisdom.R;

/**
 * 拒绝隐私政策后的声明弹框：说明不同意将无法使用，点击按钮回调 OnAvowClickListener。
 */
public class SNYtAvowDialog extends AlertDialog {

    private OnAvowClickListener avowClickListener;

    public SNYtAvowDialog(Context context) {
        super(context);
        setTitle(R.string.app_avow_title);
        // 20dp in pixels, truncated to an int; for example, 60 at density 3.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        TextView messageText = new TextView(context);
        messageText.setText(R.string.app_avow_refuse_tip);
        Button avowButton = new Button(context);
        avowButton.setText(R.string.app_avow_known);
        avowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open unless the listener dismisses it;
                // without a listener, the button simply dismisses it.
                if (avowClickListener != null) {
                    avowClickListener.onAvowClick(v);
                } else {
                    dismiss();
                }
            }
        });
        content.addView(messageText);
        content.addView(avowButton);
        setView(content);
        setCancelable(false);
    }

    public void setOnAvowClickListener(OnAvowClickListener listener) {
        // Can be set after construction because the click handler reads the field when the click
        // happens.
        avowClickListener = listener;
    }

    public interface OnAvowClickListener {
        void onAvowClick(View view);
    }
}
