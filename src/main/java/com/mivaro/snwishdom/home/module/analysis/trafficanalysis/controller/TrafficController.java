/*
 * Builds request URLs for the traffic-analysis screens and sends them as GET requests, handing
 * each response to the caller's AjaxCallBackWrapper. The three report methods fill a NetConstant
 * URL template with String.format, so the order of the arguments must match the template's
 * placeholders. The search method instead packs its fields into one JSON string, sent as the
 * "search" parameter. No state is kept between calls: each request gets a new VolleyManager, and
 * the controller itself is one shared instance.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.controller;

import android.content.Context;

import com.mivaro.openplatform.sdk.net.VolleyManager;
import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionRequest;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.traffictop.TrafficTopRequest;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流量分析控制类
 */

public class TrafficController {
    /**
     * Created eagerly when the class loads, so getInstance needs no lazy null check.
     */
    private static final TrafficController instance = new TrafficController();

    private TrafficController(){}

    /**
     * Returns the same shared instance on every call, whatever context is passed.
     */
    public static synchronized TrafficController getInstance(Context context){
        return instance;
    }

    /**
     * 流量概况收集
     * @param beginDate beginDate
     * @param endDate endDate
     * @param timeType 时间类型
     * @param channel channel
     * @param brandCd 品牌组
     * @param deptCd 主力部门
     * @param groupCd 二级商品组
     * @param terCd 设备平台
     * @param wrapper 回调
     */
    public void requestTrafficSurvey(String beginDate, String endDate, String timeType,
                                     String channel, String brandCd, String deptCd, String groupCd,
                                     String terCd, AjaxCallBackWrapper wrapper){
        // Eight values fill flowAnalysisUrl in this exact order. Empty beginDate and endDate are
        // formatted as empty strings, which is how the fragment sends preset time ranges.
        String url = String.format(NetConstant.flowAnalysisUrl,
                beginDate, endDate, timeType, channel, brandCd, deptCd, groupCd, terCd);
        new VolleyManager().get(url, null, wrapper);
    }

    /**
     * 单品流量排行
     * @param request TrafficTopRequest
     * @param wrapper wrapper
     */
    public void requestTrafficTop(TrafficTopRequest request, AjaxCallBackWrapper wrapper){
        // Page size is fixed at 10 and passed as the string "10", so it formats like the other
        // arguments; pageNo comes from the request.
        String url = String.format(NetConstant.singleFlowRankPagedUrl,
                request.getBeginDate(), request.getEndDate(), request.getTimeType(),
                request.getChCd(), request.getBrandCd(), request.getDeptCd(), request.getL2GdsGroupCd(),
                request.getOrderBy(), request.getTerCd(), request.getPageNo(), 10 + "");
        new VolleyManager().get(url, null, wrapper);
    }

    /**
     * 单品流量转化
     * @param request TrafficConversionRequest
     * @param wrapper AjaxCallBackWrapper
     */
    public void requestTrafficConversion(TrafficConversionRequest request, AjaxCallBackWrapper wrapper){
        // Ten values fill singleFlowAnalysisUrl in order, ending with the goods code from the
        // request.
        String url = String.format(NetConstant.singleFlowAnalysisUrl,
                request.getBeginDate(), request.getEndDate(), request.getTimeType(), request.getChCd(),
                request.getBrandCd(), request.getDeptCd(), request.getL2GdsGroupCd(),
                request.getQueryType(), request.getTerCd(), request.getGdsCd());
        new VolleyManager().get(url, null, wrapper);
    }

    /**
     * 商品搜索
     * @param deptCd 主力部门
     * @param brandCd 品牌组
     * @param queryType 查询类型
     * @param key 通过啥查
     * @param queryValue 查询码
     * @param wrapper wrapper
     */
    public void searchTraffic(String deptCd, String brandCd, String queryType,
                              String key, String queryValue, AjaxCallBackWrapper wrapper){
        // If building the JSON throws, the stack trace is printed and no request is sent, so the
        // wrapper is never called back.
        try {
            String url = NetConstant.searchGdsUrl;
            AjaxParams params = new AjaxParams();
            JSONObject object = new JSONObject();
            object.put("deptCd", deptCd);
            object.put("brandCd", brandCd);
            object.put("queryType", queryType);
            object.put("", key);
            object.put("key", queryValue);

            // All the search fields travel as one JSON string under the "search" parameter of a
            // GET request.
            params.putData("search", object.toString());
            new VolleyManager().get(url, params, wrapper);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
