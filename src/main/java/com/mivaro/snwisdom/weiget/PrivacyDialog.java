/*
 * Shows a non-cancelable privacy update dialog whose agree and disagree clicks go to a listener
 * the caller sets. onCreate inflates the layout, binds the views and wires both buttons to one
 * shared click listener. It also turns the bracketed policy name in the body text into a link that
 * opens an in-app web page through the activity. Neither button closes the dialog here, so the
 * caller's listener must dismiss it.
 */
package com.mivaro.snwisdom.weiget;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.snwisdom.R;
import com.mivaro.supplychain.webview.WebViewActivity;

/**
 * 自定义隐私更新弹框
 */
public class PrivacyDialog extends AlertDialog {
    private Button agreeButton;
    private Button disagreeButton;
    private TextView titleView;
    private String message;
    private TextView policyView;
    /**
     * Used both to launch the web page and to resolve the link colour, so it must stay valid while
     * the dialog is shown.
     */
    Activity activity;


    public PrivacyDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_privacy_update_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        agreeButton = findViewById(R.id.btn_privacy_agree);
        disagreeButton = findViewById(R.id.btn_privacy_unagree);
        titleView=findViewById(R.id.textView2);
        policyView=findViewById(R.id.textView3);

        agreeButton.setOnClickListener(clickListener);
        disagreeButton.setOnClickListener(clickListener);
        // An empty or null message keeps the title text from the layout.
        if(!TextUtils.isEmpty(message)) {
            titleView.setText(message);
        }
        // Without a link movement method the ClickableSpan below would not receive taps.
        policyView.setMovementMethod(LinkMovementMethod.getInstance());


        SpannableString spStr= new SpannableString("您可通过阅读完整的《示例应用隐私政策》来了解详细信息。");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url","https://policy.example/h5/privacyPolicy.htm");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(activity, R.color.home_color_007EFF));
                ds.setUnderlineText(false);
            }
        };
        // Indices 9 to 18 (the end index 19 is exclusive) cover the bracketed policy name,
        // brackets included: index 9 is the opening bracket and 18 the closing one. Any edit to
        // the sentence means recounting both indices.
        spStr.setSpan(clickableSpan, 9, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        policyView.setText(spStr);
        setCancelable(false);

    }

    /**
     * Field initializers run at construction, before onCreate wires the buttons. agreeListener is
     * read at click time, so the setter works whether it is called before or after show().
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_privacy_agree) {
                if (agreeListener != null) {
                    agreeListener.onAgree(v);
                }
            }else if(v.getId() == R.id.btn_privacy_unagree) {
                if (agreeListener != null) {
                    agreeListener.onDisagree(v);
                }
            }
        }
    };

    private OnAgreeClickListener agreeListener;

    public void setOnAgreeClickListener(OnAgreeClickListener listener) {
        agreeListener = listener;
    }

    public interface OnAgreeClickListener {
        void onAgree(View v);
        void onDisagree(View v);
    }


}
