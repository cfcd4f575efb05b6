/*
 * Records per-request HTTP statistics as an OkHttp interceptor. It gets an entry from
 * HttpStatsRecorder, tags the request with a fresh trace id, stores request details and timing,
 * and records status, headers and length after the call. Every path that gets an entry ends in one
 * finishHttpEntry call, passing null on success or the thrown error.
 */
package net.lorrivex;

import android.text.TextUtils;

import com.mivaro.statistics.beans.HttpInformationEntry;

import app.statistics.http.HttpStatsRecorder;
import analytics.util.StatUtils;
import app.stats.counting.CountingResponseBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统计拦截器
 */

public class TraceInterceptor implements Interceptor {

    //作为OKhttpClient的一级拦截器
    public static TraceInterceptor instance = new TraceInterceptor();

    @Override
    public Response intercept(Chain chain) throws IOException {

        //1.解析request和处理traceID
        //1.1 获取entry
        HttpInformationEntry entry = HttpStatsRecorder.createFilteredHttpEntry(chain.request().url().toString(), true);
        // A null entry means the URL is not tracked, so the original request goes on with no trace
        // headers and nothing is recorded.
        if (null == entry) {
            return chain.proceed(chain.request());
        }
        Response response = null;
        entry.setStartTime(StatUtils.getCorrectedTime());
        try {
            okhttp3.Request.Builder builder = chain.request().newBuilder();
            String traceId = StatUtils.randomUuid(true);
            // header() replaces any existing value, so the request carries one id, shared by both
            // header names and the entry.
            builder.header("hiro_trace_id", traceId);
            builder.header("snTraceId", traceId);
            entry.setHiro_trace_id(traceId);
            if (entry.isAddToHttpList()) {
                // addHeader appends rather than replaces, so a snTraceType already on the request
                // stays beside this one.
                builder.addHeader("snTraceType", "SDK");
            }
            Request request = builder.build();

            String cloudyTraceHeaderHost = request.header("cloudyTraceHeaderHost");

            entry.setRequestHostUrl(HttpStatsRecorder.buildRequestUrl(request.url().url(), cloudyTraceHeaderHost));

            String pageUrl = request.header("sn_page_source");

            if (!TextUtils.isEmpty(pageUrl)) {
                entry.setPageUrl(pageUrl);
            }
            //记录请求header头信息
            entry.setRequestHead(request.headers().toString());
            response = chain.proceed(request);
            //2. 拿到response的header和body 包裹并统计并构建
            if (response.code() == 200) {
                // Only 200 responses get the counting body; other codes keep their original body.
                response = new CountingResponseBuilder(response.newBuilder(), entry).body(response.body()).build();
            }
            //记录返回的code和返回内容长度
            entry.setStatusCode(String.valueOf(response.code()));
            entry.setResponseHead(response.headers().toString());
            // contentLength() is -1 when the body length is unknown.
            entry.setResponseLength(response.body().contentLength());
            HttpStatsRecorder.finishHttpEntry(entry, null);
            return response;
        } catch (Throwable e) {
            HttpStatsRecorder.finishHttpEntry(entry, e);
            // Rethrowing a caught Throwable compiles under throws IOException because the try body
            // throws only IOException or unchecked types.
            throw e;
        }
    }
}
