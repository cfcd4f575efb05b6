/*
 * Computes the size a video view should take from the video's pixel size, sample aspect ratio,
 * rotation and an aspect mode, given the parent's measure specs. The setters store the video
 * properties and the mode, doMeasure combines them with the specs and stores the result, and the
 * getters return that stored result. The getters are therefore only current after doMeasure has
 * run with the latest values. Mode 3 keeps the specs as they are, and an unknown video size falls
 * back to the platform default size. Otherwise the result fits, covers or wraps the video,
 * depending on the spec modes and the aspect mode.
 */
package com.mivaro.mobile.components.media.view;

import android.view.View;

import java.lang.ref.WeakReference;

public final class MeasureHelper {
    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;
    private int videoRotationDegree;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Defaults to 0. In doMeasure, 3 passes the specs through, 1 covers the area, 0, 4 and 5 fit
     * inside it, and any other value fits without growing past the video's own pixel size.
     */
    private int aspectMode = 0;

    public MeasureHelper(View view) {
        new WeakReference(view);
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a quarter-turn rotation the specs are swapped, so the video's unrotated width is
        // measured against the available height.
        if(this.videoRotationDegree == 90 || this.videoRotationDegree == 270) {
            int tempSpec = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = tempSpec;
        }

        // Computed before the mode checks, but used only when the video width or height is zero or
        // negative.
        int defaultWidth = View.getDefaultSize(this.videoWidth, widthMeasureSpec);
        int defaultHeight = View.getDefaultSize(this.videoHeight, heightMeasureSpec);
        // aspect mode 3 keeps the raw measure specs
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;
        if(this.aspectMode != 3) {
            if(this.videoWidth > 0 && this.videoHeight > 0) {
                int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
                // From here the two spec variables hold plain pixel sizes, not encoded specs.
                widthMeasureSpec = View.MeasureSpec.getSize(widthMeasureSpec);
                int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
                heightMeasureSpec = View.MeasureSpec.getSize(heightMeasureSpec);
                width = widthMeasureSpec;
                height = heightMeasureSpec;
                // Both dimensions are upper bounds, so the video ratio is compared with the area's
                // ratio to decide which side limits.
                if(widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                    float displayAspectRatio = widthMeasureSpec / (float)heightMeasureSpec;
                    float aspectRatio;
                    switch(this.aspectMode) {
                        // Modes 4 and 5 ignore the video's own ratio and force 16:9 or 4:3,
                        // inverted to 9:16 or 3:4 when the video is rotated a quarter turn.
                        case 4:
                            if(this.videoRotationDegree != 90 && this.videoRotationDegree != 270) {
                                aspectRatio = 1.7777778F;
                            } else {
                                aspectRatio = 0.5625F;
                            }
                            break;
                        case 5:
                            if(this.videoRotationDegree != 90 && this.videoRotationDegree != 270) {
                                aspectRatio = 1.3333334F;
                            } else {
                                aspectRatio = 0.75F;
                            }
                            break;
                        default:
                            // The pixel ratio is corrected by the sample aspect ratio; for
                            // example, 720x576 with SAR 16/15 gives 1.25 * 16 / 15 ≈ 1.333.
                            aspectRatio = this.videoWidth / (float)this.videoHeight;
                            if(this.videoSarNum > 0 && this.videoSarDen > 0) {
                                aspectRatio = aspectRatio * this.videoSarNum / this.videoSarDen;
                            }
                    }

                    boolean shouldBeWider;
                    // True when the video is relatively wider than the area; for example, ratio
                    // 1.78 against a 1080x1080 area (1.0) gives true.
                    if(aspectRatio > displayAspectRatio) {
                        shouldBeWider = true;
                    } else {
                        shouldBeWider = false;
                    }

                    switch(this.aspectMode) {
                        // Cover: grows the non-limiting side so the video fills the area and
                        // overflows it. A 16:9 video in 1080x1080 yields width 1920 and height
                        // 1080.
                        case 1:
                            if(shouldBeWider) {
                                width = (int)(heightMeasureSpec * aspectRatio);
                            } else {
                                height = (int)(widthMeasureSpec / aspectRatio);
                            }
                            break;
                        // Fit: shrinks the non-limiting side so the whole video stays inside. A
                        // 16:9 video in 1080x1080 yields 1080x607.
                        case 0:
                        case 4:
                        case 5:
                            if(shouldBeWider) {
                                height = (int)(widthMeasureSpec / aspectRatio);
                            } else {
                                width = (int)(heightMeasureSpec * aspectRatio);
                            }
                            break;
                        // Fits like the modes above, but is capped at the video's own size, so a
                        // 640x360 video in 1080x1080 keeps width 640 instead of growing to 1080.
                        default:
                            if(shouldBeWider) {
                                width = Math.min(this.videoWidth, widthMeasureSpec);
                                height = (int)(width / aspectRatio);
                            } else {
                                height = Math.min(this.videoHeight, heightMeasureSpec);
                                width = (int)(height * aspectRatio);
                            }
                    }
                } else if(widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                    // Both sides exact: ratios are compared by integer cross-multiplication and
                    // one side shrinks. A 1920x1080 video in exactly 1080x1080 gives height
                    // 1080*1080/1920 = 607.
                    if(this.videoWidth * heightMeasureSpec < widthMeasureSpec * this.videoHeight) {
                        width = this.videoWidth * heightMeasureSpec / this.videoHeight;
                    } else if(this.videoWidth * heightMeasureSpec > widthMeasureSpec * this.videoHeight) {
                        height = this.videoHeight * widthMeasureSpec / this.videoWidth;
                    }
                } else if(widthSpecMode == View.MeasureSpec.EXACTLY) {
                    // Width fixed: height follows the video ratio, unless an AT_MOST height limit
                    // would be exceeded, in which case the limit is kept.
                    int scaledHeight = this.videoHeight * widthMeasureSpec / this.videoWidth;
                    if(heightSpecMode != View.MeasureSpec.AT_MOST || scaledHeight <= heightMeasureSpec) {
                        height = scaledHeight;
                    }
                } else if(heightSpecMode == View.MeasureSpec.EXACTLY) {
                    // Height fixed: width follows the video ratio, unless an AT_MOST width limit
                    // would be exceeded, in which case the limit is kept.
                    int scaledWidth = this.videoWidth * heightMeasureSpec / this.videoHeight;
                    if(widthSpecMode != View.MeasureSpec.AT_MOST || scaledWidth <= widthMeasureSpec) {
                        width = scaledWidth;
                    }
                } else {
                    // Neither side exact: starts from the video's own size. Width is scaled down
                    // if the height limit is smaller, then height is scaled down if the width
                    // still exceeds its limit.
                    int scaledWidth = this.videoWidth;
                    if(heightSpecMode == View.MeasureSpec.AT_MOST && this.videoHeight > heightMeasureSpec) {
                        scaledWidth = this.videoWidth * heightMeasureSpec / this.videoHeight;
                    } else {
                        height = this.videoHeight;
                    }

                    if(widthSpecMode == View.MeasureSpec.AT_MOST && scaledWidth > widthMeasureSpec) {
                        height = this.videoHeight * widthMeasureSpec / this.videoWidth;
                    } else {
                        width = scaledWidth;
                    }
                }
            } else {
                // View.getDefaultSize returns the spec size for AT_MOST or EXACTLY specs, and the
                // zero or negative video dimension for UNSPECIFIED specs.
                width = defaultWidth;
                height = defaultHeight;
            }
        }

        // Kept for getMeasuredWidth and getMeasuredHeight, which do no computation of their own.
        this.measuredWidth = width;
        this.measuredHeight = height;
    }

    /**
     * A numerator or denominator of zero or less leaves the pixel ratio uncorrected in doMeasure.
     */
    public void setVideoSampleAspectRatio(int num, int den) {
        this.videoSarNum = num;
        this.videoSarDen = den;
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setVideoRotation(int degree) {
        this.videoRotationDegree = degree;
    }

    public int getMeasuredWidth() {
        return this.measuredWidth;
    }

    public int getMeasuredHeight() {
        return this.measuredHeight;
    }

    public void setAspectRatioMode(int aspectMode) {
        this.aspectMode = aspectMode;
    }
}
