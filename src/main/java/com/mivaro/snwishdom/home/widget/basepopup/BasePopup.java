/*
 * Builds a PopupWindow lazily from a layout and settings that a subclass supplies, then shows it
 * as a toggle at a fixed screen height. Setters store values and return this for chaining. apply
 * reads them only once, inflating the layout between initAttributes and initViews, so settings
 * that shape the window must be made before the first apply or inside initAttributes. Each display
 * is bracketed by showAsDropDown, which rotates the arrow and adds the dim overlay, and onDismiss,
 * which undoes both and then notifies the outside listener.
 */
package com.mivaro.snwishdom.home.widget.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 筛选弹窗基类：子类在 initAttributes 中设置布局、尺寸和背景变暗，在 initViews 中绑定视图；
 * apply 创建弹窗，showAsDropDown 把弹窗显示在 setOffsetY 给出的屏幕纵坐标处，并把箭头图标转向上方。
 */
public abstract class BasePopup implements PopupWindow.OnDismissListener {

    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusAndOutsideEnable = true;
    private boolean backgroundDimEnable;
    /**
     * The default 0.7 gives applyDim an overlay alpha of (int)(255 * 0.7) = 178.
     */
    private float dimValue = 0.7f;
    private int dimColor = Color.BLACK;
    /**
     * dimDrawable and dimParent are set together in applyDim and cleared together in clearDim, so
     * the overlay removed is always the one that was added.
     */
    private Drawable dimDrawable;
    private ViewGroup dimParent;
    /**
     * 弹窗顶部在屏幕上的纵坐标
     */
    private int offsetY;
    /**
     * 当前显示时转向上方的箭头，关闭时转回
     */
    private View arrowView;
    private PopupWindow.OnDismissListener onDismissListener;

    /**
     * 设置弹窗的布局、尺寸、焦点和背景变暗，apply 时在创建弹窗之前调用
     */
    protected abstract void initAttributes();

    /**
     * 弹窗创建之后绑定视图
     *
     * @param view  弹窗内容视图
     * @param popup 弹窗本身
     */
    protected abstract void initViews(View view, BasePopup popup);

    public BasePopup setContext(Context context) {
        this.context = context;
        return this;
    }

    public BasePopup setContentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public BasePopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public BasePopup setHeight(int height) {
        this.height = height;
        return this;
    }

    public BasePopup setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        this.focusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    public BasePopup setBackgroundDimEnable(boolean backgroundDimEnable) {
        this.backgroundDimEnable = backgroundDimEnable;
        return this;
    }

    /**
     * @param dimValue 背景变暗程度(0.0~1.0)
     */
    public BasePopup setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return this;
    }

    public BasePopup setDimColor(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    public BasePopup setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public BasePopup setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * 创建弹窗（只创建一次）：先 initAttributes，再加载布局，最后 initViews
     */
    public BasePopup apply() {
        if (popupWindow == null) {
            initAttributes();
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
            popupWindow = new PopupWindow(contentView, width, height);
            // One flag drives both focus and outside touch, so a focusable popup also closes when
            // the user touches outside it.
            popupWindow.setFocusable(focusAndOutsideEnable);
            popupWindow.setOutsideTouchable(focusAndOutsideEnable);
            // A background drawable is set because older Android versions only handle outside
            // touches for a PopupWindow that has one; it is transparent so the layout's own look
            // shows.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Every dismissal goes through onDismiss, whether it comes from dismiss, an outside
            // touch or the back key, so the dim and arrow state stay in step.
            popupWindow.setOnDismissListener(this);
            initViews(contentView, this);
        }
        return this;
    }

    public View findViewById(int id) {
        // Returns null before apply has inflated the layout.
        return contentView == null ? null : contentView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 在 offsetY 处显示弹窗并把箭头转向上方；已显示时关闭
     *
     * @param anchor    触发弹窗的筛选栏
     * @param arrowView 筛选栏上的箭头，可为空
     */
    public void showAsDropDown(View anchor, View arrowView) {
        apply();
        // A second tap on the same bar closes the open popup instead of showing it again, and the
        // arrow passed with that tap is ignored.
        if (popupWindow.isShowing()) {
            dismiss();
            return;
        }
        this.arrowView = arrowView;
        if (arrowView != null) {
            arrowView.animate().rotation(180.0f).setDuration(300L).start();
        }
        applyDim();
        // The anchor only supplies the window token. The popup is placed at x 0 and offsetY from
        // the top of the screen, not relative to the anchor.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, offsetY);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        clearDim();
        if (arrowView != null) {
            arrowView.animate().rotation(0.0f).setDuration(300L).start();
            arrowView = null;
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    private void applyDim() {
        // Dimming needs an Activity window. With any other context, or when dimming is off, the
        // popup shows without an overlay.
        if (!backgroundDimEnable || !(context instanceof Activity)) {
            return;
        }
        ViewGroup parent = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
        dimDrawable = new ColorDrawable(dimColor);
        dimDrawable.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        dimDrawable.setAlpha((int) (255 * dimValue));
        parent.getOverlay().add(dimDrawable);
        dimParent = parent;
    }

    private void clearDim() {
        if (dimParent != null && dimDrawable != null) {
            dimParent.getOverlay().remove(dimDrawable);
        }
        // Nulling both fields makes a second clearDim call do nothing.
        dimParent = null;
        dimDrawable = null;
    }
}
