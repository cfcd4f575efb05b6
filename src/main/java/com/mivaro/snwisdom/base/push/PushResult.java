package com.mivaro.snwisdom.base.push;

import java.io.Serializable;

/**
 * 封装推送消息。
 */
public class PushResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 消息标题。
     */
    private String title;

    /**
     * 消息文本。
     */
    private String msg;

    /**
     * 消息能打开的页面的地址。
     */
    private String url;
    /**
     * 消息类型。
     */
    private String msgType;

    /**
     * 推送消息时间戳。
     */
    private String timestamp;

    /**
     * 动作参数。
     */
    private String actionParam;

    /**
     * Gets action param.
     *
     * @return the action param
     */
    public String getActionParam() {
        return actionParam;
    }

    /**
     * Gets msg.
     *
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 消息大类型.
     *
     * @return the msg big type
     */
    public String getMsgBigType() {
        return msgBigType;
    }

    /**
     * 消息类型.
     *
     * @return the msg type
     */
    public String getMsgType() {
        return msgType;
    }

    private String pageId;
    private String msgBigType;

    /**
     * Gets page id.
     *
     * @return the page id
     */
    public String getPageId() {
        return pageId;
    }

    /**
     * 时间戳.
     *
     * @return the timestamp
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * 消息标题.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 消息跳转地址.
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置参数.
     *
     * @param actionParam the action param
     */
    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    /**
     * Sets msg.
     *
     * @param msg the msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 设置类型.
     *
     * @param msgBigType the msg big type
     */
    public void setMsgBigType(String msgBigType) {
        this.msgBigType = msgBigType;
    }

    /**
     * 设置消息类型.
     *
     * @param msgType the msg type
     */
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * 设置ID
     *
     * @param pageId the page id
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Sets timestamp.
     *
     * @param timestamp the timestamp
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets url.
     *
     * @param url the url
     */
    public void setUrl(String url) {
        this.url = url;
    }
    @Override
    public String toString() {
        return "PushResult [title=" + title + ", msg=" + msg
                + ", url=" + url + ", msgType=" + msgType + ", timestamp="
                + timestamp;
    }

    public static class PageParam implements Serializable {
        public String b2corderno;
        public String complaintCode;
        public String commoditycode;
    }
}
