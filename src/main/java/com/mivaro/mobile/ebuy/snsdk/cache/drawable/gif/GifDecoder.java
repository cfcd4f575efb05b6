/*
 * Holds the contract the decoder uses to get its drawing targets: a bitmap of a given width,
 * height and config, and int and byte arrays of a given size.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif;

import android.graphics.Bitmap;

/**
 * GIF frame decoding; its frames and buffers come from a BitmapProvider.
 */
public class GifDecoder {

    /**
     * Supplies the bitmaps and arrays the decoder draws frames into.
     */
    public interface BitmapProvider {
        Bitmap obtainBitmap(int width, int height, Bitmap.Config config);

        int[] obtainIntArray(int size);

        byte[] obtainByteArray(int size);
    }
}
