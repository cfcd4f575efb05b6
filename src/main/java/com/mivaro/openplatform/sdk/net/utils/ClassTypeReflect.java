/*
 * Static helper that gets a url's host using Android's Uri parser.
 */
package com.mivaro.openplatform.sdk.net.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * @Description: url 工具
 */
public class ClassTypeReflect {

    /**
     * The host of the url ("https://a.example/x?y" gives "a.example"); a url without a host is
     * returned as it is.
     */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            // Null and empty input come back unchanged, so the result can be null.
            return url;
        }
        String host = Uri.parse(url).getHost();
        return TextUtils.isEmpty(host) ? url : host;
    }
}
