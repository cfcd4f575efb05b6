/*
 * Holds one shared constant: the default form-encoded request content type.
 */
package com.mivaro.openplatform.sdk.net.utils;

/**
 * @Description: 网络配置
 */
public class VolleyConfig {

    public static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
}
