/*
 * Holds a child's name, age, sex, height and picture address as strings. Only the picture has a
 * setter, and toString renders the object as JSON through JSONHelper.
 */
package com.selvetor.android.entity;

import com.selvetor.android.utils.JSONHelper;

/**
 * 孩子资料。
 */
public class BabyDetailEntivity {
	private String child;// 名字
	private String age;// 年龄
	private String sex;// 性别
	private String height;// 身高
	/**
	 * The profile screen passes this value straight to ImageLoader as the image source.
	 */
	private String headsculpture;// 头像地址

	public String getChild() {
		return child;
	}

	public String getAge() {
		return age;
	}

	public String getSex() {
		return sex;
	}

	public String getHeight() {
		return height;
	}

	public String getHeadsculpture() {
		return headsculpture;
	}

	public void setheadsculpture(String headsculpture) {
		this.headsculpture = headsculpture;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
