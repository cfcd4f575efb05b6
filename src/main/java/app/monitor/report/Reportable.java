package app.monitor.report;

/**
 * 上报数据需要实现此标识接口
 */

public interface Reportable {
}
