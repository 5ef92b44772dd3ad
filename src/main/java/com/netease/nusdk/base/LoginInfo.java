package com.netease.nusdk.base;

/**
 * The ids of a login that the login report carries.
 */
public class LoginInfo {
	public String app_id;
	public String sdk_id;
	public String sdk_user_id;

	public LoginInfo(String app_id, String sdk_id, String sdk_user_id) {
		this.app_id = app_id;
		this.sdk_id = sdk_id;
		this.sdk_user_id = sdk_user_id;
	}
}
