/*
 * Builds the full endpoint URLs the home module calls by prefixing fixed paths with base URLs that
 * MsopEnvConfig returns for AbsSnWisdomApplication.instance. Every value is computed once when the
 * class is first loaded, in declaration order, so the two base fields must stay above the fields
 * that use them, and a later change of environment is not picked up. Most endpoints hang off the
 * service base, the account-safety page uses its own base, and three personal pages use a third
 * base read inline. Several fields carry %s query placeholders for String.format, filled by
 * position; for example, flowAnalysisUrl takes eight values, beginDate through terCd.
 */
package com.mivaro.snwishdom.home.constants;

import com.mivaro.snwisdom.base.base.AbsSnWisdomApplication;
import com.mivaro.snwishdom.service.config.MsopEnvConfig;

/**
 * Holds only static fields, so callers read NetConstant.someUrl directly and never need an
 * instance.
 */
public class NetConstant {
    /**
     * Read during class initialisation, so AbsSnWisdomApplication.instance must already hold its
     * value when any field of this class is first touched.
     */
    private static final String msopBaseUrl = MsopEnvConfig.getInstance().getServiceUrl(AbsSnWisdomApplication.instance);
    /**
     * Kept apart from the service base because acctSafeUrl is the only field built from it.
     */
    private static final String acctSafeBaseUrl = MsopEnvConfig.getInstance().getAcctSafeBaseUrl(AbsSnWisdomApplication.instance);
    /**
     * Not final, unlike the feedback and password URLs, so other code can reassign this and the
     * other non-final URLs at runtime, while the final ones stay fixed from load.
     */
    public static String registerDeviceUrl = msopBaseUrl + "msopweb/contract/wisdomdevice/registerWisdomDevice";
    public static String destroyDeviceUrl = msopBaseUrl + "msopweb/contract/wisdomdevice/destroyWisdomDevice";
    public static final String feedbackSubmitUrl = msopBaseUrl + "msopweb/contract/wisdom/feedback/submit";
    public static final String feedbackUploadImgUrl = msopBaseUrl + "msopweb/contract/wisdom/feedback/uploadimg";
    public static final String companyInfoUrl = msopBaseUrl + "msopweb/gateway/dataAnalysis/queryCompanyInfo/query";
    /**
     * Appending an empty string leaves this equal to msopBaseUrl itself.
     */
    public static final String msopRootUrl = msopBaseUrl + "";
    public static final String confListUrl = msopBaseUrl + "msopweb/contract/wisdom/conf/list";
    public static final String modifyPassSmsQueryUrl = msopBaseUrl + "msopweb/contract/wisdom/pass/modifyPass/smsQuery";
    public static final String modifyPassSmsCheckUrl = msopBaseUrl + "msopweb/contract/wisdom/pass/modifyPass/smsCheck";
    public static final String modifyPassConfirmUrl = msopBaseUrl + "msopweb/contract/wisdom/pass/modifyPass/confirm";
    public static final String secretKeyUrl = msopBaseUrl + "msopweb/contract/wisdom/pass/secretKey";

    /**
     * This coredata group shares the contract/wisdom/coredata path and differs only in the final
     * query name.
     */
    public static String payAmntTrendUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/queryPayAmntTrend";
    public static String dataReportUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/queryDataReport";
    public static String coreOverViewUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/queryCoreOverView";
    public static String topDataUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/queryTopData";
    public static String coreDataUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/queryCoreData";
    public static String brandOverViewUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/queryBrandOverView";

    public static String coreTargetUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/queryCoreTarget";
    public static String competeTopDataUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/queryCompeteTopData";
    /**
     * These gateway/wisdomLoad endpoints use a different path prefix from the contract ones above
     * them.
     */
    public static String brandOrGoodsUrl = msopBaseUrl + "msopweb/gateway/wisdomLoad/brandOrGoods/query";
    public static String brandOrGdsMonitorUrl = msopBaseUrl + "msopweb/gateway/wisdomLoad/brandOrGdsMonitor/query";
    public static String searchBrandOrGdsUrl = msopBaseUrl + "msopweb/gateway/wisdomLoad/searchBrandOrGds/query";
    public static String configurationManagementUrl = msopBaseUrl + "msopweb/gateway/wisdomLoad/configurationManagement/query";

    public static String industryLossUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/queryIndustryLoss";
    public static String gdsLossTopUrl = msopBaseUrl + "msopweb/contract/wisdom/gdsLoss/top";
    public static String gdsLossFlowTopUrl = msopBaseUrl + "msopweb/contract/wisdom/gdsLoss/flowTop";
    public static String gdsLossDetailUrl = msopBaseUrl + "msopweb/contract/wisdom/gdsLoss/detail";


    /**
     * Holds the same string as authorityInfoExUrl further down, so either field reaches the same
     * endpoint.
     */
    public static String authorityInfoUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/authorityInfoEx";
    public static String saleRankUrl = msopBaseUrl + "msopweb/contract/wisdom/analysis/querySaleRank";
    public static String saleChlDistUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/querySaleChlDistNew";
    public static String saleAreaDistrictUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/querySaleAreaDistrict";
    public static String salePriceDistUrl = msopBaseUrl + "msopweb/contract/wisdom/analysis/querySalePriceDist";

    //区域列表
    public static String districtUrl = msopBaseUrl + "msopweb/gateway/wisdomLoad/district/query";
    //流量分析汇总信息
    public static String flowAnalysisUrl = msopBaseUrl + "msopweb/contract/wisdom/analysis/queryFlowAnalysis?beginDate=%s&endDate=%s&timeType=%s&chCd=%s&brandCd=%s&deptCd=%s&l2GdsGroupCd=%s&terCd=%s";
    //流量分析：商品流量排行分页查询
    public static String singleFlowRankPagedUrl = msopBaseUrl + "msopweb/contract/wisdom/analysis/querySingleFlowRank?beginDate=%s&endDate=%s&timeType=%s&chCd=%s&brandCd=%s&deptCd=%s&l2GdsGroupCd=%s&orderBy=%s&terCd=%s&pageNo=%s&pageSize=%s";
    //流量分布详情
    public static String singleFlowAnalysisUrl = msopBaseUrl + "msopweb/contract/wisdom/analysis/querySingleFlowAnalysis?beginDate=%s&endDate=%s&timeType=%s&chCd=%s&brandCd=%s&deptCd=%s&l2GdsGroupCd=%s&queryType=%s&terCd=%s&gdsCd=%s";
    // 单品搜索
    public static String searchGdsUrl = msopBaseUrl + "msopweb/gateway/wisdomLoad/searchGds/query";
    public static String authorityInfoExUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/authorityInfoEx";
    /**
     * Uses the same path as authorityInfoExUrl plus one %s for pageType. String.format throws if
     * no argument is given and ignores any extra arguments, and the value is inserted exactly as
     * passed, with no URL encoding.
     */
    public static String authorityInfoPageUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/authorityInfoEx?pageType=%s";

    //库存分析：单品库存排行
    public static String stockRankUrl = msopBaseUrl + "msopweb/contract/wisdom/analysis/queryStockRank?timeType=%s&brandCd=%s&deptCd=%s&l2GdsGroupCd=%s&orderBy=%s&pageNo=%s&pageSize=%s";
    //单品库存分析
    public static String singleStockAnalysisUrl = msopBaseUrl + "msopweb/contract/wisdom/analysis/querySingleStockAnalysis?timeType=%s&gdsCd=%s";
    //本地补货列表
    public static String singleStockForecastUrl = msopBaseUrl + "msopweb/gateway/wisdomLoad/singleStockForecast/query";
    //本地补货详情
    public static String singleStockForecastDtUrl = msopBaseUrl + "msopweb/gateway/wisdomLoad/singleStockForecastDt/query";


    /**
     * Like the coredata group above, this reuses the contract/wisdom/coredata prefix, and
     * b2bCloudUrl below does the same.
     */
    public static String allSaleChlDistUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/queryAllSaleChlDist";
    public static String b2bCloudUrl = msopBaseUrl + "msopweb/contract/wisdom/coredata/queryB2BCloud";

    /**
     * These three page URLs read getEkunpengUrl separately, not through a cached base field, so
     * each line calls MsopEnvConfig on its own.
     */
    public static String noHeadPrivacyUrl = MsopEnvConfig.getInstance().getEkunpengUrl(AbsSnWisdomApplication.instance) + "zhidaokp/personal/noheadprivacy";
    public static String snzdLicenseUrl = MsopEnvConfig.getInstance().getEkunpengUrl(AbsSnWisdomApplication.instance) + "zhidaokp/personal/snzdLicense";
    public static String personalVeriUrl = MsopEnvConfig.getInstance().getEkunpengUrl(AbsSnWisdomApplication.instance) + "zhidaokp/personal/personalVeri";
    /**
     * Only this field is built from acctSafeBaseUrl, and its path carries no msopweb prefix.
     */
    public static String acctSafeUrl = acctSafeBaseUrl + "wapAcctSafe/toAcctSafe.action";

    /**
     * Final, like the feedback and password endpoints, so these agreement URLs cannot be
     * reassigned after the class loads.
     */
    public static final String agreementQueryUrl = msopBaseUrl + "msopweb/contract/agreement/query";
    public static final String agreementUpdateUrl = msopBaseUrl + "msopweb/contract/agreement/update";
}
