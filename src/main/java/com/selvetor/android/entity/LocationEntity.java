/*
 * Holds one terminal's last known state: identity, times kept as strings, battery text, an online
 * flag, the last alarm and status, two longitude/latitude pairs, address text, speed and fuel use.
 * Fields are read and written through plain getters and setters with no checks or conversion.
 * toString renders the whole object through JSONHelper.toJSON.
 */
package com.selvetor.android.entity;

import com.selvetor.android.utils.JSONHelper;

public class LocationEntity {

    public LocationEntity() {
    }

    /**
     * Until set, the numeric fields are 0 and the strings are null. An unset speed or coordinate
     * therefore reads as 0, not as missing.
     */
    private int Id;// 当前对象ID

    private String TName;
    private String Tsn;// 终端IMEI号

    /**
     * Times stay as strings, and nothing in this class parses them or checks their format.
     */
    private String GPSTime;// 最后位置更新时间
    private String LastOnline;// 最后在线时间

    private String Battery;// 电池信息(Y,N|%)
    private int IsOnline;// 是否在线(0否，1是)
    private String Alarm;// 最后一条报警信息

    private String Status;// 最后一条状态信息

    /* 后台过来的信息 */
    private double GLo;
    /**
     * GLo pairs with GLa, and Lo pairs with La. Combining one pair's longitude with the other
     * pair's latitude gives a wrong point.
     */
    private double GLa;//百度

    private double Lo;
    private double La;//GPS

    private String GeoInfo;
    private double Speed;
    private double Oil;// 车主油耗(L)

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        // Setters assign directly with no validation, so any value, including null for strings, is
        // stored as given.
        Id = id;
    }

    public String getTName() {
        return TName;
    }

    public void setTName(String tName) {
        TName = tName;
    }

    public String getTsn() {
        return Tsn;
    }

    public void setTsn(String tsn) {
        Tsn = tsn;
    }

    public String getGPSTime() {
        return GPSTime;
    }

    public void setGPSTime(String gPSTime) {
        GPSTime = gPSTime;
    }

    public String getLastOnline() {
        return LastOnline;
    }

    public void setLastOnline(String lastOnline) {
        LastOnline = lastOnline;
    }

    public String getBattery() {
        return Battery;
    }

    public void setBattery(String battery) {
        Battery = battery;
    }

    public int getIsOnline() {
        return IsOnline;
    }

    public void setIsOnline(int isOnline) {
        IsOnline = isOnline;
    }

    public String getAlarm() {
        return Alarm;
    }

    public void setAlarm(String alarm) {
        Alarm = alarm;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public double getGLo() {
        return GLo;
    }

    public void setGLo(double gLo) {
        GLo = gLo;
    }

    public double getGLa() {
        return GLa;
    }

    public void setGLa(double gLa) {
        GLa = gLa;
    }


    public double getLo() {
        return Lo;
    }

    public void setLo(double lo) {
        Lo = lo;
    }

    public double getLa() {
        return La;
    }

    public void setLa(double la) {
        La = la;
    }

    public String getGeoInfo() {
        return GeoInfo;
    }

    public void setGeoInfo(String geoInfo) {
        GeoInfo = geoInfo;
    }

    public double getSpeed() {
        return Speed;
    }

    public void setSpeed(double speed) {
        Speed = speed;
    }

    public double getOil() {
        return Oil;
    }

    public void setOil(double oil) {
        Oil = oil;
    }


    /**
     * The text depends entirely on JSONHelper.toJSON, so any change to that helper changes what
     * logging this object prints.
     */
    @Override
    public String toString() {
        return JSONHelper.toJSON(this);
    }

}
