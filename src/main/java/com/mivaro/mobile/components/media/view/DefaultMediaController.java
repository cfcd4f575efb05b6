/*
 * Extends the platform MediaController and, once it is anchored, replaces its built-in layout with
 * the component's own layout. It then writes the new views into the superclass's private fields
 * through reflection, so the inherited pause, seek and time-label logic drives them. A full-screen
 * button is added. Its visibility and click listener can be set before or after anchoring: the
 * setters store the value and apply it if the button exists, and setAnchorView applies the stored
 * values when it creates the button.
 */
package com.mivaro.mobile.components.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.media.IMediaController;

import java.lang.reflect.Field;

/**
 * 可以添加全屏按钮
 */
public class DefaultMediaController extends MediaController implements IMediaController  {

    private ViewGroup controllerContainer;
    private ImageButton pauseButton;
    private ImageButton fullScreenButton;
    private SeekBar seekBar;
    /**
     * Defaults to true, so the full-screen button is shown unless setFullScreenEnable(false) is
     * called.
     */
    private boolean fullScreenEnabled = true;
    private View.OnClickListener fullScreenListener;
    

    public DefaultMediaController(Context context) {
        super(context);
    }

    public DefaultMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the field on MediaController itself, not on this subclass. If the field is absent
     * or inaccessible, the exception is swallowed and nothing changes, so callers get no signal of
     * failure.
     */
    private void setMediaControllerField(String fieldName, Object value) {
        try {
            Field ijkField = MediaController.class.getDeclaredField(fieldName);
            ijkField.setAccessible(true);
            ijkField.set(this, value);
        } catch (NoSuchFieldException | IllegalAccessException e) {}
    }

    /**
     * Returns null when lookup or access fails, which is why callers check for null before casting
     * the result.
     */
    private Object getMediaControllerField(String fieldName) {
        try {
            Field ijkField = MediaController.class.getDeclaredField(fieldName);
            ijkField.setAccessible(true);
            return ijkField.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {}
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);

        // The stock content is replaced only when there is exactly one child and it is a
        // ViewGroup; any other shape leaves the stock controller as it is.
        if(getChildCount() == 1) {
            View child = getChildAt(0);
            if(child != null && child instanceof ViewGroup) {
                controllerContainer = (ViewGroup) child;
                // Clearing the container drops the stock views before the custom layout takes
                // their place.
                controllerContainer.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View root = inflater.inflate(R.layout.ijk_default_media_controller, null);
                // Added at full width and wrapped height. The new root is then stored as mRoot so
                // the superclass's view lookups go through the custom layout.
                controllerContainer.addView(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                // reset mRoot
                setMediaControllerField("mRoot", root);

                // bind button
                pauseButton = (ImageButton) root.findViewById(R.id.ib_pause);
                if(pauseButton != null) {
                    pauseButton.requestFocus();
                    // The superclass's own pause listener is reused, so clicks on the new button
                    // toggle playback as the stock button did. Storing the button as mPauseButton
                    // makes the superclass treat it as its pause button.
                    Object pauseListener = getMediaControllerField("mPauseListener");
                    if(pauseListener != null && pauseListener instanceof OnClickListener)
                        pauseButton.setOnClickListener((OnClickListener) pauseListener);
                    setMediaControllerField("mPauseButton", pauseButton);
                }
                // The stored listener and enabled flag are applied here, which covers setters
                // called before anchoring.
                fullScreenButton = (ImageButton) root.findViewById(R.id.ib_full_screen);
                fullScreenButton.setOnClickListener(fullScreenListener);
                fullScreenButton.setVisibility(fullScreenEnabled? View.VISIBLE : View.GONE);

                // reset seekBar
                seekBar = (SeekBar) root.findViewById(R.id.mediacontroller_progress);
                if(seekBar != null) {
                    // Reusing the superclass's seek listener keeps its drag and seek handling
                    // attached to the new bar.
                    Object seekListener = getMediaControllerField("mSeekListener");
                    if(seekListener != null && seekListener instanceof SeekBar.OnSeekBarChangeListener) {
                        seekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) seekListener);
                    }
                    // A max of 1000 makes progress a per-mille of the duration, the scale the
                    // stock controller uses for mProgress.
                    seekBar.setMax(1000);
                    setMediaControllerField("mProgress", seekBar);
                }

                // reset text label
                setMediaControllerField("mCurrentTime", (TextView) root.findViewById(R.id.time_current));
                // Each label goes to the matching private field; an id missing from the layout
                // stores null.
                setMediaControllerField("mEndTime", (TextView) root.findViewById(R.id.time));
            }
        }
    }

    /**
     * Stores the flag and applies it at once if the button exists; otherwise setAnchorView applies
     * it on creation.
     */
    public void setFullScreenEnable(boolean fullScreenEnabled) {
        this.fullScreenEnabled = fullScreenEnabled;
        if(fullScreenButton != null)
            fullScreenButton.setVisibility(this.fullScreenEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the listener and installs it at once if the button exists; otherwise setAnchorView
     * installs it on creation.
     */
    public void setOnFullScreenListener(View.OnClickListener l) {
        fullScreenListener = l;
        if(fullScreenButton != null)
            fullScreenButton.setOnClickListener(fullScreenListener);
    }

    public void setOnVisibleChangedListener(IMediaController.OnVisibleChangedListener paramOnVisibleChangedListener) {

    }

}
