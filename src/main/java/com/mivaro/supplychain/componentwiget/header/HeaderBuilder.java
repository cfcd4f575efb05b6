/*
 * Wraps the view with id head in an Activity's layout and sets the text of the TextView tv_title
 * inside it, either directly or from a string resource; subclasses reuse activity, headView and
 * actionsContainer.
 */
package com.mivaro.supplychain.componentwiget.header;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.supplychain.componentwiget.R;

public class HeaderBuilder {

    public LinearLayout actionsContainer;
    public Activity activity;
    public View headView;

    public HeaderBuilder(Activity activity) {
        this.activity = activity;
        // Needs the Activity's content view to be set first; otherwise findViewById returns null
        // and setTitle fails.
        headView = activity.findViewById(R.id.head);
    }

    public void setTitleRes(int resid) {
        setTitle(activity.getText(resid));
    }

    public void setTitle(CharSequence text) {
        TextView tvTitle = headView.findViewById(R.id.tv_title);
        tvTitle.setText(text);
    }

}
