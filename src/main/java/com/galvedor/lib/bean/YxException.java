/*
 * Checked exception whose message is always "where: reason".
 */
package com.galvedor.lib.bean;

/**
 * SDK 内部异常：发生位置和原因
 */
public class YxException extends Exception {

    public YxException(String where, String reason) {
        super(where + ": " + reason);
    }
}
