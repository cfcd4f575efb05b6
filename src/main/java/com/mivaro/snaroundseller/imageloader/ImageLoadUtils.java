/*
 * Starts a Glide request for the url into the view. Glide ties the request to the context's
 * lifecycle, and the same resource id serves as both placeholder and error image.
 */
package com.mivaro.snaroundseller.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载：加载中和加载失败都显示 placeholderRes
 */
public class ImageLoadUtils {

    public static void loadImage(Context context, ImageView imageView, String url, int placeholderRes) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }
}
