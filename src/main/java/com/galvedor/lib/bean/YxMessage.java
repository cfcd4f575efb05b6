/*
 * Push message passed between Android components as a Parcelable. All six fields are nullable
 * strings, filled by setters or restored from a Parcel.
 */
package com.galvedor.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息：action 为跳转地址，actionParam 为业务参数（JSON）；解析失败时 error 非空
 */
public class YxMessage implements Parcelable {
    private String msgId;
    private String title;
    private String content;
    private String action;
    private String actionParam;
    private String error;

    public YxMessage() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods together, or values shift into the wrong fields.
     */
    protected YxMessage(Parcel in) {
        msgId = in.readString();
        title = in.readString();
        content = in.readString();
        action = in.readString();
        actionParam = in.readString();
        error = in.readString();
    }

    /**
     * Required by the Parcelable contract; the system uses it to rebuild single messages and
     * arrays of them from a Parcel.
     */
    public static final Creator<YxMessage> CREATOR = new Creator<YxMessage>() {
        @Override
        public YxMessage createFromParcel(Parcel in) {
            return new YxMessage(in);
        }

        @Override
        public YxMessage[] newArray(int size) {
            return new YxMessage[size];
        }
    };

    /**
     * writeString accepts null, so unset fields come back as null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(action);
        dest.writeString(actionParam);
        dest.writeString(error);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // Prints every field, including error; unset fields show as "null".
        return "YxMessage{msgId=" + msgId + ", title=" + title + ", content=" + content + ", action=" + action
                + ", actionParam=" + actionParam + ", error=" + error + "}";
    }
}
