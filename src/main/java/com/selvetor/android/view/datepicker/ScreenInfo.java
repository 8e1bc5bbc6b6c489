/*
 * Reads the screen height in pixels from an activity's display metrics.
 */
package com.selvetor.android.view.datepicker;

import android.app.Activity;

/**
 * 类功能描述：屏幕尺寸（像素）
 */
public class ScreenInfo {

    private final Activity activity;

    public ScreenInfo(Activity activity) {
        this.activity = activity;
    }

    public int getHeight() {
        // Follows the current orientation, since it reads live display metrics.
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
