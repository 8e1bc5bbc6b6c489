/*
 * Holds the endpoint addresses and the operation-name strings used when calling the remote
 * services. The two base addresses come from system properties and fall back to built-in defaults.
 * A third address is built from one of them. Every other member is a fixed string literal naming
 * one remote operation, grouped loosely by general, watch and car features. There is no behaviour
 * here, so the class is only useful through code that reads these fields.
 */
package com.selvetor.android.config;

public class WsContants {
    /**
     * 服务器地址
     */
    // URL
    public static final String WS_URL = System.getProperty("selvetor.ws.url", "http://203.0.113.10/Services/UserServer.asmx");
    /**
     * System.getProperty is read once, when the class is initialised. Setting the property
     * afterwards does not change this value.
     */
    public static final String WA_URL = System.getProperty("selvetor.wa.url", "http://203.0.113.10:88");
    /**
     * Derived at class initialisation by appending /api/tPhoneUser to WA_URL, so overriding
     * selvetor.wa.url moves this address too. WA_URL must stay declared above this line, because a
     * forward reference to it here will not compile.
     */
    public static final String CS_URL = WA_URL + "/api/tPhoneUser";

    //用来获取用户信息
    public static final String USER_LOGIN_STR = "UserLoginStr";

    /**
     * From here down the members are string literals, so they are compile-time constants inlined
     * into the classes that use them. Changing a value means recompiling those callers as well.
     */
    public static final String REGISTER_PHONE_USER = "RegisterPhoneUser";
    // 验证码
    public static final String SMS_VERIFICATION = "SMSVerification";

    // 获取验证码
    public static final String GETPHONE_VERIFICATION_CODE = "GetPhoneVerificationCode";
    public static final String GET_WATCH_PHONE = "GetWatchPhone";
    public static final String SET_WATCH_PHONE = "SetWatchPhone";// 设置守护号码
    public static final String NEW_SOS_PHONE = "NewsSOSPhone";// SOS
    /**
     * The namespace string to pair with the operation names below when building a request.
     */
    public static final String WS_NAMESPACE = "http://tempuri.org/";// 命名空间
    public static final String GET_PHONE_REGISTER = "GetPhoneRegister";
    public static final String APK_CHECK_UPDATE = "ApkCheckUpdate";// 版本检查更新
    public static final String BINDING_PHONE_USER_CHILD = "BindingPhoneUserChild";
    public static final String AUTHORIZATION_CHILD_FAMILY = "AuthorizationChildFamily";//授权家庭成员
    public static final String GET_PHONE_USER_CHILD = "GetPhoneUserChild";
    public static final String BINDING_PHONE_USER_CHILD_TERMINAL = "BindingPhoneUserChildTerminal";
    public static final String GET_LOGIN_USER = "GetLoginUser";
    /**
     * The constant name and its value differ here (UPDATE_PASSWORD holds ChangePhoneUserPassword),
     * as they do for DELETECHILD and USER_FEED_BACK. Only the value reaches a request, so renaming
     * a constant changes nothing on the wire.
     */
    public static final String UPDATE_PASSWORD = "ChangePhoneUserPassword";
    public static final String SET_OVER_SPEED_NOTIFY = "SetOverSpeedNotify";
    public static final String SET_CALL_PATTERNS = "SetCallingPatterns";
    public static final String SET_ALARM_PUSH = "SetAlarmPush";
    public static final String SEND_VOICE_ORDER = "SendVoiceOrder";
    public static final String USER_FEED_BACK = "BindingUserFeedback";//用户留言回馈
    public static final String GET_POST_ANDROID_ALARM = "GetPostAndroidAlarm";//手机移动端推送界面
    public static final String GET_PHONE_USER = "GetPhoneUser";
    public static final String GET_TRAJECTORY_LOCATION = "GetTrajectoryLocation";//轨迹List表
    public static final String CHANG_PASSWORD = "ChangePassword";//修改父母密码
    public static final String GET_LOCATION_LAST_BYTSN = "GetLoactionLastNyTsn";//根据tsn获取当前最新表
    /**
     * GET_ALARMS and GET_ALARM4M_NEW hold different strings even though one value begins with the
     * other. Choose the operation by its full value.
     */
    public static final String GET_ALARMS = "GetAlarm4MNewForIOSInfoList";//查询告警信息列表
    public static final String GETWEATHWE = "getWeather";//查询城市名和天气
    public static final String SEND_MESS = "sendMessage";
    public static final String GET_CHILD_TERMINAL = "GetChildTerminal";

    public static final String DEL_CHILD_FAMILY = "UnboundChildFamily";//家长接触绑定子女
    public static final String GET_PRODUCT_TYPE_BYNAME = "GetProductTypeByName";//获取子女设备信息
    public static final String DELETECHILD = "UnboundPhoneUserChild";//家长解绑子女信息
    public static final String DELETE_CHILE_TSN = "UnboundPhoneUserChildTerminal";
    public static final String SET_FORTIFIED_OR_FREE = "SetFortifiedOrFree";
    public static final String GET_MONITOR_PHONE_BYTSN = "GetMonitorPhoneByTSN";
    public static final String MONITOR_BY_PHONE = "MonitorByPhone";// 监听
    public static final String GET_TERMINAL_DETAIL = "GetTerminalDetail";
    public static final String DELETE_TRACK = "DeleteTrack";// 轨迹删除
    public static final String GET_CLOCK = "GetClook";// 终端闹钟获取

    /**
     * GET_CLOCK and SET_CLOCK hold values that share the same stem, so the pair must be kept in
     * step if either is changed.
     */
    public static final String SET_CLOCK = "SetClook";// 新闹钟设置
    public static final String GET_ALARM4M_NEW = "GetAlarm4MNew";//IOS获取告警类表

    public static final String SET_WORK_MODE = "SetWorkingMode";// 工作模式
    public static final String RESET_ALL = "ResetBytsn";// 复位
    public static final String GET_SPEED_BYTSN = "GetSpeedByTSN";// 限速
    public static final String GET_SOS_BYTSN = "GetSosByTSN";// SOS
    public static final String GET_ILL_START_BYTSN = "GetIllegalityStartByTSN";// 非法点火
    public static final String GET_RAIL_BYTSN = "GetRailBytsn";// 电子围栏
    public static final String GET_RAIL_STATE_BYTSN = "GetRailStateBytsn";// 电子围栏
    public static final String UPDATE_ILL_STATR_BYTSN = "UpdateIllegalityStartByTSN";// 非法点火
    public static final String UPDATE_ILL_OPEN_DOOR_BYTSN = "UpdateIllegalityOpenDoorByTSN";// 非法开门
    public static final String UPDATE_RAIL_STATE_BYTSN = "UpdateRailStateBytsn";// 电子围栏状态
    public static final String INSERT_RAIL = "InsertRail";// 电子围栏
    public static final String UPLOADIMA = "UploadFile";// 上传图片
    public static final String GET_BATTERY_BYTSN = "GetBatteryBytsn";// 电池电量
    public static final String GET_UPLINE_TIME_BYTSN = "GerUpLineTimeByTsn";// 上下线时间
    public static final String GET_UPLOADING_INTERVAL_BYTSN = "GetUploadingIntervalByTSN";// 上传频率
    public static final String UPDATE_UPLOADING_INTERVAL_BYTSN = "UpdateUploadingIntervalByTSN";// 修改上传频率

    /******************************************************* watch ***************************************************************/
    public static final String GETCHILD_DETAIL = "GetChildDetail";
    /**
     * Operation names for the watch features. Like the rest, their values are used exactly as
     * written.
     */
    public static final String GET_HEARTRATE = "GetHeartRate";
    public static final String SET_HEARTRATESTATE = "SetHeartRateState";
    public static final String GET_TERMINAL_DETAIL_STATE = "GettTerminalDetailState";

    /*******************************************************car***************************************************************/

    public static final String GET_OBDINFO_BYTSN = "GetOBDInfoByTsn";// OBD车况
    /**
     * These two differ only by the List segment in their values, one for a single OBD record and
     * one for a list of them.
     */
    public static final String GET_OBDINFO_LIST_BYTSN = "GetOBDInfoListByTSN";// OBD车况

    public static final String GET_OBD_CAR_TYPE = "GetOBDCarType";// 兼容车O当列表
    public static final String GET_TERMINAL_IS_HAVE_OBD = "GetTerminalIsHaveOBD";// 是否终端有OBD
    public static final String UPDATE_ORIENTATION_TYPE = "UpdateOrientationType";// 更新方向类型
    public static final String GET_ORIENTATION_TYPE = "GetOrientationType";// 查询方向类型

    /**
     * Car-type and plate operations; the get and update names are kept as separate values.
     */
    public static final String GET_CARTYPE_LIST = "GetCarTypeList";//获取车型列表
    public static final String GET_OBD_VECHICLE_NUM_CAR_TYPE = "GetOBDVehicleNumberAndCarType";//查询OBD车牌和车型
    public static final String UPDATE_VEHICLE_NUM_CAR_TYPE = "UpdateVehicleNumberAndCarType";//修改OBD车牌和车型
}
