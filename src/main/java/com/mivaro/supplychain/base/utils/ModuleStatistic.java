/*
 * Tracks per-module timing for the statistics processor. startModule registers a model and stores
 * the handle returned by moduleStart, the record methods report view and network timings against
 * that handle, and endModule reports the end and forgets the model. For a model that was never
 * started, was already ended, or got an empty handle, the other methods do nothing, because the
 * lookup yields an empty value.
 */
package com.mivaro.supplychain.base.utils;

import android.text.TextUtils;

import com.mivaro.openplatform.sdk.net.VolleyManager;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.agent.outenum.ModuleDataType;

import java.util.HashMap;
import java.util.Map;

public class ModuleStatistic {
    
    /**
     * Created eagerly, so the map exists before any caller can reach getInstance.
     */
    private static ModuleStatistic instance = new ModuleStatistic();
    
    /**
     * Maps each model name to the handle from moduleStart; it is static but is assigned by the
     * single private constructor.
     */
    private static Map<String, String> moduleMap ;
    
    private ModuleStatistic() {
        moduleMap = new HashMap<String, String>();
    }
    
    public static ModuleStatistic getInstance() {
        return instance;
    }
    
    /**
     * Synchronized so reads see the entries written by the synchronized startModule and endModule.
     */
    private synchronized String getModuleValue(String model) {
        return moduleMap.get(model);
    }
    
    /**
     * 记录view结束
     */
    public void recordViewEnd(String model) {
        String moduleValue = getModuleValue(model);
        if(!TextUtils.isEmpty(moduleValue)) {
            CloudytraceStatisticsProcessor.setModuleInitTimeData(ModuleDataType.viewEnd, moduleValue);
        }
    }
    /**
     * 记录view渲染开始
     */
    public void recordViewStart(String model) {
        String moduleValue = getModuleValue(model);
        if(!TextUtils.isEmpty(moduleValue)) {
            CloudytraceStatisticsProcessor.setModuleInitTimeData(ModuleDataType.viewStart, moduleValue);
        }
    }
    /**
     * 使用模块，在初始化前调用此方法。重复调用时会先移除之前记录的数据
     */
    public synchronized void startModule(String model,String modelId) {
        // Null or empty arguments raise a RuntimeException, and nothing is recorded.
        if(TextUtils.isEmpty(model)||TextUtils.isEmpty(modelId)) {
            throw new RuntimeException("param is invalid");
        }
        if(moduleMap.containsKey(model)) {
            // 删除数据
            moduleMap.remove(model);
        }
        // A repeated start for the same model replaces the earlier handle, so later records use
        // only the new one.
        String moduleValue = CloudytraceStatisticsProcessor.moduleStart(model, modelId);
        moduleMap.put(model, moduleValue);
    }
    
    /**
     * 传入的除start外的其他时间单位毫秒,没有传入0
     */
    public void recordModuleTime(String model,VolleyManager manager) {
        String moduleValue = getModuleValue(model);
        if(!TextUtils.isEmpty(moduleValue)) {
            long netStartTime = 0;
            long netEndTime = 0;
            long takeUpNetworkTime = 0;
            long takeUpSendTime = 0;
            long takeUpAnalyseTime = 0;
            long takeUpPulloutTime = 0;
            // With no manager, all six values stay 0.
            if(manager!=null) {
                netStartTime = manager.getRequestStartTime();
                netEndTime = manager.getServerTime();
                takeUpNetworkTime = manager.getNetworkTime();
                takeUpSendTime = manager.getSendTime();
                takeUpAnalyseTime = manager.getParseStartTime();
                takeUpPulloutTime = manager.getFinishTime();
            }
            // A zero start means no request timing is known, so the current time serves as both
            // start and end; for example, with a null manager, start = end = now and every
            // duration is 0.
            if(netStartTime == 0) {
                netStartTime = System.currentTimeMillis();
                netEndTime = netStartTime;
            }
            CloudytraceStatisticsProcessor.setModuleTime(
                    moduleValue, 
                    netStartTime, 
                    netEndTime, 
                    takeUpNetworkTime, 
                    takeUpSendTime, 
                    takeUpAnalyseTime, 
                    takeUpPulloutTime);
        }
    }
        
    public synchronized void endModule(String model) {
        String moduleValue= getModuleValue(model);
        // The entry is removed only after the end is reported, so the handle stays valid for that
        // last call.
        if(!TextUtils.isEmpty(moduleValue)) {
            CloudytraceStatisticsProcessor.setModuleInitTimeData(ModuleDataType.moduleEnd, moduleValue);
            moduleMap.remove(model);
        }
    }

}
