/*
 * Response content for sending an SMS verification code, grouping a ValidateCode body with a Head
 * and an ErrorEntity. It has the same shape as CheckVerifyCodeContent and is wrapped by
 * ValidateCodeEntity as sn_responseContent.
 */
package com.mivaro.snwishdom.login.base.login.model.validatecode;

import com.mivaro.snwishdom.login.base.login.model.ErrorEntity;
import com.mivaro.snwishdom.login.base.login.model.Head;

import java.io.Serializable;

/*** 
 * 短信验证post返回报文
 *
 */
public class ValidateCodeContent implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Each part is created with the object, so chains such as getSn_body().getGetVerifyCode() need
	 * no null checks unless a setter stored null.
	 */
	private ValidateCode sn_body = new ValidateCode();
	private Head sn_head = new Head();
	private ErrorEntity sn_error = new ErrorEntity();

	public ValidateCode getSn_body() {
		return sn_body;
	}

	public ErrorEntity getSn_error() {
		return sn_error;
	}

	public Head getSn_head() {
		return sn_head;
	}

	public void setSn_body(ValidateCode sn_body) {
		this.sn_body = sn_body;
	}

	public void setSn_error(ErrorEntity sn_error) {
		this.sn_error = sn_error;
	}

	public void setSn_head(Head sn_head) {
		this.sn_head = sn_head;
	}

	@Override
	public String toString() {
		return "NoteContent [sn_body=" + sn_body + ", sn_head=" + sn_head
				+ ", sn_error=" + sn_error + "]";
	}
}
