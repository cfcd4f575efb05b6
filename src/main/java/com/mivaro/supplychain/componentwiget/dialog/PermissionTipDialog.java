/*
 * Asks the user to grant a set of permissions, showing caller-given tip text with a refuse button
 * and a grant button. The permissions array given to the constructor is kept and handed back to
 * the delegate callback when the grant button is pressed, so the caller decides how to request
 * them. One shared click listener dismisses the dialog first and then dispatches by button id.
 */
package com.mivaro.supplychain.componentwiget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.supplychain.componentwiget.R;

public class PermissionTipDialog extends AlertDialog {
    private Button logoutButton;
    private Button lookButton;
    private TextView wordsView;
    private String[] permissions;
    private String tipText;
    private boolean cancelable = true;
    private OnDelegateClickListener delegateListener;
    private OnRefuseClickListener refuseListener;
    /**
     * Either callback may be null, in which case that button only dismisses the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            if(view.getId() == R.id.btn_left_logout){
                if(refuseListener != null){
                    refuseListener.onRefuse();
                }
            }else if(view.getId() == R.id.btn_right_look){
                if(delegateListener != null){
                    // Passes the same array reference the constructor received, which may be null.
                    delegateListener.onDelegate(permissions);
                }
            }
        }
    };

    public void setDelegateListener(OnDelegateClickListener delegateListener) {
        this.delegateListener = delegateListener;
    }

    public void setRefuseListener(OnRefuseClickListener refuseListener) {
        this.refuseListener = refuseListener;
    }

    public PermissionTipDialog(Context context, String[] permissions, String tip , boolean cancelable) {
        super(context);
        this.permissions = permissions;
        this.tipText = tip;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_permission_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutButton = findViewById(R.id.btn_left_logout);
        lookButton = findViewById(R.id.btn_right_look);
        wordsView = findViewById(R.id.tv_words);

        logoutButton.setText("残忍拒绝");
        lookButton.setText("去授权");
        // With null tip text, the layout's default text stays in place; an empty string still
        // replaces it.
        if(tipText != null){
            wordsView.setText(tipText);
        }
        logoutButton.setOnClickListener(clickListener);
        lookButton.setOnClickListener(clickListener);

        // The field's initial true is always overwritten by the constructor argument, and that
        // value is applied here when the dialog is first created.
        setCancelable(cancelable);
    }

    public interface OnDelegateClickListener{
        public void onDelegate(String[] permissions);
    }

    public interface OnRefuseClickListener{
        public void onRefuse();
    }

}
