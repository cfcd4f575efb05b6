/*
 * Sends one blocking HTTP POST per call and reports the result through an optional callback. The
 * caller builds an instance with the URL, chains the setters, then calls postRequest. postRequest
 * gets a configured connection from buildHttpConnection, writes the body, reads the whole response
 * and sorts the status into onSuccess or onFailure. Thrown errors go to the callback with code -1
 * and also to the exception callback held by GalveDorManager.
 */
package com.galvedor.lib.utils;

import android.text.TextUtils;

import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxException;
import com.galvedor.lib.inter.YxExceptionCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class YxHttpUtils {
    private static final String TAG = "YxHttpUtils";

    private String url;
    private String body;
    private int readTimeout = 5000; // 单位 : 毫秒
    private int connectTimeout = 5000; // 单位 : 毫秒
    /**
     * Stored by reference. buildHttpConnection applies these entries after the default headers, so
     * a key such as Accept replaces the default value.
     */
    private HashMap<String, String> headMap;

    /**
     * onFailure receives either the HTTP status with its reason phrase, or -1 with a local error
     * text.
     */
    public interface HttpCallback{
        void onSuccess(String response);
        void onFailure(int responseCode, String errorMessage);
    }

    public YxHttpUtils(String url) {
        this.url = url;
    }

    /**
     * Each setter returns this so calls chain, e.g. new
     * YxHttpUtils(u).setBody(json).setReadTimeout(10000).postRequest(cb); values are read only
     * when postRequest runs.
     */
    public YxHttpUtils setBody(String body) {
        this.body = body;
        return this;
    }

    public YxHttpUtils setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public YxHttpUtils setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public YxHttpUtils setHead(HashMap<String, String> headMap) {
        this.headMap = headMap;
        return this;
    }

    public void postRequest() {
        postRequest(null);
    }

    /**
     * Runs on the caller's thread until the exchange ends or a timeout fires; on Android a
     * main-thread call throws NetworkOnMainThreadException, which the catch block turns into
     * onFailure(-1, ...).
     */
    public void postRequest(HttpCallback httpCallback) {
        try {
            // With an empty or null url and no callback, this returns without logging.
            if (TextUtils.isEmpty(url)) {
                if (httpCallback != null) {
                    httpCallback.onFailure(-1, "url 为空");
                    YxLogUtils.e(TAG, "[postRequest] url 为空");
                }
                return;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("[postRequest] Http 请求数据").append('\n');
            sb.append("url : ").append(url).append('\n');
            sb.append("Head : ").append(null == headMap ? "head is null" : headMap.toString()).append('\n');
            sb.append("Body : ").append(TextUtils.isEmpty(body) ? "content is null" : body);
            YxLogUtils.i(TAG, sb.toString());
            HttpURLConnection httpURLConnection = buildHttpConnection();
            if (null == httpURLConnection) {
                YxLogUtils.e(TAG, "[postRequest] url = " + url + '\n' + "无法创建 HttpURLConnection 连接");

                if (httpCallback != null) {
                    httpCallback.onFailure(-1, "无法创建 HttpURLConnection 连接");
                }
                return;
            }
            // Must be set before getOutputStream, which opens the connection.
            httpURLConnection.setRequestMethod("POST");

            // With no body nothing is written, and the request goes out when getInputStream
            // connects.
            if (!TextUtils.isEmpty(body)) {
                PrintWriter printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                printWriter.print(body);
                printWriter.flush();
                printWriter.close();
            }

            // getInputStream throws for statuses of 400 and above, so those reach the catch block
            // and are reported as -1 rather than their status.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            // readLine drops line breaks, so a body of "a\nb" is delivered as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            int responseCode = httpURLConnection.getResponseCode();
            String responseMessage = httpURLConnection.getResponseMessage();
            String serverResponseMessage = stringBuilder.toString();

            YxLogUtils.i(TAG, "[postRequest] Http 请求结果" + '\n' + "url : " + url + '\n'
                    + "responseCode : " + responseCode + '\n'
                    + "responseMessage : " + responseMessage + '\n'
                    + "serverResponseMessage : " + serverResponseMessage);
            if (httpCallback != null) {
                // A status whose decimal text begins with 2 counts as success, e.g. 200 or 204.
                if (String.valueOf(responseCode).startsWith("2")) {
                    httpCallback.onSuccess(serverResponseMessage);
                } else {
                    httpCallback.onFailure(responseCode,responseMessage);
                }
            }

        } catch (Throwable throwable) {
            // Because Throwable is caught, an exception thrown by onSuccess also ends here and
            // leads to an onFailure call.
            YxLogUtils.e(TAG, "[postRequest] url = " + url + '\n'
                    + "网络连接发生错误：" + throwable);

            if (httpCallback != null) {
                httpCallback.onFailure(-1,"网络连接发生错误：" + throwable);
            }

            // Read from a static field at failure time and skipped when unset.
            YxExceptionCallback exceptionCallback = GalveDorManager.exceptionCallback;
            if (null != exceptionCallback) {
                exceptionCallback.callback(new YxException("YxHttpUtils.postRequest", throwable.toString()));
            }

        }
    }

    private HttpURLConnection buildHttpConnection() throws IOException{
        // A malformed url throws MalformedURLException here, which postRequest's catch block
        // handles.
        URL yxURL = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) yxURL.openConnection();
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setReadTimeout(readTimeout);
        httpURLConnection.setConnectTimeout(connectTimeout);
        httpURLConnection.setRequestProperty("connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("Accept", "*/*");
        httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");

        if (null != headMap) {
            for (Map.Entry<String, String> entry : headMap.entrySet()) {
                httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return httpURLConnection;
    }
}
