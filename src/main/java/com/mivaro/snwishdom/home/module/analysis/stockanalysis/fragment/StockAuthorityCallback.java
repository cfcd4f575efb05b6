/*
 * Handles the authority summary response that starts the top-stock screen. On success it sets the
 * fragment's current date while timeType is "RT", builds the brand popup through showBrandFilter,
 * and picks the first brand and its first department category as the default filter. It then
 * writes brandCd, deptCd and groupCd and calls loadData(false). Every failure path ends in the
 * loading view's error state and makes no page query. It works by writing the fragment's
 * package-private fields directly.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.fragment;

import common.util.text.helper.StringUtils2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.supplychain.base.ibase.AbsSupplyChainActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;

import java.util.List;

/**
 * 显示默认筛选条件回调
 */

    class StockAuthorityCallback extends AjaxCallBackWrapper<AuthorityResult> {
        /**
         * The callback reads and writes this fragment's fields and views, including its loading
         * view.
         */
        final StockAnalysisTopFragment fragment;
        StockAuthorityCallback(StockAnalysisTopFragment fragment, AbsSupplyChainActivity context){
            super(context);
            this.fragment=fragment;
        }

        @Override
        public void handleErrorType(int errorType) {
            // Request failures show the generic error text, replacing any earlier server message.
            fragment.loadingView.hideAll();
            fragment.loadingView.setFailMessage(fragment.getString(R.string.home_error_msg));
            fragment.loadingView.showError();
        }

        @Override
        @SuppressLint("")
        public void handleResult(AuthorityResult authorityResult) {
            if (authorityResult == null) {
                fragment.loadingView.showError();
                return;
            }
            String returnFlag = authorityResult.getReturnFlag();
            if (TextUtils.isEmpty(returnFlag)) {
                fragment.loadingView.showError();
            } else if ("Y".equalsIgnoreCase(returnFlag)) {

                // The date label is rewritten only in RT mode; MapUtils.reformatDate turns the
                // yyyyMMdd value into yyyy/MM/dd.
                if ("RT".equals(fragment.timeType)) {
                    fragment.currentDate = MapUtils.reformatDate("yyyyMMdd", "yyyy/MM/dd", authorityResult.getCurrentDate());
                    fragment.dateFilterText.setText(StringUtils2.newBuilder(fragment.getString(R.string.home_real_time) + "(").append(fragment.currentDate).append(")").toString());
                }

                List<AuthorityBrandBean> authorityInfoList = authorityResult.getAuthorityInfoList();
                // The defaults below read index 0 of the brand list and of its department list, so
                // both must be non-empty; otherwise the brand filter is made unclickable and an
                // error is shown.
                if (authorityInfoList == null || authorityInfoList.size() == 0
                        || authorityInfoList.get(0).getDeptCates() == null || authorityInfoList.get(0).getDeptCates().isEmpty()) {
                    fragment.brandFilterLayout.setClickable(false);
                    fragment.loadingView.setFailMessage(fragment.getString(R.string.home_analysis_error_05));
                    fragment.loadingView.showError();
                    return;
                }
                fragment.brandFilterLayout.setClickable(true);
                // The popup is built from the full list, and the default label and codes below
                // come from its first entries.
                fragment.showBrandFilter(authorityInfoList);        //设置品牌筛选默认选中第一个品牌

                StringBuilder builder = new StringBuilder();
                builder.append(authorityInfoList.get(0).getBrandNm()).append("-")
                        .append(authorityInfoList.get(0).getDeptCates().get(0).getDeptNm()).append("-")
                        .append(authorityInfoList.get(0).getDeptCates().get(0).getL2GdsGroupNm());
                fragment.brandFilterText.setText(builder.toString());

                // The codes come from the same first brand and first department entry as the
                // label, so the shown filter and the query match.
                fragment.brandCd = authorityInfoList.get(0).getBrandCd();
                fragment.deptCd = authorityInfoList.get(0).getDeptCates().get(0).getDeptCd();
                fragment.groupCd = authorityInfoList.get(0).getDeptCates().get(0).getL2GdsGroupCd();
                // The first page query, started only after the defaults are in place.
                fragment.loadData(false);
            } else {
                String errorMsg = authorityResult.getErrorMsg();
                // Uses the same long-message rule as the page callback: only messages over 16
                // characters go through the StringUtils2 split at offset 15, and an empty message
                // falls back to the no-data text.
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                    StringBuilder builder = new StringBuilder();
                    errorMsg = StringUtils2.appendRemainder(errorMsg, 15,
                            StringUtils2.appendSubstring(errorMsg, 0, 15, builder, ""), builder);
                }
                fragment.loadingView.setFailMessage(
                        TextUtils.isEmpty(errorMsg) ? fragment.getString(R.string.home_error_no_data) : errorMsg);
                fragment.loadingView.showError();
            }
        }
    }
