package com.mivaro.snwishdom.home.module.mine.model;

import java.io.Serializable;

/**
 * Holds only the status fields, with no getters or setters declared here.
 */
public class MessageListBean implements Serializable {
    private String returnFlag;
    private String errorCode;
    private String errorMsg;
}
