/*
 * Holds one track: a coordinate string, start time, end time, elapsed time and a start:end
 * location, all as strings with getters only. toString renders it as JSON through JSONHelper.
 */
package com.selvetor.android.entity;

import com.selvetor.android.utils.JSONHelper;

/**
 * 一段轨迹：坐标串、起止时间、用时，位置为"起点:终点"。
 */
public class RouteEntity {
	private String Coordinates;// 轨迹坐标
	private String StartTime;// 开始时间
	private String EndTime;// 结束时间
	private String ElapsedTime;// 用时
	private String Location;// 起点:终点

	public String getCoordinates() {
		return Coordinates;
	}

	public String getStartTime() {
		return StartTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public String getElapsedTime() {
		return ElapsedTime;
	}

	public String getLocation() {
		return Location;
	}

	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
