/*
 * Body of the response to sending an SMS verification code, wrapping one ValidateCodeData in the
 * field getVerifyCode; ValidateCodeContent holds it as sn_body.
 */
package com.mivaro.snwishdom.login.base.login.model.validatecode;

import java.io.Serializable;

/***
 * 短信验证码post之后返回的内容
 *
 */

public class ValidateCode implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts non-null, so reading the body of a fresh object yields an empty ValidateCodeData
	 * rather than null.
	 */
	private ValidateCodeData getVerifyCode = new ValidateCodeData();

	public ValidateCodeData getGetVerifyCode() {
		return getVerifyCode;
	}

	public void setGetVerifyCode(ValidateCodeData getVerifyCode) {
		this.getVerifyCode = getVerifyCode;
	}

	@Override
	public String toString() {
		return "ValidateCode [getVerifyCode=" + getVerifyCode + "]";
	}

}
