/*
 * Supplies the drawable id of the captcha loading image.
 */
package com.mivaro.captcha;

import com.mivaro.snwisdom.R;

/**
 * 等待图资源
 */
public class GifResourceProvider {

    public int getResource() {
        return R.drawable.sn_captcha_loading;
    }
}
