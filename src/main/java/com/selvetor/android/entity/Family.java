/*
 * Pairs a relative's phone number with the form of address, exposing only getters. toString gives
 * its JSON form through JSONHelper.
 */
package com.selvetor.android.entity;

import com.selvetor.android.utils.JSONHelper;

/**
 * 孩子的亲人：手机号与称呼。
 */
public class Family {
	private String user;// 手机号
	private String salution;// 称呼

	public String getUser() {
		return user;
	}

	public String getSalution() {
		return salution;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
