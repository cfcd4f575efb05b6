/*
 * Callback through which LoginServiceImpl reports each login outcome with its result Bundle.
 */
package com.mivaro.snwishdom.login.base.login;

import android.os.Bundle;
import android.support.annotation.NonNull;

public interface LoginResultListener {
    void onLoginResult(boolean success, @NonNull Bundle resultBundle);
}
