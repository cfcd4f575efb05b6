/*
 * Holds the static proxy settings that the acceleration module reads. Set them before requests are
 * made.
 */
package com.mivaro.maa;

/**
 * Proxy settings of the acceleration module: the proxy address ("host:port") and whether traffic
 * is proxied (0) or proxied and encrypted (other values).
 */
public class MAAGlobal {

    /**
     * Read by MAAApi.proxyAddress on every call, so a new value applies from the next request on.
     */
    public static String proxyParameter;
    public static int proxyOrEncrypt;

    public static void setProxyParameter(String parameter) {
        proxyParameter = parameter;
    }

    public static void setProxyOrEncrypt(int value) {
        proxyOrEncrypt = value;
    }
}
