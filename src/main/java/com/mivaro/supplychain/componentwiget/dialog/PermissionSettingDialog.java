/*
 * Shows a dialog telling the user that a feature needs system permissions, with a refuse button
 * and a go-to-settings button. The caller registers callbacks through the two setters. One shared
 * click listener dismisses the dialog and then calls the callback that matches the pressed
 * button's id, and does nothing more when that callback is null.
 */
package com.mivaro.supplychain.componentwiget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.supplychain.componentwiget.R;

public class PermissionSettingDialog extends AlertDialog {
    private Button logoutButton;
    private Button lookButton;
    private TextView wordsView;
    private boolean cancelable = true;
    private OnSettingClickListener settingListener;
    private OnRefuseClickListener refuseListener;
    /**
     * Dismiss runs before the callback, so a callback that opens another screen or dialog does so
     * while this one is already closing.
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
                if(settingListener != null){
                    settingListener.onSetting();
                }
            }
        }
    };

    public void setSettingListener(OnSettingClickListener settingListener) {
        this.settingListener = settingListener;
    }

    public void setRefuseListener(OnRefuseClickListener refuseListener) {
        this.refuseListener = refuseListener;
    }

    public PermissionSettingDialog(Context context, boolean cancelable) {
        super(context);
        // Stored until onCreate, where it is passed to setCancelable, so it takes effect when the
        // dialog is first built.
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_permission_dialog);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutButton = findViewById(R.id.btn_left_logout);
        lookButton = findViewById(R.id.btn_right_look);
        wordsView = findViewById(R.id.tv_words);

        logoutButton.setText("残忍拒绝");
        lookButton.setText("前往设置");

        wordsView.setText("该功能需要调用相关系统权限才能正常使用，建议您前往手机—设置开启权限后再使用");

        logoutButton.setOnClickListener(clickListener);
        lookButton.setOnClickListener(clickListener);
        setCancelable(cancelable);
    }

    public interface OnSettingClickListener{
        public void onSetting();
    }

    public interface OnRefuseClickListener{
        public void onRefuse();
    }

}
