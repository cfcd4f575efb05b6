/*
 * One statistics sample whose toString joins seven values with pipes. fps, CPU usage and memory
 * usage below 0.01 in absolute value are written as empty, so 0.005 gives an empty column while
 * 59.5 prints as is; durationMs is always written.
 */
package app.monitor.report;

/**
 * 一个统计点的统计数据
 */
public class PerfSample {

    public String label;

    public String category;

    public String detail;

    // 帧率
    public float fps;

    // CPU使用率
    public float cpuUsage;

    // 使用时长
    public long durationMs;

    //内存占用率
    public float memoryUsage;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(100);
        sb.append(label).append("|");
        sb.append(category).append("|");
        sb.append(detail).append("|");
        sb.append(Math.abs(fps) < 0.01F ? "" : fps).append("|");
        sb.append(Math.abs(cpuUsage) < 0.01F ? "" : cpuUsage).append("|");
        sb.append(durationMs).append("|");
        sb.append(Math.abs(memoryUsage) < 0.01F ? "" : memoryUsage);
        return sb.toString();
    }

}
