/*
 * Network task that changes the password after login. The constructor captures the old and new
 * password, and the three overrides supply BaseNetTask with the parameters, the URL
 * LoginConstant.changePassUrl and request type 4.
 */
package com.mivaro.snwishdom.login.base.login.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.login.base.util.LoginConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

/**
 * 登录之后完成修改密码功能的task
 *
 */

public class FirstLoginModPwdTask<T> extends BaseNetTask<T> {

	/** 新密码 */
	private final String newPassword;
	/** 旧密码 */
	private final String oldPassword;

	/**
	 * 初始化所有属性的构造函数
	 * 
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 */
	public FirstLoginModPwdTask(String oldPassword, String newPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public AjaxParams getParams() {
		AjaxParams params = new AjaxParams();
		// The keys are oldPass and newPass, and both values are passed through unchanged, with no
		// processing in this class.
		params.putData("oldPass", oldPassword);
		params.putData("newPass", newPassword);
		return params;
	}

	@Override
	public String getUrl() {
		return LoginConstant.changePassUrl;
	}

	@Override
	public int getRequestType() {
		return 4;
	}

}
