/*
 * Video controller view with a title bar, a middle area (play button, reload text, loading
 * spinner) and a bottom bar with play/pause, seek bar, time labels, mute box and full-screen
 * button, all inflated from one layout at construction. It drives a MediaPlayerControl given
 * through setMediaPlayer, which must come before touches, clicks or progress refreshes, because
 * those paths call it without a null check. setAnchorView must also be called, since it is what
 * wires the play buttons and seek bar. A Handler carries three messages: 1 hides the controls
 * after a timeout, 2 refreshes progress about once per second while shown and playing, and 3
 * clears the tap flag after 300 ms.
 */
package com.mivaro.mobile.components.media.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.media.IMediaController;

import java.util.Formatter;
import java.util.Locale;

/**
 * 自定义MediaController
 */
public class SuningMediaController extends FrameLayout implements IMediaController, GestureDetector.OnGestureListener {

    private MediaController.MediaPlayerControl mediaPlayerControl;
    private View.OnClickListener fullScreenListener;
    private GestureDetector gestureDetector;

    private ViewGroup titleLayout;
    private TextView titleText;
    private View backButton;

    private ViewGroup middleControlLayout;
    private ImageView middlePlayButton;
    private TextView middleReloadText;
    private ProgressBar middleLoadingBar;

    private ViewGroup bottomControlLayout;
    private SeekBar progressBar;
    private ImageView playPauseButton;
    private TextView currentTimeText;
    private TextView endTimeText;
    private CheckBox muteCheckBox;
    private View fullScreenButton;

    /**
     * The formatter writes into this builder, so formatTime clears it before each use; every
     * formatTime call shares the pair.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * True while the user drags the seek bar. updateProgress then returns 0 without touching the
     * bar, so the thumb is not pulled back.
     */
    private boolean seeking;

    /**
     * Set when a tap shows or hides the controls, and cleared by message 3 after 300 ms. A second
     * tap within that window pauses playback instead.
     */
    private boolean tapShowing = false;

    public SuningMediaController(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public SuningMediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SuningMediaController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Acts only when the bottom bar is visible. It stops pending progress refreshes and makes the
     * bar and an enabled title INVISIBLE, so they keep their layout space.
     */
    @Override
    public void hide() {
        if(isVisible(bottomControlLayout)) {
            handler.removeMessages(2);
            bottomControlLayout.setVisibility(View.INVISIBLE);
            setTitleVisible(false);
        }
    }

    @Override
    public boolean isShowing() {
        if(isVisible(bottomControlLayout)) {
            return true;
        }
        return false;
    }

    /**
     * Runs on every touch-down. When paused, it starts playback. When playing, a first tap toggles
     * the controls and opens a 300 ms window, and a second tap within it pauses. Returning true
     * keeps the rest of the gesture coming.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (!mediaPlayerControl.isPlaying()) {
            mediaPlayerControl.start();
            return true;
        }

        if (tapShowing) {
            if (mediaPlayerControl.isPlaying()) {
                mediaPlayerControl.pause();
            }
            tapShowing = false;
        } else {
            if (isShowing()) hide();
            else show();
            tapShowing = true;
            handler.sendEmptyMessageDelayed(3, 300);
        }
        return true;
    }

    /**
     * A resize shows the controls again, but only once a player has been attached.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mediaPlayerControl != null) show();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {return false;}

    @Override
    public void onLongPress(MotionEvent e) {}

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {return false;}

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onSingleTapUp(MotionEvent e) {return false;}

    /**
     * A disabled controller consumes no touches; otherwise the gesture detector's result is
     * returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The anchor view is ignored. The method only wires both play buttons and the seek bar to this
     * controller's listeners; a later setMiddlePlayClickListener replaces the middle button's
     * listener.
     */
    @Override
    public void setAnchorView(View view) {
        // Media controls
        middlePlayButton.setOnClickListener(controlClickListener);
        playPauseButton.requestFocus();
        playPauseButton.setOnClickListener(controlClickListener);

        progressBar.setOnSeekBarChangeListener(seekBarListener);
        progressBar.setMax(1000);
    }

    /**
     * Disables only the controls that change playback; the title, mute and full-screen views keep
     * their state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        middlePlayButton.setEnabled(enabled);
        playPauseButton.setEnabled(enabled);
        progressBar.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public void setErrorInfo(CharSequence text) {
        middleReloadText.setText(text);
    }

    public void setFullScreenEnable(boolean enabled) {
        fullScreenButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The icon is synced at once, which calls isPlaying on the new control.
     */
    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayer) {
        mediaPlayerControl = mediaPlayer;
        updatePlayPauseIcon();
    }

    public void setMiddleLoadingVisibility(int visibility) {
        middleLoadingBar.setVisibility(visibility);
    }

    public void setMiddlePlayClickListener(OnClickListener listener) {
        middlePlayButton.setOnClickListener(listener);
    }

    public void setMiddlePlayVisibility(int visibility) {
        middlePlayButton.setVisibility(visibility);
    }

    public void setMiddleReloadClickListener(OnClickListener listener) {
        middleReloadText.setOnClickListener(listener);
    }

    public void setMiddleReloadVisibility(int visibility) {
        middleReloadText.setVisibility(visibility);
    }

    public void setMute(boolean mute) {
        muteCheckBox.setChecked(mute);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setOnFullScreenListener(View.OnClickListener listener) {
        fullScreenListener = listener;
        if(fullScreenButton != null)
            fullScreenButton.setOnClickListener(fullScreenListener);
    }

    public void setOnMuteChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        muteCheckBox.setOnCheckedChangeListener(listener);
    }

    public void setOnVisibleChangedListener(OnVisibleChangedListener listener) {

    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * The flag is kept as the layout's tag so setTitleVisible can later decide whether showing and
     * hiding apply to the title.
     */
    public void setTitleEnable(boolean enabled) {
        titleLayout.setTag(enabled);
        titleLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the controls with a 3-second auto-hide.
     */
    @Override
    public void show() {
        showWithTimeout(3000);
    }

    /**
     * Maps the position onto the 0..1000 bar; for example, 30000 ms of 120000 ms gives 250. The
     * long product avoids int overflow for long media. The position is returned so the refresh
     * loop can align its next tick.
     */
    private int updateProgress() {
        if (mediaPlayerControl == null || seeking) return 0;

        int position = mediaPlayerControl.getCurrentPosition();
        int duration = mediaPlayerControl.getDuration();
        if (duration > 0) {
            long pos = 1000L * position / duration;
            progressBar.setProgress((int) pos);
        }
        int percent = mediaPlayerControl.getBufferPercentage();

        // 缓冲百分比换算到进度条的0~1000范围
        progressBar.setSecondaryProgress(percent * 10);

        // The labels update even when the duration is not positive, in which case the bar keeps
        // its old progress.
        endTimeText.setText(formatTime(duration));
        currentTimeText.setText(formatTime(position));

        return position;
    }

    private boolean isVisible(View view) {
        if (view.getVisibility() == View.VISIBLE) return true;
        else return false;
    }

    public void refreshState() {
        updatePlayPauseIcon();
    }

    /**
     * The bar is made visible and progress refreshed only when the bar was hidden. The method then
     * always restarts the refresh loop via message 2. Unless the timeout is 0, it replaces any
     * pending hide with a new one after timeout ms. A timeout of 0 schedules no hide but leaves an
     * earlier pending hide in place.
     */
    public void showWithTimeout(int timeout) {
        if (!isVisible(bottomControlLayout)) {
            updateProgress();
            playPauseButton.requestFocus();
            bottomControlLayout.setVisibility(View.VISIBLE);
            setTitleVisible(true);
        }
        updatePlayPauseIcon();

        handler.sendEmptyMessage(2);
        if (timeout != 0) {
            handler.removeMessages(1);
            Message msg = handler.obtainMessage(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isMuted() {
        return muteCheckBox.isChecked();
    }

    // 播放/暂停按钮点击监听
    private final View.OnClickListener controlClickListener = new View.OnClickListener() {
        // Toggles playback, syncs the icon and restarts the 3-second auto-hide, so the controls
        // stay up after a click.
        @Override
        public void onClick(View view) {
            if (mediaPlayerControl.isPlaying()) mediaPlayerControl.pause();
            else mediaPlayerControl.start();
            updatePlayPauseIcon();
            showWithTimeout(3000);
        }
    };

    // 进度条监听
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Only user drags seek. Progress p maps back to duration * p / 1000 in long math, so 250
        // of a 120000 ms clip seeks to 30000. Each drag step seeks immediately and updates the
        // current-time label.
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser) return;
            long newPosition = ((long)mediaPlayerControl.getDuration() * progress) / 1000L;
            mediaPlayerControl.seekTo((int)newPosition);
            currentTimeText.setText(formatTime((int)newPosition));
        }

        // Extends the auto-hide to one hour so the bar stays up during the drag, sets seeking so
        // updateProgress leaves the bar alone, and stops pending refreshes.
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            showWithTimeout(60 * 60 * 1000);
            seeking = true;

            handler.removeMessages(2);
        }

        // Clears seeking before refreshing so updateProgress runs, then restores the 3-second hide
        // and restarts the refresh loop.
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            seeking = false;
            updateProgress();
            updatePlayPauseIcon();
            showWithTimeout(3000);

            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Created without a looper argument, so it binds to the looper of the thread constructing the
     * view, and every message runs there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 隐藏控制栏
                    hide();
                    break;
                case 2: // 刷新进度
                    // Message 2 reschedules itself only while not seeking, shown and playing. The
                    // delay lands the next refresh on the next whole second of position, so
                    // position 12340 waits 660 ms.
                    int pos = updateProgress();
                    if (!seeking && isVisible(bottomControlLayout) && mediaPlayerControl.isPlaying()) {
                        Message nextMsg = obtainMessage(2);
                        sendMessageDelayed(nextMsg, 1000 - (pos % 1000));
                    }
                    break;
                case 3: // 点击状态复位
                    tapShowing = false;
                default:
                    break;
            }
        }
    };

    /**
     * Truncates to whole seconds and drops the hours field under one hour, so 3725000 ms gives
     * 1:02:05 and 65000 ms gives 01:05. Resetting the shared builder first keeps earlier output
     * from being appended to.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Inflates the layout directly into this view and caches its children, looking each one up
     * inside its own section's layout.
     */
    private void initViews(Context context) {
        gestureDetector = new GestureDetector(getContext(), this);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ijk_extra_controller, this, true);

        // title
        titleLayout = (ViewGroup)this.findViewById(R.id.rl_extra_title_sva);
        titleText = (TextView)titleLayout.findViewById(R.id.tv_extra_title_sva);
        backButton = (View)titleLayout.findViewById(R.id.iv_extra_back_sva);

        // middle
        middleControlLayout = (ViewGroup)this.findViewById(R.id.fl_extra_middle_control);
        middlePlayButton = (ImageView)middleControlLayout.findViewById(R.id.ib_extra_play);
        middleReloadText = (TextView)middleControlLayout.findViewById(R.id.tv_extra_reload);
        // The reload text and loading spinner start hidden until callers show them through their
        // visibility setters.
        middleReloadText.setVisibility(View.GONE);
        middleLoadingBar = (ProgressBar)middleControlLayout.findViewById(R.id.pb_extra_loading);
        middleLoadingBar.setVisibility(View.GONE);

        // bottom
        bottomControlLayout = (ViewGroup)this.findViewById(R.id.fl_extra_bottom_control);
        playPauseButton = (ImageView)bottomControlLayout.findViewById(R.id.ib_pause);
        progressBar = (SeekBar)bottomControlLayout.findViewById(R.id.mediacontroller_progress);
        currentTimeText = (TextView)bottomControlLayout.findViewById(R.id.time_current);
        endTimeText = (TextView)bottomControlLayout.findViewById(R.id.time);
        muteCheckBox = (CheckBox)bottomControlLayout.findViewById(R.id.cb_mute);
        fullScreenButton = bottomControlLayout.findViewById(R.id.ib_full_screen);
        // The field is still null during construction, so setOnFullScreenListener is what installs
        // a working listener.
        fullScreenButton.setOnClickListener(fullScreenListener);

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        // With focus going to descendants first, the play/pause button can take focus ahead of the
        // container.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    /**
     * Changes the title only when setTitleEnable(true) stored a true tag. With no tag or a false
     * tag, the title keeps whatever visibility it had.
     */
    private void setTitleVisible(boolean show) {
        Object object = titleLayout.getTag();
        boolean enable = false;
        if(object != null && object instanceof Boolean)
            enable = (boolean) object;
        if(enable)
            titleLayout.setVisibility((show ? View.VISIBLE : View.INVISIBLE));
    }

    /**
     * Returns early without a button, but requires a player to be set. It shows the pause icon
     * while playing and the play icon otherwise.
     */
    private void updatePlayPauseIcon() {
        if (playPauseButton == null) return;
        if (mediaPlayerControl.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ijk_ic_media_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.ijk_ic_media_play);
        }
    }

}
