/*
 * Builds a year, month, day, hour and minute picker positioned on the moment it is created. Each
 * wheel's position is an index: year index 0 is 2000, month index 0 is January, and getTime
 * converts the indexes back into a formatted string. Listeners on the year and month wheels
 * rebuild the day wheel so its length fits the chosen month. The hour and minute wheels can be
 * hidden but still feed getTime.
 */
package com.selvetor.android.view.datepicker;

import android.app.Activity;
import android.view.View;

import com.selvetor.android.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 类功能描述：年月日（及时分）滚轮选择器，布局 timepicker，初始为当前时间
 */
public class WheelMain {

    /**
     * The year wheel does not wrap, so a current year outside this range is clamped to the nearest
     * end; 2105 would show as 2100.
     */
    private static final int START_YEAR = 2000, END_YEAR = 2100;

    private final View view;
    private final WheelView wv_year;
    private final WheelView wv_month;
    private final WheelView wv_day;
    private final WheelView wv_hours;
    private final WheelView wv_mins;

    public WheelMain(Activity activity, boolean hasSelectTime) {
        view = activity.getLayoutInflater().inflate(R.layout.timepicker, null);
        // Same text-size rule as the age picker: 3% of screen height, shared by all wheels.
        WheelView.TEXT_SIZE = (new ScreenInfo(activity).getHeight() / 100) * 3;
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);

        // Calendar.MONTH is already 0-based and so is passed unchanged. Day of month is 1-based,
        // hence the minus 1. The day wheel's length comes from the current month.
        Calendar now = Calendar.getInstance();
        init(wv_year, START_YEAR, END_YEAR, false, "年", now.get(Calendar.YEAR) - START_YEAR);
        init(wv_month, 1, 12, true, "月", now.get(Calendar.MONTH));
        init(wv_day, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), true, "日", now.get(Calendar.DAY_OF_MONTH) - 1);
        init(wv_hours, 0, 23, true, "时", now.get(Calendar.HOUR_OF_DAY));
        init(wv_mins, 0, 59, true, "分", now.get(Calendar.MINUTE));
        // Hidden wheels keep their creation-time values, so getTime still reports that hour and
        // minute.
        if (!hasSelectTime) {
            wv_hours.setVisibility(View.GONE);
            wv_mins.setVisibility(View.GONE);
        }

        // 年或月改变时，日的个数随之改变（闰年二月29天）
        WheelView.OnChangedListener updateDays = new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView wheel) {
                // GregorianCalendar months are 0-based like the wheel index. Year index 24 with
                // month index 1 gives February 2024, which has 29 days. If the chosen day no
                // longer exists, setAdapter clamps it, so day 31 becomes day 30 in a 30-day month.
                int days = new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1)
                        .getActualMaximum(Calendar.DAY_OF_MONTH);
                wv_day.setAdapter(new NumericWheelAdapter(1, days));
            }
        };
        wv_year.setOnChangedListener(updateDays);
        wv_month.setOnChangedListener(updateDays);
    }

    private static void init(WheelView wheel, int min, int max, boolean cyclic, String label, int current) {
        // The adapter must come before setCurrentItem, which does nothing without one and clamps
        // or wraps against its item count. setCyclic also has to run first, since wrapping depends
        // on it.
        wheel.setAdapter(new NumericWheelAdapter(min, max));
        wheel.setCyclic(cyclic);
        wheel.setLabel(label);
        wheel.setCurrentItem(current);
    }

    public View getView() {
        return view;
    }

    /** yyyy-MM-dd HH:mm */
    public String getTime() {
        // Year adds START_YEAR, month and day add 1, and hour and minute are used as they are.
        // Indexes 24, 1, 28, 9, 5 give "2024-02-29 09:05".
        return String.format("%d-%02d-%02d %02d:%02d", START_YEAR + wv_year.getCurrentItem(),
                wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1, wv_hours.getCurrentItem(),
                wv_mins.getCurrentItem());
    }
}
