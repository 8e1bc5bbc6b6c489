/*
 * Holds one alarm record for a terminal: the terminal's ID and IMEI, an alarm type and text, two
 * time strings, a status code and location text. All fields are private and reached through
 * getters and setters that store values unchecked, and toString delegates to JSONHelper.
 */
package com.selvetor.android.entity;

import com.selvetor.android.utils.JSONHelper;

public class TAlarmEntity {
	private int ID  ;
	private int terminalId	  ;//int	4	0	终端ID
	private String tsn	  ;//nvarchar	50	1	终端IMEI
	private int alarmType	  ;//int	4	0	告警类型
	private String alarmStr	  ;//nvarchar	250	1	告警内容
	/**
	 * Both times are plain strings with no parsing or format check here, so comparing or sorting
	 * them relies on the text format of whatever was set.
	 */
	private String date	  ;//varchar	19	1	发生时间
	private String gpsTime	  ;//varchar	19	1	报告时间
	/**
	 * The listed statuses are 1 to 3, so the default 0 of an unfilled record matches none of them.
	 */
	private int enabled	  ;//int	4	0	状态 1为运行的，2为误报 3为忽略
	private String geo   ;//nvarchar	250	1	位置信息
	
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getTerminalId() {
		return terminalId;
	}
	public void setTerminalId(int terminalId) {
		this.terminalId = terminalId;
	}
	public String getTsn() {
		return tsn;
	}
	public void setTsn(String tsn) {
		this.tsn = tsn;
	}
	public int getAlarmType() {
		return alarmType;
	}
	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}
	public String getAlarmStr() {
		return alarmStr;
	}
	public void setAlarmStr(String alarmStr) {
		this.alarmStr = alarmStr;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getGpsTime() {
		return gpsTime;
	}
	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}
	public int getEnabled() {
		return enabled;
	}
	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}
	public String getGeo() {
		return geo;
	}
	public void setGeo(String geo) {
		this.geo = geo;
	}
	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
