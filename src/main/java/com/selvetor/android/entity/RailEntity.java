/*
 * Holds one electronic fence record, made of an int ID and three strings for name, type and fence
 * data, behind unchecked getters and setters. toString renders the record through JSONHelper.
 */
package com.selvetor.android.entity;

import com.selvetor.android.utils.JSONHelper;

public class RailEntity {
	private int ID  ;
	private String Efname	  ;//nvarchar	100	1	电子围栏名
	private String Eptype   ;//nvarchar	100	1	电子围栏类型
	/**
	 * Kept as a single unparsed string; this class never reads its contents.
	 */
	private String Loandlastr   ;//nvarchar	-1	1	围栏数据
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getEfname() {
		return Efname;
	}
	public void setEfname(String efname) {
		Efname = efname;
	}
	public String getEptype() {
		return Eptype;
	}
	public void setEptype(String eptype) {
		Eptype = eptype;
	}
	public String getLoandlastr() {
		return Loandlastr;
	}
	public void setLoandlastr(String loandlastr) {
		Loandlastr = loandlastr;
	}
	
	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
