/*
 * Supplies the consecutive integers min through max, inclusive, as wheel items addressed by index.
 */
package com.selvetor.android.view.datepicker;

/**
 * 类功能描述：滚轮的数字选项 min..max
 */
public class NumericWheelAdapter {

    private final int min;
    private final int max;

    public NumericWheelAdapter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getItemsCount() {
        // Both ends are included: 1..18 gives 18 items. max below min would give zero or fewer.
        return max - min + 1;
    }

    public String getItem(int index) {
        return Integer.toString(min + index);
    }

    public int getMaximumLength() {
        // Character width of the longer endpoint, which WheelView uses to size itself. 0..59 gives
        // 2.
        return Math.max(Integer.toString(min).length(), Integer.toString(max).length());
    }
}
