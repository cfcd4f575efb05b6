/*
 * Scan screen built on the shared capture activity; decoded results are received here without any
 * further handling.
 */
package com.mivaro.supplychain.webview;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.mivaro.supplychain.scan.activity.AbsCaptureActivity;

public class WebviewCaptureActivity extends AbsCaptureActivity {
    @Override
    public void handleDecodeResult(Result obj, Bitmap barcode) {

    }
}
