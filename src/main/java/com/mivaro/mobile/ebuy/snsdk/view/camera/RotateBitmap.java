/*
 * Keeps a bitmap together with a rotation angle. It reports the width and height the bitmap has
 * once rotated, and builds a matrix that rotates the bitmap about its center and then shifts it
 * back into positive coordinates.
 */
package com.mivaro.mobile.ebuy.snsdk.view.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * This class enables a bitmap to be rotated without clipping off the corners.
 */

public class RotateBitmap {

    private Bitmap bitmap;
    private int rotation;

    public RotateBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        rotation = 0;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }


    public int getRotatedWidth() {
        // An odd number of quarter turns swaps width and height: 90 and 270 swap, 180 does not.
        // Integer division makes 45 count as no turn, while -90 gives -1 % 2 = -1 and still swaps.
        if (rotation / 90 % 2 != 0) {
            return bitmap.getHeight();
        }
        return bitmap.getWidth();
    }

    public int getRotatedHeight() {
        if (rotation / 90 % 2 != 0) {
            return bitmap.getWidth();
        }
        return bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getImageMatrix() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            // Put coordinate center to the origin
            matrix.preTranslate(-(getBitmap().getWidth() / 2),
                    -(getBitmap().getHeight() / 2));
            matrix.postRotate(rotation);
            // This shifts the result by half the rotated size. For example, a 200x100 bitmap
            // rotated by 90 moves by (50, 100), so its corner lands at the origin.
            matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
        }
        return matrix;
    }


}
