/*
 * Turns a location lookup's reply into a StatisticsService.setLocation call: province and city
 * with code "1" on success, otherwise an empty location with a numeric code.
 */
package analytics.util;

import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;

import app.stats.task.StatisticsService;
import app.callback.ResultCallback;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收定位响应
 */
public final class LocationResponseHandler implements ResultCallback {

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject root = new JSONObject(responseBody);
            String province;
            String city;
            // Only status 1 counts as located; any other status reports "107", while a body that
            // fails to parse, or lacks either name, is only reported as an error.
            if (root.optInt("status") == 1) {

                province = root.getString("provinceName");
                // A missing or literal "null" province becomes empty, and a trailing 省 is cut, so
                // 广东省 is passed as 广东.
                if (TextUtils.isEmpty(province) || "null".equals(province)) {
                    province = "";
                } else if (province.endsWith("省")) {
                    province = province.substring(0, province.length() - 1);
                }
                city = root.getString("cityName");
                city = MapUtils.stripCitySuffix(city);
                MapUtils.logDebug("定位成功：province:" + province + "，city:" + city);
                StatisticsService.getInstance().setLocation("", "", province, city, "", "", "1");
            } else {
                StatisticsService.getInstance().setLocation("", "", "", "", "", "", "107");
            }
        } catch (Exception e) {
            MapUtils.reportError("MyLocationManager", e, false);
        }

        // The busy flag is cleared after every success callback, parsed or not; onFailure leaves
        // it alone.
        MapUtils.locationBusy = false;
    }

    @Override
    public void onFailure(int statusCode, Throwable error) {
        String callbackErrorCode;
        // A positive status means the server answered, so it outranks the error type; the timeout
        // and unknown-host checks come before IOException because each of those types would also
        // match that branch.
        if (statusCode > 0) {
            callbackErrorCode = "197";
        } else if (error instanceof UnknownHostException) {
            callbackErrorCode = "101";
        } else if (error instanceof SocketTimeoutException) {
            callbackErrorCode = "103";
        } else if (error instanceof ConnectTimeoutException) {
            callbackErrorCode = "102";
        } else if (error instanceof IOException) {
            callbackErrorCode = "199";
        } else if (error instanceof JSONException) {
            callbackErrorCode = "198";
        } else {
            callbackErrorCode = "198";
        }
        StatisticsService.getInstance().setLocation("", "", "", "", "", "", callbackErrorCode);
        MapUtils.logVerbose("MyLocationManager", "localCode: " + callbackErrorCode);
    }
}
