/*
 * Supplies the token, device id and channel values that each LoginNetTask is built with.
 */
package com.mivaro.snwishdom.login.base.login;

public interface ILoginParams {
    String getDpfToken();

    String getLoginDeviceId();

    String getSourceChannel();
}
