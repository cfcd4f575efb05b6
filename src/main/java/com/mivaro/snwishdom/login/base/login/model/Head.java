/*
 * Has no instance fields, only a fixed serialVersionUID for serialization.
 */
package com.mivaro.snwishdom.login.base.login.model;

import java.io.Serializable;

/**
 * 报文头（短信验证码报文的组成部分，调用方只创建并打印它，不读取其中字段）
 */
public class Head implements Serializable {
    private static final long serialVersionUID = 1L;
}
