/*
 * Shows a privacy-consent dialog that the user cannot dismiss with back or an outside tap. Both
 * buttons report to one OnAgreeClickListener, and the dialog never dismisses itself, so the
 * listener's onAgree and onDisagree decide what happens next. A fixed policy sentence carries a
 * clickable span that opens a web page through the owning activity. The message text is read only
 * in onCreate, so setMessage must run before the first show.
 */
package com.mivaro.snwisdom.base.weiget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.snwisdom.base.R;
import com.mivaro.supplychain.webview.WebViewActivity;

/**
 * 隐私政策弹窗
 */
public class PrivacyDialog extends AlertDialog {
    private Button agreeButton;
    private Button unagreeButton;
    private TextView contentView;
    private TextView policyView;
    private String message;
    private OnAgreeClickListener agreeClickListener;
    /**
     * Kept so the clickable span can start WebViewActivity and resolve its link color from the
     * activity that created the dialog.
     */
    Activity activity;
    /**
     * Shared by both buttons and dispatched by view id. With no listener set, clicks do nothing
     * and the dialog stays open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.btn_privacy_agree){
                if(agreeClickListener != null){
                    agreeClickListener.onAgree(v);
                }
            }else if(v.getId() == R.id.btn_privacy_unagree){
                if(agreeClickListener != null){
                    agreeClickListener.onDisagree(v);
                }
            }
        }
    };

    public PrivacyDialog(Activity context) {
        super(context);
        this.activity=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_update_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        agreeButton = findViewById(R.id.btn_privacy_agree);
        unagreeButton = findViewById(R.id.btn_privacy_unagree);
        contentView = findViewById(R.id.textView2);
        policyView = findViewById(R.id.textView3);

        agreeButton.setOnClickListener(clickListener);
        unagreeButton.setOnClickListener(clickListener);

        // A null or empty message keeps whatever text the layout gives textView2.
        if(!TextUtils.isEmpty(message)){
            contentView.setText(message);
        }

        // Without LinkMovementMethod the span would still be drawn, but taps on it would never
        // reach ClickableSpan.onClick.
        policyView.setMovementMethod(LinkMovementMethod.getInstance());


        String str = "您可通过阅读完整的《示例应用隐私政策》来了解详细信息。";

        // The span set on this string uses hard-coded char offsets 9 to 19 (end exclusive), which
        // run from 《 through 》 in str. Changing the sentence means recomputing both offsets.
        SpannableString spanString = new SpannableString(str);

        ClickableSpan activityClick= new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The page address travels in the extras under the key "url".
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://app.example/h5/privacyPolicy.htm");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Replaces the default link look: the color comes from a resource and the
                // underline is removed.
                ds.setColor(ContextCompat.getColor(activity, R.color.home_color_007EFF));
                ds.setUnderlineText(false);
            }
        };

        // 《》及其中的政策名称可点击，打开隐私政策页面
        spanString.setSpan(activityClick,9,19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        policyView.setText(spanString);

        // With cancel disabled, the only way out is whatever the listener callbacks do.
        setCancelable(false);
    }

    /**
     * 设置提示内容
     * @param message
     */
    public void setMessage(String message){
        this.message = message;
    }

    /**
     * 设置点击接口
     * @param listener
     */
    public void setOnAgreeClickListener(OnAgreeClickListener listener){
        this.agreeClickListener = listener;
    }

    /**
     * Callbacks get the clicked button; dismissing the dialog is left to the implementer.
     */
    public interface OnAgreeClickListener{
         void onAgree(View v);
         void onDisagree(View v);
    }
}
