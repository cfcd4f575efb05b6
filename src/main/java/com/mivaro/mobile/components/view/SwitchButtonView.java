/*
 * A show/hide toggle built from an inflated layout whose image switches between a hidden icon and
 * a displayed icon on each click. The displayed flag starts false; each click flips it, updates
 * the icon and passes the new state to the single stored listener. setOperateView installs a
 * listener that switches a given EditText between plain and masked text.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.components.R;

/*
* 显式隐藏开关
* */
public class SwitchButtonView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private RelativeLayout switcherView;
    private ImageView toggleImage;
    /**
     * False means the text is hidden; the first click sets it to true.
     */
    private boolean displayed = false;
    private OnStateChangeListener stateChangeListener;

    public SwitchButtonView(Context context) {
        super(context);
        initView(context);
    }

    public SwitchButtonView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public SwitchButtonView(Context context,
                            AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet);
        initView(context);

    }

    public void initView(Context context) {
        this.context = context;
        // Inflated without a parent and then added with match-parent params, so the switcher fills
        // this layout.
        switcherView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.cpt_view_switcher, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(switcherView, params);
        toggleImage = (ImageView) switcherView.findViewById(R.id.toggle_circle);
        // Clicks are taken on the inflated child, not on this LinearLayout.
        switcherView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (displayed) {
            displayed = false;
            toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.cpt_icon_hidden));
        } else {
            displayed = true;
            toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.cpt_icon_display));
        }

        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(displayed);
        }
    }

    public void setOnSwitchStateChangeListener(OnStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void setOperateView(final EditText view) {
        // Replaces any listener set earlier, because only one is kept.
        setOnSwitchStateChangeListener(new OnStateChangeListener() {

            @Override
            public void onStateChange(boolean isDisplay) {
                if (isDisplay) {
                    view.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    view.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor to the end after the transformation changes, so typing goes on
                // after the last character.
                view.setSelection(view.getText().length());
            }

        });

    }

    public interface OnStateChangeListener {
        void onStateChange(boolean isDisplay);
    }
}
