/*
 * Builds the parameters for each cockpit data request and sends it through a new VolleyManager,
 * handing the caller's AjaxCallBackWrapper to that manager. Only requestPageData uses GET, with
 * its single input placed in the URL. The other five methods POST an AjaxParams of string keys to
 * different NetConstant URLs. The methods return nothing, so results reach the caller only through
 * the wrapper. One shared instance is used, and it holds no state between calls.
 */
package com.mivaro.snwishdom.home.module.cockpit.controller;

import android.content.Context;

import com.mivaro.openplatform.sdk.net.VolleyManager;
import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.analysis.util.AnalysisPageType;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

/**
 * 请求后台数据的类
 */

public class HouseController {

    /**
     * Created eagerly when the class loads, so the single instance exists before any getInstance
     * call.
     */
    private static final HouseController instance = new HouseController();

    private HouseController() {
    }

    /**
     * The context is ignored and every call returns the same object, so any context, including
     * null, gives the same result; the field is already set, so the lock guards nothing here.
     */
    public static synchronized HouseController getInstance(Context context) {
        return instance;
    }

    // 取页面权限
    public void requestPageData(AnalysisPageType type, AjaxCallBackWrapper wrapper) {
        // The enum constant's name is converted by Utility.toUrlParam and placed into the page URL
        // format string.
        String url = String.format(NetConstant.authorityInfoPageUrl, Utility.toUrlParam(type.name()));
        // A fresh manager is created per request here and in every method below; none is cached on
        // the controller.
        VolleyManager manager = new VolleyManager();
        manager.get(url, null, wrapper);
    }

    // 请求年度销售额
    public void requestYearlyData(String brandCd, String deptCd, String l2GdsGroupCd, String year, AjaxCallBackWrapper wrapper) {
        // Arguments are stored exactly as given, null included; no defaults are filled in here.
        AjaxParams params = new AjaxParams();
        params.putData("brandCd", brandCd);
        params.putData("deptCd", deptCd);
        params.putData("l2GdsGroupCd", l2GdsGroupCd);
        params.putData("year", year);
        VolleyManager manager = new VolleyManager();
        manager.post(NetConstant.payAmntTrendUrl, params, wrapper);
    }

    // 请求月度数据报表
    public void requestMonthlyData(String brandCd, String deptCd, String l2GdsGroupCd, String year, String month, AjaxCallBackWrapper wrapper) {
        // Same four keys as the yearly request plus month, sent to the report URL instead.
        AjaxParams params = new AjaxParams();
        params.putData("brandCd", brandCd);
        params.putData("deptCd", deptCd);
        params.putData("l2GdsGroupCd", l2GdsGroupCd);
        params.putData("year", year);
        params.putData("month", month);
        VolleyManager manager = new VolleyManager();
        manager.post(NetConstant.dataReportUrl, params, wrapper);
    }
    /**
     * 获取销售核心概述
     */
    public void requestSalesSummary(String beginDate, String endDate, String beginCmpDate, String endCmpDate, String timeType, String chCd, String terCd, String brandCd, String deptCd, String l2GdsGroupCd, AjaxCallBackWrapper wrapper) {
        // This ten-key filter set is repeated in both ranking methods below, which add their own
        // extra keys.
        AjaxParams params = new AjaxParams();
        params.putData("beginDate", beginDate);
        params.putData("endDate", endDate);
        params.putData("beginCmpDate", beginCmpDate);
        params.putData("endCmpDate", endCmpDate);
        params.putData("timeType", timeType);
        params.putData("chCd", chCd);
        params.putData("terCd", terCd);
        params.putData("brandCd", brandCd);
        params.putData("deptCd", deptCd);
        params.putData("l2GdsGroupCd", l2GdsGroupCd);
        VolleyManager manager = new VolleyManager();
        manager.post(NetConstant.coreOverViewUrl, params, wrapper);
    }

    /**
     * 获取销售top排行
     */
    public void requestSalesRanking(String beginDate, String endDate, String beginCmpDate, String endCmpDate, String timeType, String chCd, String terCd, String brandCd, String deptCd, String l2GdsGroupCd, String targetType, String orderBy, AjaxCallBackWrapper wrapper) {
        AjaxParams params = new AjaxParams();
        params.putData("beginDate", beginDate); //开始日期
        params.putData("endDate", endDate);     //结束日期
        params.putData("beginCmpDate", beginCmpDate);//开始比较日期
        params.putData("endCmpDate", endCmpDate);    //结束比较日期
        params.putData("timeType", timeType);//日期类型
        params.putData("chCd", chCd);           // 渠道Code
        params.putData("terCd", terCd);         // 终端Code
        params.putData("brandCd", brandCd);     // 品牌Code
        params.putData("deptCd", deptCd);       // 品类Code
        params.putData("l2GdsGroupCd", l2GdsGroupCd); // l2GdsGroupCd
        // targetType and orderBy are forwarded without checking their values.
        params.putData("targetType", targetType);
        params.putData("orderBy", orderBy);
        VolleyManager manager = new VolleyManager();
        manager.post(NetConstant.topDataUrl, params, wrapper);
    }

    /**
     * 获取当前选中时间范围内热销品牌品类
     */
    public void requestFilteredSalesRanking(String beginDate, String endDate, String beginCmpDate, String endCmpDate, String timeType, String chCd, String terCd, String brandCd, String deptCd, String l2GdsGroupCd, String targetType, AjaxCallBackWrapper wrapper) {
        AjaxParams params = new AjaxParams();
        params.putData("beginDate", beginDate); //开始日期
        params.putData("endDate", endDate);     //结束日期
        params.putData("beginCmpDate", beginCmpDate);//开始比较日期
        params.putData("endCmpDate", endCmpDate);    //结束比较日期
        params.putData("timeType", timeType);//日期类型
        params.putData("chCd", chCd);           // 渠道Code
        params.putData("terCd", terCd);         // 终端Code
        // "CoreAll" 表示全部，发送空值
        params.putData("brandCd", "CoreAll".equals(brandCd) ? "" : brandCd);     // 品牌Code
        // The blanking is null-safe because equals is called on the literal, so a null code is
        // passed through as null. For example, deptCd "CoreAll" becomes "" while "A1" stays "A1".
        // Only this method maps "CoreAll"; the other methods send it verbatim.
        params.putData("deptCd", "CoreAll".equals(deptCd) ? "" : deptCd);       // 品类Code
        params.putData("l2GdsGroupCd", "CoreAll".equals(l2GdsGroupCd) ? "" : l2GdsGroupCd); // l2GdsGroupCd
        // No orderBy key is sent here, unlike requestSalesRanking.
        params.putData("targetType", targetType);

        VolleyManager manager = new VolleyManager();
        // Posts to coreDataUrl, not the topDataUrl used by requestSalesRanking, even though the
        // keys mostly match.
        manager.post(NetConstant.coreDataUrl, params, wrapper);
    }
}
