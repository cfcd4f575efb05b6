/*
 * Holds static values shared across the app: an environment enum, a node name and the base address
 * for server calls. The static block runs once, on the first use of the class, and sets baseUrl to
 * a fixed address after calling the environment config with the application context. That call
 * reads AbsSupplyChainApplication.instance, so this class must not be touched while that field is
 * null. A null there throws during class initialization, which surfaces as
 * ExceptionInInitializerError and then as NoClassDefFoundError on each later use.
 */
package com.mivaro.snwisdom.util;

import com.mivaro.snwishdom.service.config.MsopEnvConfig;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainApplication;

public class Constant {

    /**
     * PRE 预发环境，SIT，测试环境, PRD,生产环境
     * */
    public static enum Config{
        /**
         * Declaration order fixes ordinal() and values(): SIT is 0, PRE 1, PRD 2 and XGPRE 3, so
         * reordering changes any code that stores or compares ordinals.
         */
        SIT,PRE,PRD,XGPRE;
    }

    /**
     * Public, static and not final, so any class can reassign it and every later reader sees the
     * new value.
     */
    public static String serverNode = "node";

    /**
     * Has no initializer here and is not final. Reading Constant.baseUrl from another class first
     * triggers the static block, so such reads get the assigned address rather than null.
     */
    public static String baseUrl;

    static {
        // 当前环境
        Config serverType = Config.PRD;
        // 环境配置地址的返回值未被使用，固定使用下面的地址
        MsopEnvConfig.getInstance().getWebUrl(AbsSupplyChainApplication.instance.getApplicationContext());
        // The address ends in a slash, so relative paths joined to it are written without a
        // leading one: baseUrl plus key.htm gives an address ending in /msopweb/key.htm.
        baseUrl = "https://api.example/msopweb/";
        // 拼接各接口地址，结果未被使用
        new StringBuilder()
                .append(baseUrl).append("aboutus.htm")
                .append(baseUrl).append("custview/product/recommendItemList.htm")
                .append(baseUrl).append("router/suning.custom.shopinfo.get")
                .append(baseUrl).append("router/suning.custom.workbench.query")
                .append(baseUrl).append("contract/workbench/moduleList")
                .append(baseUrl).append("contract/workbench/dataValue")
                .append(baseUrl).append("contract/console/plugincategory/plugincontinue")
                .append(baseUrl).append("router/suning.custom.workbench.dataquery")
                .append(baseUrl).append("router/suning.custom.messagetype.query")
                .append(baseUrl).append("router/suning.custom.workbench.dataupdata")
                .append(baseUrl).append("router/suning.custom.messagetype.update")
                .append(baseUrl).append("router/suning.custom.announcement.query")
                .append(baseUrl).append("router/suning.custom.message.update")
                .append(baseUrl).append("contract/announcement/queryAnnouncementCategory")
                .append(baseUrl).append("contract/pc/message/query.action")
                .append(baseUrl).append("router/suning.custom.workbench.feedback")
                .append(baseUrl).append("contract/feedback/upload")
                .append(baseUrl).append("router/suning.custom.workbench.grayupdate")
                .append(baseUrl).append("router/suning.custom.workbench.welcomepagecheck")
                .append(baseUrl).append("router/suning.custom.bindPhone.get")
                .append(baseUrl).append("router/suning.custom.verifyCode.get")
                .append(baseUrl).append("router/suning.custom.verifyCode.newCheck")
                .append(baseUrl).append("contract/wisdomdevice/registerWisdomDevice")
                .append(baseUrl).append("contract/wisdomdevice/destroyWisdomDevice")
                .append(baseUrl).append("custview/transaction/queryCustomerList.htm?customerNo=")
                .append(baseUrl).append("router/suning.custom.workbench.pluginquery")
                .append(baseUrl).append("router/suning.custom.workbench.pluginupdate")
                .append(baseUrl).append("router/suning.custom.qrscan.login")
                .append(baseUrl).append("router/suning.custom.qrscan.authorize")
                .append(baseUrl).append("checkLogin.action")
                .append(baseUrl).append("router/suning.custom.apploginmsg.query")
                .append(baseUrl).append("router/suning.custom.apploginmsg.confirm")
                .append(baseUrl).append("router/suning.custom.security.queryTrustDevice")
                .append(baseUrl).append("router/suning.custom.security.delTrustDevice")
                .append(baseUrl).append("key.htm")
                .append(baseUrl).append("license.html")
                .append(baseUrl).append("functionintro.html")
                .append(baseUrl).append("contract/transaction/queryDeliveryInfo/")
                .append(baseUrl).append("contract/transaction/changefee/")
                .append(baseUrl).append("contract/transaction/receivingInfo/queryReceivingInfo/")
                .append(baseUrl).append("contract/transaction/receivingInfo/queryTransArea/")
                .append(baseUrl).append("contract/transaction/receivingInfo/saveModifyInfo/")
                .append(baseUrl).append("contract/transaction/getLogisticInfo/")
                .append(baseUrl).append("contract/express/queryExpressCompanyByExpressNo/")
                .append(baseUrl).append("contract/transaction/delayinfo/")
                .append(baseUrl).append("contract/transaction/delay/")
                .append(baseUrl).append("contract/transaction/declareInfo/")
                .append(baseUrl).append("contract/transaction/declare/")
                .append(baseUrl).append("contract/transaction/modifyTradeMemo/")
                .append(baseUrl).append("contract/transaction/order/getOrderList/")
                .append(baseUrl).append("contract/transaction/order/getOrderDetail/")
                .append(baseUrl).append("gateway/happyShop/pgGroupDetail/query")
                .append(baseUrl).append("contract/transaction/queryExpressCompany/")
                .append(baseUrl).append("contract/transaction/delivery")
                .append(baseUrl).append("contract/transaction/hwgdelivery/")
                .append(baseUrl).append("contract/return/rejectRefundOrReturn/")
                .append(baseUrl).append("contract/return/getAgreeSwlReturnOrChangeInfo/")
                .append(baseUrl).append("contract/return/agreeSwlReturnOrChange/")
                .append(baseUrl).append("contract/return/agreeToReturn/")
                .append(baseUrl).append("contract/return/queryReturnAddress/")
                .append(baseUrl).append("contract/refund/info/")
                .append(baseUrl).append("contract/refund/queryRefundList/")
                .append(baseUrl).append("contract/refundswl/queryReturnList/")
                .append(baseUrl).append("contract/refundswl/info/")
                .append(baseUrl).append("contract/comment/queryCommentList/")
                .append(baseUrl).append("contract/comment/addReply/")
                .append(baseUrl).append("contract/complaint/queryComplaintList/")
                .append(baseUrl).append("custview/service/refundDetailInfo.htm?orderCode={0}&applyTime={1}&commodityCode={2}")
                .append(baseUrl).append("contract/complaint/addComplaintHandle/")
                .append(baseUrl).append("contract/complaint/queryComplaintDetail/")
                .append(baseUrl).append("contract/brandBusiness/queryBrandAuth/")
                .append(baseUrl).append("contract/brandBusiness/queryHotInfo/")
                .append(baseUrl).append("contract/brandBusiness/queryGdsDetailAnalysis/")
                .append(baseUrl).append("contract/brandBusiness/querySaleAmntPlan/")
                .append(baseUrl).append("contract/brandBusiness/saveSaleAmntPlan/")
                .append(baseUrl).append("contract/brandBusiness/queryRTBrandKpi")
                .append(baseUrl).append("contract/brandBusiness/queryRealTimeTop5")
                .append(baseUrl).append("contract/offlineproduct/queryPhysicalShops")
                .append(baseUrl).append("contract/onlineProduct/queryItemList/")
                .append(baseUrl).append("contract/onlineProduct/querySubItemList/")
                .append(baseUrl).append("contract/onlineProduct/addShelves")
                .append(baseUrl).append("contract/onlineProduct/moveShelves")
                .append(baseUrl).append("contract/onlineProduct/batchUpdateProduct/")
                .append(baseUrl).append("contract/custview/Revision/modify")
                .append(baseUrl).append("contract/onlineProduct/modifySingleProductDetail")
                .append(baseUrl).append("contract/onlineProduct/modifymultiplyProductDetail")
                .append(baseUrl).append("contract/onlineProduct/modifyCmTitle/")
                .append(baseUrl).append("gateway/numberOfPeople/modifyNumber/modify")
                .append(baseUrl).append("contract/onlineProduct/modifyProductPrice/")
                .append(baseUrl).append("contract/onlineProduct/modifySWInvNum/")
                .append(baseUrl).append("contract/onlineProduct/modifyMWInvNum/")
                .append(baseUrl).append("contract/onlineProduct/querySubProductDeatilAction/")
                .append(baseUrl).append("contract/onlineProduct/batchUpdateActionDetail/")
                .append(baseUrl).append("contract/onlineProduct/findProductInvNum/")
                .append(baseUrl).append("contract/onlineProduct/getProductInfo/")
                .append(baseUrl).append("gateway/popGoods/queryProdBindInfo/query")
                .append(baseUrl).append("gateway/popGoods/queryComboInfo/query")
                .append(baseUrl).append("contract/virtualRecharge/queryNumGroup/")
                .append(baseUrl).append("gateway/popGoods/queryChargeInfo/query")
                .append(baseUrl).append("contract/brandBusiness/queryBrandHotTOP10/")
                .append(baseUrl).append("contract/brandBusiness/queryGoodsHotTOP10/")
                .append(baseUrl).append("contract/brandBusiness/selectContentInfo/")
                .append(baseUrl).append("custview/launch/addLaunch.action?uuid={0}")
                .append(baseUrl).append("contract/console/queryDisplay")
                .append(baseUrl).append("contract/console/revertStatus/1")
                .append(baseUrl).append("contract/data/queryShopRuntimeData")
                .append(baseUrl).append("contract/data/queryFlowAnalysisData?")
                .append(baseUrl).append("contract/data/getShopAreaDistQuota/")
                .append(baseUrl).append("contract/data/saleList/")
                .append(baseUrl).append("contract/data/shopQuotaTimeTrend/")
                .append(baseUrl).append("contract/data/queryShopCore/")
                .append(baseUrl).append("contract/data/queryCateDetail?")
                .append(baseUrl).append("contract/data/queryBuyerAnalysis/")
                .append(baseUrl).append("contract/data/queryVendorPrivilege")
                .append(baseUrl).append("contract/data/queryHotGds")
                .append(baseUrl).append("contract/data/queryHotShop")
                .append(baseUrl).append("contract/feedback/index.htm")
                .append(baseUrl).append("contract/message/queryMessageTypeSub/")
                .append(baseUrl).append("contract/message/queryMessageTypeSet/")
                .append(baseUrl).append("contract/message/setMessageType/")
                .append(baseUrl).append("contract/transaction/remindpay/")
                .append(baseUrl).append("contract/transaction/queryRemindPayDetail/")
                .append(baseUrl).append("contract/transaction/order/close/")
                .append(baseUrl).append("contract/virtualRecharge/queryCardInfo/")
                .toString();
    }
}
