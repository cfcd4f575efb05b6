/*
 * Checks RotateBitmap on a 100×60 bitmap: a 90° turn swaps the reported sides, its image matrix
 * maps the picture's bounds onto 0,0 to 60,100, and 180° restores the original sides.
 */
package com.mivaro.mobile.ebuy.snsdk.view.camera;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotateBitmapTest {

    @Test
    public void quarterTurnSwapsSidesAndKeepsThePictureInBounds() {
        RotateBitmap rotated = new RotateBitmap(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
        rotated.setRotation(90);
        assertEquals(60, rotated.getRotatedWidth());
        assertEquals(100, rotated.getRotatedHeight());

        RectF bounds = new RectF(0, 0, 100, 60);
        // mapRect overwrites bounds with the box around the mapped corners; a bare 90° rotation
        // about the origin would instead give -60,0 to 0,100.
        rotated.getImageMatrix().mapRect(bounds);
        assertEquals(new RectF(0, 0, 60, 100), bounds);

        rotated.setRotation(180);
        assertEquals(100, rotated.getRotatedWidth());
        assertEquals(60, rotated.getRotatedHeight());
    }
}
