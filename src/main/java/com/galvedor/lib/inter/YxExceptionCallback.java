/*
 * Receives SDK-internal failures as YxException values.
 */
package com.galvedor.lib.inter;

import com.galvedor.lib.bean.YxException;

/**
 * SDK 内部异常回调
 */
public interface YxExceptionCallback {
    void callback(YxException exception);
}
