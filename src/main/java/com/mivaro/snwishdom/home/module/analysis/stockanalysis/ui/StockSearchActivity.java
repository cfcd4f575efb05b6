/*
 * Reuses the traffic single-goods search screen for stock analysis. Brand, department and query
 * type are read straight from plain intent extras instead of a serialized request. A tapped goods
 * is sent to one of two stock pages instead of being posted back as an event.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.ui;

import android.os.Bundle;

import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.search.TrafficSearchList;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.ui.TrafficSearchActivity;

/**
 * description: 库存单品搜索页。"mType" 为 "index" 时选中商品打开单品指标页，否则打开库存预测页；
 * 其余条件（品牌、部门、日期）原样带过去。
 */
public class StockSearchActivity extends TrafficSearchActivity {

    @Override
    protected String getDeptCd() {
        return getIntent().getStringExtra("deptCd");
    }

    @Override
    protected String getBrandCd() {
        return getIntent().getStringExtra("brandCd");
    }

    @Override
    protected String getQueryType() {
        // The mType extra does two jobs: it scopes the search request and, in onGoodsSelected,
        // picks the page to open.
        return getIntent().getStringExtra("mType");
    }

    @Override
    protected void onGoodsSelected(TrafficSearchList goods) {
        // Copies the incoming extras rather than reusing them, then adds the goods code, name and
        // picture on top; an intent without extras starts from an empty bundle.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        bundle.putString("gdsCd", goods.getGdsCd());
        bundle.putString("gdsNm", goods.getGdsNm());
        bundle.putString("gdsPic", goods.getGdsPic());
        if ("index".equals(getQueryType())) {
            openActivity(StockAnalysisIndexActivity.class, bundle);
        } else {
            openActivity(StockAnalysisForecastActivity.class, bundle);
        }
        finishActivity();
    }
}
