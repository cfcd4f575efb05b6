/*
 * Builds request URLs and JSON query payloads for stock summary, stock ranking, per-goods analysis
 * and forecast endpoints, then sends each as a GET through a new VolleyManager. getInstance hands
 * out one eagerly created instance, which keeps no state between calls. No method returns a
 * result; each passes the caller's AjaxCallBackWrapper into the GET call. The two forecast methods
 * put their arguments into a JSON string in one request parameter instead of in the URL.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.controller;

import android.content.Context;

import com.mivaro.openplatform.sdk.net.VolleyManager;
import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询相关Controller
 */
public class StockController {

    private StockController() {
    }

    private static final StockController instance = new StockController();


    /**
     * Returns the same shared instance whatever context is given; the field is set when the class
     * loads, before any call.
     */
    public static synchronized StockController getInstance(Context context) {
        return instance;
    }


    /**
     * 查询组织权限维度信息
     *
     * @param orgid  组织ID
     * @param mHttps 回调参数
     */
    public void queryStockSummary(String orgid, AjaxCallBackWrapper mHttps) {
        // String.format ignores extra arguments but throws MissingFormatArgumentException if the
        // template has more placeholders than arguments given.
        String url = String.format(NetConstant.authorityInfoPageUrl, orgid);
        // Params are null here because every value is already in the URL.
        new VolleyManager().get(url, null, mHttps);

    }

    /**
     * 查询库存集合
     *
     * @param gdsCd        商品编码
     * @param orgId        组织Id
     * @param timeType     时间粒度
     * @param forecastType 预测类型
     * @param pageSize     分页大小
     * @param pageNo       分页号
     */
    public void queryStockForecastPage(String gdsCd, String orgId, String timeType,
                                       String forecastType, String pageSize, String pageNo, AjaxCallBackWrapper mHttps) {
        // Seven values fill the template in this order; 10 + "" is the string "10".
        String url = String.format(NetConstant.stockRankUrl, gdsCd, orgId, timeType,
                forecastType, pageSize, pageNo, 10 + "");
        new VolleyManager().get(url, null, mHttps);
    }

    /**
     * 获取库存分析界面
     */
    public void queryStockForecastByGoods(String stockCode, String goodCode, AjaxCallBackWrapper mHttps) {
        String url = String.format(NetConstant.singleStockAnalysisUrl, stockCode, goodCode);
        new VolleyManager().get(url, null, mHttps);
    }

    public void queryForecastByParams(final String timeType, final String gdsCd, final String forecastType, AjaxCallBackWrapper mHttps) {
        try {
            String url = NetConstant.singleStockForecastUrl;
            AjaxParams params = new AjaxParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timeType", timeType);
            jsonObject.put("gdsCd", gdsCd);
            jsonObject.put("forecastType", forecastType);
            // The three fields travel as one serialized JSON string under the "query" key; passing
            // null to put removes that key instead of storing null.
            params.putData("query", jsonObject.toString());
            new VolleyManager().get(url, params, mHttps);

        } catch (JSONException e) {

            // If put throws, the request is never sent and mHttps is not used.
            e.printStackTrace();
        }
    }

    public void searchForecastPage(String timeType, String gdsCd, String forecastType,
                                   String pageSize, String pageNo, AjaxCallBackWrapper mHttps) {
        try {
            String url = NetConstant.singleStockForecastDtUrl;
            AjaxParams params = new AjaxParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timeType", timeType);
            jsonObject.put("gdsCd", gdsCd);
            jsonObject.put("forecastType", forecastType);
            jsonObject.put("state", pageSize);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", 10 + "");
            // Uses the same JSON-in-one-parameter scheme as queryForecastByParams, but under the
            // "search" key.
            params.putData("search", jsonObject.toString());
            new VolleyManager().get(url, params, mHttps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
