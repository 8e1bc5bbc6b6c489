/*
 * Holds the logged-in account's login name, real name, phone and email as strings, with getters
 * only. toString renders it as JSON through JSONHelper.
 */
package com.selvetor.android.entity;

import com.selvetor.android.utils.JSONHelper;

/**
 * 当前登录用户的资料。
 */
public class LoginUserEntity {
	private String LoginName;// 账号
	private String TrueName;// 姓名
	private String Telphoto;// 电话
	private String Email;// 邮箱

	public String getLoginName() {
		return LoginName;
	}

	public String getTrueName() {
		return TrueName;
	}

	public String getTelphoto() {
		return Telphoto;
	}

	public String getEmail() {
		return Email;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
