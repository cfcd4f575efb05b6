/*
 * Turns a JSON string passed in from native code into custom "PEERRecord" entries handed to
 * CloudytraceStatisticsProcessor.setCustomData. Nothing is recorded when the custom sampling ratio
 * is 0. A JSON array becomes one entry per non-empty object, and a single JSON object becomes one
 * entry. Exceptions, including malformed JSON, are reported and swallowed.
 */
package com.mivaro.statistics.p2p;

import common.util.text.helper.StringUtils2;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import app.stats.task.StatisticsService;
import app.sampling.SamplingConfig;
import sdk.stats.core.json.JsonType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * P2P结果上报提供类
 * 
 */
public class P2pProvider
{
	/**
	 * C调Java用Java静态方法去处理
	 */
	public static void deliverListenResult(String flag)
	{
		MapUtils.logDebug(StringUtils2.concat("P2pProvider, Call From C Java Static Method flag=", flag), new Object[0]);
		try
		{
			// settings is used without a null check; a null here throws and is reported by the
			// catch below.
			SamplingConfig settings = StatisticsService.getInstance().getSettings();
			if (settings.customRatio == 0)//0-表示自定义采集不采样
			{
				MapUtils.logWarn("P2pProvider, 自定义采集采样率为0，无需采集", new Object[0]);
				return;
			}
			// Input that is neither an array nor an object matches no branch and is silently
			// ignored.
			JsonType type = MapUtils.jsonTypeOf(flag);
			
			if (JsonType.JSON_TYPE_ARRAY == type)
			{
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				JSONArray jsonArray;
		        jsonArray = new JSONArray(flag);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject dataJsonObj = jsonArray.getJSONObject(i);
					list.add(MapUtils.jsonToMap(dataJsonObj.toString()));
				}
				MapUtils.logDebug("P2pProvider, deliverListenResult, list = " + list, new Object[0]);
				for (int i=0; i < list.size(); i++) {
					Map<String, Object> map = list.get(i);
					if (null == map || 0 == map.size()) continue;
					// Only the last list entry passes true for both flags. For example, with three
					// objects, entries 0 and 1 pass false,false and entry 2 passes true,true. If
					// the last map is empty it is skipped, so no entry passes true.
					if (i == (list.size()-1)) {
						CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord", map, true, true);
					} else {
						CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord", map, false, false);
					}
				}
			}
			else if (JsonType.JSON_TYPE_OBJECT == type)
			{
				Map<String, Object> map = MapUtils.jsonToMap(flag);
				MapUtils.logDebug("P2pProvider, deliverListenResult, map = " + map, new Object[0]);
				// A single object passes false then true, a different flag pair from the last
				// array element.
				CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord", map, false, true);
			}
		}
		catch (Exception e)
		{
			MapUtils.reportError("deliverListenResult Exception", e, false);
		}
	}
}
