/*
 * Extends OkHttp 2's Internal hook table and passes every call to a wrapped Internal, adding
 * timing around connection setup. The entry written to is the one published on the current thread
 * by SNCall if present, otherwise the one given at construction. When MapUtils.isStatisticsOff()
 * is true, the timed hooks pass straight through. Within connectAndSetOwner, connect start is
 * stamped only for a connection not yet connected, apply stamps the TLS start as it runs, and the
 * secure-connect end and connect end follow once the delegate returns.
 */
package com.squareup.okhttp;

import com.alibaba.android.arouter.utils.MapUtils;
import com.squareup.okhttp.internal.Internal;
import com.squareup.okhttp.internal.InternalCache;
import com.squareup.okhttp.internal.Network;
import com.squareup.okhttp.internal.RouteDatabase;
import com.squareup.okhttp.internal.http.HttpEngine;
import com.squareup.okhttp.internal.http.RouteException;
import com.squareup.okhttp.internal.http.Transport;
import com.mivaro.statistics.beans.HttpInformationEntry;

import analytics.util.StatUtils;
import app.stats.tracking.TrackingNetwork;

import java.io.IOException;

import javax.net.ssl.SSLSocket;

import okio.BufferedSink;
import okio.BufferedSource;

/**
 * 代理 Internal，采集连接与 TLS 耗时数据
 */
public class SNInternal extends Internal {
  /**
   * Every method forwards to this delegate. Only network, connectAndSetOwner and apply add timing,
   * written into the entry of the call running on this thread (SNCall sets it).
   */
  public Internal internal;

  /**
   * Fallback record, used only when no entry is published on the current thread.
   */
  public HttpInformationEntry entry;

  public SNInternal(Internal internal, HttpInformationEntry entry) {
    this.internal = internal;
    this.entry = entry;
  }

  private HttpInformationEntry entry() {
    // Resolved on every use, so each stamp goes to whichever call is running on this thread at
    // that moment.
    return HttpInformationEntry.hasEntry() ? HttpInformationEntry.getEntry() : entry;
  }

  @Override public void addLenient(Headers.Builder builder, String line) {
    internal.addLenient(builder, line);
  }

  @Override public void addLenient(Headers.Builder builder, String name, String value) {
    internal.addLenient(builder, name, value);
  }

  @Override public void setCache(OkHttpClient client, InternalCache internalCache) {
    internal.setCache(client, internalCache);
  }

  @Override public InternalCache internalCache(OkHttpClient client) {
    return internal.internalCache(client);
  }
  //得到路由数据库
  @Override public RouteDatabase routeDatabase(OkHttpClient client) {
    return internal.routeDatabase(client);
  }

  @Override
  public void setNetwork(OkHttpClient client, Network network) {
    internal.setNetwork(client, network);
  }
  /**
   * 得到 Network，需要采集时包装以记录数据
   * @param client okhttpClient
   */
  @Override
  public Network network(OkHttpClient client) {
    // When MapUtils.isStatisticsOff() is true, the Network is returned unwrapped and nothing is recorded.
    if (MapUtils.isStatisticsOff()) {
      return internal.network(client);
    }
    // The entry is resolved when network is requested and stays bound to that TrackingNetwork.
    return new TrackingNetwork(internal.network(client), entry());
  }
  //创建连接
  @Override
  public void connectAndSetOwner(OkHttpClient client, Connection connection, HttpEngine owner,
                                 Request request) throws RouteException {

    if (MapUtils.isStatisticsOff()) {
      internal.connectAndSetOwner(client, connection, owner, request);
      return;
    }
    // A connection already connected, such as one taken from the pool, gets no connect start, but
    // its end times below are still stamped.
    if (!connection.isConnected()) {
      entry().setConnectStart(StatUtils.getCorrectedTime());
    }
    internal.connectAndSetOwner(client, connection, owner, request);
    // connect 和 tls 相关连接已经完成
    entry().setSecureConnEnd(StatUtils.getCorrectedTime());
    entry().setConnectEnd(StatUtils.getCorrectedTime());
  }
//设置连接的拥有者
  @Override
  public void setOwner(Connection connection, HttpEngine owner) {
    internal.setOwner(connection, owner);
  }

  @Override
  public boolean clearOwner(Connection connection) {
    return internal.clearOwner(connection);
  }

  @Override
  public void closeIfOwnedBy(Connection connection, Object owner) throws IOException {
    internal.closeIfOwnedBy(connection, owner);
  }

  @Override
  public int recycleCount(Connection connection) {
    return internal.recycleCount(connection);
  }

  @Override
  public void setProtocol(Connection connection, Protocol protocol) {
    internal.setProtocol(connection, protocol);
  }

  @Override
  public void recycle(ConnectionPool pool, Connection connection) {
    internal.recycle(pool, connection);
  }

  @Override public BufferedSource connectionRawSource(Connection connection) {
    return internal.connectionRawSource(connection);
  }

  @Override public BufferedSink connectionRawSink(Connection connection) {
    return internal.connectionRawSink(connection);
  }

  @Override
  public void connectionSetOwner(Connection connection, Object owner) {
    internal.connectionSetOwner(connection, owner);
  }

  @Override
  public boolean isReadable(Connection connection) {
    return internal.isReadable(connection);
  }

@Override public Transport newTransport(Connection connection,HttpEngine httpEngine) throws IOException {
  return internal.newTransport(connection,httpEngine);
}

  @Override public void apply(ConnectionSpec tlsConfiguration, SSLSocket sslSocket, boolean isFallback) {
    if (MapUtils.isStatisticsOff()) {
       internal.apply(tlsConfiguration, sslSocket, isFallback);
       return;
    }
    // Stamped before the delegate sets up TLS on the socket. The matching end is written after
    // connectAndSetOwner returns.
    entry().setSecureConnStart(StatUtils.getCorrectedTime());
    MapUtils.logVerbose("SNInternal apply addHttp, set secureConnStart time", new Object[0]);
    internal.apply(tlsConfiguration, sslSocket, isFallback);
  }
  /**
   * The call hooks forward unchanged and add no timing here.
   */
  @Override public void callEnqueue(Call call, Callback callback, boolean forWebSocket) {
    this.internal.callEnqueue(call,callback,forWebSocket);
  }

  @Override public Connection callEngineGetConnection(Call call) {
    return this.internal.callEngineGetConnection(call);
  }

  @Override public void callEngineReleaseConnection(Call call) throws IOException {
    this.internal.callEngineReleaseConnection(call);
  }
}
