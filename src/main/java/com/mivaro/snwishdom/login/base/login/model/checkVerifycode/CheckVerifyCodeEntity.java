/*
 * Outermost model of the SMS code check response. It holds one CheckVerifyCodeContent, which in
 * turn holds the head, error and body parts.
 */
package com.mivaro.snwishdom.login.base.login.model.checkVerifycode;

import java.io.Serializable;

/***
 * 短信验证post响应后的body
 *
 */
public class CheckVerifyCodeEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Created eagerly, so the full nested chain exists even before any data is set.
	 */
	private CheckVerifyCodeContent sn_responseContent = new CheckVerifyCodeContent();

	public CheckVerifyCodeContent getSn_responseContent() {
		return sn_responseContent;
	}

	public void setSn_responseContent(CheckVerifyCodeContent sn_responseContent) {
		this.sn_responseContent = sn_responseContent;
	}

	@Override
	public String toString() {
		return "InstallQueryEntity [sn_responseContent="
				+ sn_responseContent + "]";
	}
	
}
