/*
 * Defines no instance fields; its fixed serialVersionUID is the only member it declares.
 */
package com.mivaro.snwishdom.login.base.login.model.validatecode;

import java.io.Serializable;

/***
 * 获取短信验证码返回数据（调用方只创建并打印它，不读取其中字段）
 */
public class ValidateCodeData implements Serializable {
	private static final long serialVersionUID = 1L;
}
