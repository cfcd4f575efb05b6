/*
 * Extends an OkHttp 2 Call to record the timing and metadata of one request into an
 * HttpInformationEntry. execute and enqueue stamp the start time. execute also publishes the entry
 * through HttpInformationEntry.setEntry, so SNInternal hooks on the same thread write connect and
 * TLS times into it. getResponse runs its own engine loop: it adds trace headers, times sending
 * and the first package around each attempt, retries through recover and follows at most 20
 * follow-ups. setResponse wraps 200 responses in TrackingResponseBuilder and finishes the entry
 * via HttpStatsRecorder, while failures in execute finish it with the exception.
 */
package com.squareup.okhttp;

import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.squareup.okhttp.internal.http.HttpEngine;
import com.squareup.okhttp.internal.http.OkHeaders;
import com.squareup.okhttp.internal.http.RequestException;
import com.squareup.okhttp.internal.http.RouteException;
import com.mivaro.statistics.beans.HttpInformationEntry;

import analytics.util.StatUtils;
import app.stats.tracking.TrackingCallback;
import app.stats.tracking.TrackingResponseBuilder;
import app.statistics.http.HttpStatsRecorder;

import java.io.IOException;
import java.net.ProtocolException;

public class SNCall extends Call {
  /**
   * The per-call record that every stage below writes into; also returned by getEntry.
   */
  public HttpInformationEntry entry;
  public final OkHttpClient client;

  public SNCall(OkHttpClient client, Request request, HttpInformationEntry info) {
    super(client, request);
    // Engines built in getResponse use this copy, not the client passed in.
    this.client = client.copyWithDefaults();
    this.entry = info;
  }

  //异步请求
  @Override public void enqueue(Callback responseCallback) {
    entry.setStartTime(StatUtils.getCorrectedTime());
    // Completion and recording are handled by TrackingCallback, which wraps the caller's callback
    // and receives this call.
    super.enqueue(new TrackingCallback(this, responseCallback));
  }

  /**
   * 同步请求
   */
  @Override public Response execute() throws IOException {
    entry.setStartTime(StatUtils.getCorrectedTime()); //请求开始时间
    // Published before super.execute so that getResponse and SNInternal on this thread find this
    // call's entry.
    HttpInformationEntry.setEntry(entry);
    try {
      Response response = super.execute();
      // On success the entry is finished inside setResponse. On any exception it is finished with
      // the error and the exception is rethrown.
      return setResponse(response); //给 entry 设置相关属性
    } catch (Exception e) {
      //记录相关数据
      HttpStatsRecorder.finishHttpEntry(entry, e);
      throw e;
    }
  }

  public HttpInformationEntry getEntry() {
    return this.entry;
  }

  @Override public Response getResponse(Request request, boolean forWebSocket)
      throws IOException {
    MapUtils.logVerbose("SNCall getResponse(?,?). url:" + request.urlString(), new Object[0]);
    HttpInformationEntry.setEntry(entry);
    RequestBody body = request.body();
    Request.Builder builder = request.newBuilder();
    // Headers are normalized from the body before the engine sees the request. A body of length 42
    // gets "Content-Length: 42" and no Transfer-Encoding. A length of -1 gets "Transfer-Encoding:
    // chunked" and no Content-Length.
    if (body != null) {
      MediaType contentType = body.contentType();
      if (contentType != null) {
        builder.header("Content-Type", contentType.toString());
      }

      long contentLength = body.contentLength();
      if (contentLength != -1L) {
        builder.header("Content-Length", Long.toString(contentLength));
        builder.removeHeader("Transfer-Encoding");
      } else {
        builder.header("Transfer-Encoding", "chunked");
        builder.removeHeader("Content-Length");
      }
    }
    //traceID 生成
    String xID = StatUtils.randomUuid(true);
    // The same random id goes out under two header names and is stored in the entry so the request
    // can be matched with its record. The SDK type header is added only for entries flagged to
    // join the HTTP list.
    builder.header("hiro_trace_id", xID);
    builder.header("snTraceId", xID);
    entry.setHiro_trace_id(xID);
    if (entry.isAddToHttpList()) {
      builder.addHeader("snTraceType", "SDK");
    }
    Request customizedRequest = builder.build();
    // A proxy host, if given in this header, feeds the recorded host URL. A non-empty page source
    // header sets the page URL. The stored request headers include every header added above.
    String proxyHost = customizedRequest.header("cloudyTraceHeaderHost");
    entry.setRequestHostUrl(HttpStatsRecorder.buildRequestUrl(customizedRequest.url(), proxyHost));
    String pageUrl = customizedRequest.header("sn_page_source");
    if (!TextUtils.isEmpty(pageUrl)) {
      entry.setPageUrl(pageUrl);
    }
    entry.setRequestHead(customizedRequest.headers().toString());

    engine = new HttpEngine(client, customizedRequest, false, false, forWebSocket, null, null, null, null);

    int followUpCount = 0;
    while (!this.canceled) {
      Response response;
      Request followUp;
      try {
        // A non-zero redirectStart means this attempt follows a redirect, so its start also marks
        // the redirect's end.
        if (entry.getRedirectStart() > 0) { //重定向情况,结束的是重定向操作的end
          entry.setRedirectEnd(StatUtils.getCorrectedTime());
        }
        entry.setSendStart(StatUtils.getCorrectedTime());     // 请求开始!
        engine.sendRequest();
        entry.setSendEnd(StatUtils.getCorrectedTime());
        entry.setFirstPkgStart(StatUtils.getCorrectedTime());
        engine.readResponse();
        entry.setFirstPkgEnd(StatUtils.getCorrectedTime());   // 数据包接收结束！
      } catch (RequestException e) {
        throw e.getCause();
      } catch (RouteException e) {
        HttpEngine retryEngine = engine.recover(e);
        if (retryEngine != null) {
          engine = retryEngine;
          continue;
        }
        // Give up; recovery is not possible.
        throw e.getLastConnectException();
      } catch (IOException e) {
        HttpEngine retryEngine = engine.recover(e, null);
        if (retryEngine != null) {
          engine = retryEngine;
          continue;
        }
        // Give up; recovery is not possible.
        throw e;
      }

      response = engine.getResponse();
      followUp = engine.followUpRequest();

      // No follow-up means this response is final. The connection is released except for web
      // sockets, which keep using it.
      if (followUp == null) {
        if (!forWebSocket) {
          engine.releaseConnection();
        }
        return response;
      }
      // Only the first redirect sets redirectStart, taking the send start of the attempt that was
      // redirected. Later redirects keep it.
      if (entry.getRedirectStart() == 0) {
        entry.setRedirectStart(entry.getSendStart());  //请求重定向开始的时间
      }
      // Twenty follow-ups are allowed; the 21st throws.
      if (++followUpCount > 20) {
        throw new ProtocolException("Too many follow-up requests: " + followUpCount);
      }

      // The connection is released only when the follow-up targets another connection. The closed
      // engine's connection and the prior response are then handed to the next engine.
      if (!engine.sameConnection(followUp.url())) {
        engine.releaseConnection();
      }

      Connection connection = engine.close();
      engine = new HttpEngine(client, followUp, false, false, forWebSocket, connection, null, null, response);
    }
    // Reached only after cancel; the connection is freed before the failure is thrown.
    engine.releaseConnection();
    throw new IOException("Canceled");
  }

  /**
   * Only 200 responses are rebuilt through TrackingResponseBuilder, which receives the entry. If
   * the entry has already ended, the response is returned without recording anything more. The
   * SENT_MILLIS and RECEIVED_MILLIS header times override sendStart and firstPkgEnd. Any exception
   * is reported and finishes the entry with that error. The response is returned in every case.
   */
  public Response setResponse(Response response) {
    try {
      if (response.code() == 200) {
        response = new TrackingResponseBuilder(response.newBuilder(), entry).body(response.body()).build();
      }
      if (entry.isEnd()) {
        return response;
      }
      if (response.headers().size() > 0) {
        entry.setResponseHead(response.headers().toString());
        String sentMillis = response.header(OkHeaders.SENT_MILLIS);
        String recivedMillis = response.header(OkHeaders.RECEIVED_MILLIS);
        if (sentMillis != null) {
          entry.setSendStart(MapUtils.parseLong(sentMillis));
        }
        if (recivedMillis != null) {
          entry.setFirstPkgEnd(MapUtils.parseLong(recivedMillis));
        }
      }
      entry.setResponseLength(response.body().contentLength());
      entry.setStatusCode(String.valueOf(response.code()));
      // 数据包接收结束开始
      entry.setRemainingPkgStart(StatUtils.getCorrectedTime());
      //记录相关数据
      HttpStatsRecorder.finishHttpEntry(entry, null);
    } catch (Exception e) {
      MapUtils.reportError("okhttp2 setResponse failure, ", e, false);
      HttpStatsRecorder.finishHttpEntry(entry, e);
    }
    return response;
  }
}
