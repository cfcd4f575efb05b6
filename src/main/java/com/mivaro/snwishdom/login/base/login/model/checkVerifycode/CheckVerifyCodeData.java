/*
 * Carries no instance fields; only a fixed serialVersionUID is declared for serialization.
 */
package com.mivaro.snwishdom.login.base.login.model.checkVerifycode;

import java.io.Serializable;

/***
 * 短信验证码校验数据（调用方只创建并打印它，不读取其中字段）
 */
public class CheckVerifyCodeData implements Serializable {
	private static final long serialVersionUID = 1L;
}
