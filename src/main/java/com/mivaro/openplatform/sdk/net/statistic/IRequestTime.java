/*
 * Exposes a request's statistic timestamps, from request start through send, network, parse start
 * and finish, plus server time; only send and server time can be set.
 */
package com.mivaro.openplatform.sdk.net.statistic;

/**
 * @Description: 统计数据压入接口
 */
public interface IRequestTime {

    long getServerTime();

    void setServerTime(long serverTime);

    long getRequestStartTime();

    long getSendTime();

    void setSendTime(long sendTime);

    long getNetworkTime();

    long getFinishTime();

    long getParseStartTime();
}
