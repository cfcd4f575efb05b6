/*
 * Holds the body of an SMS verification-code check response, wrapping one CheckVerifyCodeData
 * under the field checkVerifyCode; CheckVerifyCodeContent nests it as sn_body.
 */
package com.mivaro.snwishdom.login.base.login.model.checkVerifycode;

import java.io.Serializable;

/***
 * 短信验证码校验body
 *
 */

public class CheckVerifyCodeCode implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts non-null, so a fresh body can be read without a null check; only the setter can
	 * replace it, including with null.
	 */
	private CheckVerifyCodeData checkVerifyCode = new CheckVerifyCodeData();

	public CheckVerifyCodeData getCheckVerifyCode() {
		return checkVerifyCode;
	}

	public void setCheckVerifyCode(CheckVerifyCodeData checkVerifyCode) {
		this.checkVerifyCode = checkVerifyCode;
	}

	@Override
	public String toString() {
		return "CheckVerifyCodeCode [checkVerifyCode=" + checkVerifyCode + "]";
	}

}
