/*
 * Builds an age picker view: inflates the layout, fills its single wheel with ages 1 to 18 plus a
 * unit label, and reports the chosen age as text.
 */
package com.selvetor.android.view.datepicker;

import android.app.Activity;
import android.view.View;

import com.selvetor.android.R;

/**
 * 类功能描述：年龄滚轮选择器（1-18岁），布局 agepicker
 */
public class AgeWheel {

    private static final int MIN_AGE = 1, MAX_AGE = 18;

    private final View view;
    private final WheelView wv_age;

    public AgeWheel(Activity activity, boolean cyclic) {
        view = activity.getLayoutInflater().inflate(R.layout.agepicker, null);
        // Sets the static text size shared by all wheels to 3% of screen height. With 1920 px,
        // 1920 / 100 = 19 by integer division, times 3 gives 57.
        WheelView.TEXT_SIZE = (new ScreenInfo(activity).getHeight() / 100) * 3;
        wv_age = (WheelView) view.findViewById(R.id.year);
        wv_age.setAdapter(new NumericWheelAdapter(MIN_AGE, MAX_AGE));
        wv_age.setCyclic(cyclic);
        wv_age.setLabel("岁");
    }

    public View getView() {
        return view;
    }

    /** 所选年龄 */
    public String getTime() {
        // Wheel index 0 is MIN_AGE, so index 4 gives "5".
        return Integer.toString(MIN_AGE + wv_age.getCurrentItem());
    }
}
