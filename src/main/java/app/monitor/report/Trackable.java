package app.monitor.report;

/**
 * 需要追踪的数据的标识接口
 */

public interface Trackable {
}
