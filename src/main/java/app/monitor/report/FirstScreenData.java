/*
 * Records the timing of one first-screen module load: start and end timestamps for the module,
 * HTTP, JSON parsing, JSON-to-object conversion and rendering, plus two memory readings. Identity
 * rests on id alone. equals and hashCode compare only id, so two records with the same id count as
 * one in sets and maps whatever their timings. toDescription gives a labelled log form and
 * toString a pipe-separated line for upload.
 */
package app.monitor.report;

/**
 * 第一屏数据
 */
public class FirstScreenData {

    public String id;

    // 日志时间
    public String logTime;

    // 模块名称
    public String moduleName;

    // 接口URL
    public String requestUrl;

    // 开始时间戳
    public long moduleStart;

    // 结束时间戳
    public long moduleEnd;

    // http开始时间戳
    public long httpStartTime;

    // http结束时间戳
    public long httpEndTime;

    // json解析开始时间戳
    public long jsonStartTime;

    // json解析结束时间戳
    public long jsonEndTime;

    // 渲染开始时间戳
    public long viewStartTime;

    // 渲染结束时间戳
    public long viewEndTime;

    // json字符串解析为json对象的开始时间戳
    public long jsonToBeanStart;
    // json字符串解析为json对像的结束时间戳
    public long jsonToBeanEnd;

    // 整个应用所分配的内存
    public long appMemory;

    // 剩余可分配的内存
    public long freeMemory;

    // 扩展字段
    public String exclusive;

    /**
     * Only id is set; every long field starts at 0 and every other string at null until the caller
     * fills it.
     */
    public FirstScreenData(String id) {
        this.id = id;
    }

    /**
     * Sets the fields known when the module starts; the end timestamps and memory values stay at 0
     * until assigned later.
     */
    public FirstScreenData(String moduleName, String requestUrl, long moduleStart, String id) {
        this.moduleName = moduleName;
        this.requestUrl = requestUrl;
        this.moduleStart = moduleStart;
        this.id = id;
    }

    public String toDescription() {
        StringBuilder sb = new StringBuilder("FstData{");
        sb.append("id=").append(id);
        sb.append(", logTime=").append(logTime);
        sb.append(", moduleName=").append(moduleName);
        sb.append(", requestURL=").append(requestUrl);
        sb.append(", moduleStart=").append(moduleStart);
        sb.append(", moduleEnd=").append(moduleEnd);
        sb.append(", httpStartTime=").append(httpStartTime);
        sb.append(", httpEndTime=").append(httpEndTime);
        sb.append(", jsonStartTime=").append(jsonStartTime);
        sb.append(", jsonEndTime=").append(jsonEndTime);
        sb.append(", viewStartTime=").append(viewStartTime);
        sb.append(", viewEndTime=").append(viewEndTime);
        sb.append(", jsonToBeanStart=").append(jsonToBeanStart);
        sb.append(", jsonToBeanEnd=").append(jsonToBeanEnd);
        sb.append(", appMemory=").append(appMemory);
        sb.append(", freeMemory=").append(freeMemory);
        sb.append(", exclusive=").append(exclusive);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires exactly the same class, so a subclass instance is never equal; two records
        // whose ids are both null are equal.
        if (obj != null && FirstScreenData.class == obj.getClass()) {
            String anotherId = ((FirstScreenData) obj).id;
            if (id != null) {
                return id.equals(anotherId);
            } else if (anotherId != null) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only id, matching equals; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Joins 16 values with pipes and leaves out id. moduleEnd comes after viewEndTime rather
        // than next to moduleStart, so readers must follow this order, and unset timestamps appear
        // as 0.
        return new StringBuilder(128).append(logTime).append("|")
                .append(moduleName).append("|")
                .append(requestUrl).append("|")
                .append(moduleStart).append("|")
                .append(httpStartTime).append("|")
                .append(httpEndTime).append("|")
                .append(jsonStartTime).append("|")
                .append(jsonEndTime).append("|")
                .append(viewStartTime).append("|")
                .append(viewEndTime).append("|")
                .append(moduleEnd).append("|")
                .append(jsonToBeanStart).append("|")
                .append(jsonToBeanEnd).append("|")
                .append(appMemory).append("|")
                .append(freeMemory).append("|")
                .append(exclusive)
                .toString();
    }

}
