/*
 * Models a message list response whose fields are exposed only through getters, so outside this
 * class they are read-only. The nested MessageBean holds each entry's title, content and creation
 * time.
 */
package com.mivaro.snwishdom.home.module.mine.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表：状态字段、消息总数与本页消息
 */
public class MessageListBean implements Serializable {
    private String returnFlag;
    private String errorCode;
    private String errorMsg;
    /**
     * Kept as a String, so callers that need a number must parse it and handle null or non-numeric
     * text.
     */
    private String totalCount;
    private List<MessageBean> dataList;

    public String getReturnFlag() {
        return returnFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public List<MessageBean> getDataList() {
        return dataList;
    }

    public static class MessageBean implements Serializable {
        private String msgId;
        private String title;
        private String content;
        private String createTime;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
