/*
 * Provides two pieces of prompt UI: a static helper that shows the avow dialog and forwards its
 * confirm click to a caller's listener, and a clickable text span that opens the privacy policy
 * page in an external viewer.
 */
package com.mivaro.snwisdom.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivaro.snwisdom.weiget.SNYtAvowDialog;

/**
* 类描述：提示类
*/
public class PrompUtils {

    /**
     * Builds and shows a new dialog on each call. The click handler dismisses the dialog first and
     * then calls listener.onAvow with the clicked view; with a null listener the click only
     * dismisses.
     */
    public static void showAvowDialog(Activity activity, SnytAvowListener listener) {
        final SNYtAvowDialog dialog = new SNYtAvowDialog(activity);
        dialog.setOnAvowClickListener(new SNYtAvowDialog.OnAvowClickListener() {
            @Override
            public void onAvowClick(View view) {
                AlertDialog avowDialog = dialog;
                if (avowDialog != null) {
                    avowDialog.dismiss();
                }

                if (listener != null) {
                    listener.onAvow(view);
                }
            }
        });
        dialog.show();
    }

    public interface SnytAvowListener {
        public void onAvow(View view);
    }

    /**
     * Clicks reach onClick only when the span sits in a TextView that has a link movement method.
     */
    public static class StatuteSpan extends ClickableSpan {
        private Context context;

        public StatuteSpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            // Any exception from starting the VIEW intent, for example when no app can handle it,
            // is caught and dropped, so the click then does nothing.
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://policy.example/h5/privacyPolicy.htm");
                intent.setData(content_url);
                context.startActivity(intent);
            } catch (Exception e) {

            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after super, so it overrides the link colour the base class sets.
            ds.setColor(Color.parseColor("#3B8FD9"));//设置文件颜色
            ds.setUnderlineText(false);//去掉下划线
        }
    }
}
