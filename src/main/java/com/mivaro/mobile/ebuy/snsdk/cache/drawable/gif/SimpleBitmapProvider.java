/*
 * Supplies the GIF decoder with bitmaps and arrays of the requested size, allocating a new object
 * on every call rather than reusing any earlier one.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif;

import android.graphics.Bitmap;

/**
 * a simple bitmap provider.
 * 
 */
final class SimpleBitmapProvider implements GifDecoder.BitmapProvider {

	@Override
	public Bitmap obtainBitmap(int width, int height, Bitmap.Config config) {
		return Bitmap.createBitmap(width, height, config);
	}

	@Override
	public int[] obtainIntArray(int size) {
		return new int[size];
	}

	@Override
	public byte[] obtainByteArray(int size) {
		return new byte[size];
	}

}
