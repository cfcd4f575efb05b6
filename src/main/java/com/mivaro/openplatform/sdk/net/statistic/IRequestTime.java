package com.mivaro.openplatform.sdk.net.statistic;

/**
 * @Description: 统计数据压入接口
 */
public interface IRequestTime {

}
