package com.mivaro.mobile.ebuy.snsdk.net.message;

/**
 * 键值对
 * 
 * 
 */
public interface NameValuePair {

}
