/*
 * Sets up the process at start: onCreate initialises the image loader with defaults, installs a
 * process-wide uncaught-exception handler and points the map SDK's offline storage at a cache
 * directory. Its static fields hold the logged-in phone and password, the selected child and
 * terminal, and related profile, security, location and fence data. Screens read these fields and
 * replace them directly.
 */
package com.selvetor.android;

import android.app.Application;

import com.amap.api.maps2d.MapsInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selvetor.android.common.GlobalExceptionHandler;
import com.selvetor.android.entity.BabyDetailEntivity;
import com.selvetor.android.entity.Family;
import com.selvetor.android.entity.LocationEntity;
import com.selvetor.android.entity.RailEntity;
import com.selvetor.android.utils.OffLineMapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：保存当前登录用户、孩子、终端等全局状态。
 */
public class MyApp extends Application {

    public static boolean mDebug = BuildConfig.DEBUG;

    public static String mCurrentPhone;// 当前登录手机号
    public static String mCurrentPwd;
    public static String mCurrentChild;// 当前选中的孩子
    /**
     * One map per child. The login screen takes the "child" value of entry 0 as the current child,
     * and the profile screen rewrites that value when the child is renamed.
     */
    public static List<Map<String, String>> mCurrentChildArray = new ArrayList<Map<String, String>>();
    public static String mCurrentTsn;// 当前终端IMEI
    /**
     * Serial numbers of the current child's terminals. Login takes element 0 as mCurrentTsn, and
     * binding a terminal appends a new one to the end.
     */
    public static String[] mCurrentTsnArray;
    public static String[] mCurrentKinsfolkBaby;

    public static HashMap<String, String> mRequestParam;
    // 0~2 SOS号码，3 监听号码
    public static String[] mSecurityDataSet = new String[] {"null", "null", "null", "null"};
    public static int[] mModeDataSet = new int[3];
    /**
     * Starts as an empty entity, but login sets it back to null until it is loaded again.
     */
    public static LocationEntity mDeviceLocation = new LocationEntity();
    public static RailEntity mRail;

    public static BabyDetailEntivity mBabyprofile;
    public static Family[] mFamilyarray;
    public static Family mFamily;
    public static ArrayList<HashMap<String, Object>> family;

    public static boolean mPushMsgServiceIsRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // From here on, threads without their own handler report uncaught exceptions to this
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(this));
        MapsInitializer.sdcardDir = OffLineMapUtils.getSdCacheDir(this);
    }
}
