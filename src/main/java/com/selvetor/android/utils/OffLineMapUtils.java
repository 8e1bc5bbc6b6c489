/*
 * Builds the path of an offline map cache folder on external storage. It creates the
 * "sulianxingkong" folder and its "offlineMap" subfolder when they are missing, and returns that
 * path ending in a slash.
 */
package com.selvetor.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OffLineMapUtils {

    /**
     * 方法：getSdCacheDir
     * 功能描述：获取SD下的缓存目录
     *
     * @return path
     */
    @SuppressWarnings("unused")
    public static String getSdCacheDir(Context context) {
        File file = null;
        // Stays empty when external storage is not mounted, so callers get an empty string rather
        // than null.
        String path = "";
        // 得到当前外部存储设备的目录
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
            File sulianxingkong = new File(file, "sulianxingkong");
            // The parent folder is created first because mkdir makes only one level.
            if (!sulianxingkong.exists()) {
                sulianxingkong.mkdir();

            }
            File offlineMap = new File(sulianxingkong, "offlineMap");
            if (!offlineMap.exists()) {
                offlineMap.mkdir();
            }
            path = offlineMap.toString() + "/";
        }

        return path;


    }
}
