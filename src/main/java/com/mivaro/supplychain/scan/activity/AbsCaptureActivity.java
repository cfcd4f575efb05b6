/*
 * Base scan activity keeping status as "onResume" or "onPause", set after each superclass call,
 * and null before the first onResume. Subclasses handle the decoded result and its barcode bitmap.
 */
package com.mivaro.supplychain.scan.activity;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * Base of the scan screens. status follows the activity's lifecycle ("onResume" while in front),
 * which ViewfinderView reads to run its scan line; a subclass takes the decoded code.
 */
public abstract class AbsCaptureActivity extends Activity {

    public String status;

    @Override
    protected void onResume() {
        super.onResume();
        status = "onResume";
    }

    @Override
    protected void onPause() {
        super.onPause();
        status = "onPause";
    }

    public abstract void handleDecodeResult(Result obj, Bitmap barcode);
}
