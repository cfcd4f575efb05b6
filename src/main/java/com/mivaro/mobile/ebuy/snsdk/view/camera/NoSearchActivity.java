/*
 * Base activity whose onSearchRequested returns false, so pressing the search key starts no search
 * UI.
 */
package com.mivaro.mobile.ebuy.snsdk.view.camera;

import android.app.Activity;

/**
 * An activity the search key does not leave: the camera screens must not open search.
 */
public class NoSearchActivity extends Activity {
    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
