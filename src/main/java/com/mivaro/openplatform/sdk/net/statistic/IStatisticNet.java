/*
 * Receives the URL and body of each request and response for network statistics logging.
 */
package com.mivaro.openplatform.sdk.net.statistic;

/**
 * @Description:  网络统计接口
 */
public interface IStatisticNet {

    void logRequest(String url, String body);

    void logResponse(String url, String body);
}
