/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview.PhotoView), which Maven Central does not
 * serve: a plain ImageView (no pinch zoom); the app only loads an image into it and sets a click listener.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
