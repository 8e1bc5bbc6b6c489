/*
 * A view that draws a numeric adapter's selected item in black, with its neighbours in grey and a
 * unit label beside it, and changes the selection as the user drags vertically. The selection is
 * an adapter index. setCurrentItem wraps it when the wheel is cyclic, clamps it otherwise, and
 * notifies the listener when it changes. Measuring and drawing both use the static TEXT_SIZE, with
 * rows twice that height.
 */
package com.selvetor.android.view.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 类功能描述：竖直滚轮，显示当前项及其上下两项，上下拖动一项高度转动一项
 */
public class WheelView extends View {

    /** 文字大小（像素），所有滚轮共用 */
    public static int TEXT_SIZE = 24;

    /**
     * Fires after setCurrentItem changes the index, but not when setAdapter clamps it.
     */
    public interface OnChangedListener {
        void onChanged(WheelView wheel);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NumericWheelAdapter adapter;
    private boolean cyclic;
    private String label = "";
    private int currentItem;
    private OnChangedListener listener;
    /**
     * Y position up to which the drag has already been turned into steps. The unused remainder
     * carries over to the next move event.
     */
    private float lastY;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // 项数变少时停在最后一项
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        // Width depends on the widest item, so a new range needs a fresh measure.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        // Label width is part of the measured width.
        requestLayout();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // The double modulo handles negatives. With 12 items, -1 becomes (-1 % 12 + 12) % 12 = 11
        // and 13 becomes 1. A non-cyclic wheel instead clamps 13 to 11.
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        // Listener only on a real change; the redraw happens either way.
        if (index != currentItem) {
            currentItem = index;
            if (listener != null) {
                listener.onChanged(this);
            }
        }
        invalidate();
    }

    private int itemHeight() {
        // 57 px text gives 114 px rows.
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(TEXT_SIZE);
        int digits = adapter == null ? 2 : adapter.getMaximumLength();
        // Room for the widest number plus one more digit, plus twice the label width and padding.
        // For 0..59 that is three digit widths. resolveSize then fits the result to the parent's
        // limits.
        int width = (int) (paint.measureText("0") * (digits + 1) + paint.measureText(label) * 2)
                + getPaddingLeft() + getPaddingRight();
        // Three rows: the selection and one neighbour on each side.
        int height = itemHeight() * 3 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        paint.setTextSize(TEXT_SIZE);
        paint.setTextAlign(Paint.Align.CENTER);
        int count = adapter.getItemsCount();
        float x = getWidth() / 2f;
        // ascent is negative, so subtracting half of (ascent + descent) puts the baseline where
        // the glyphs sit centred in the view.
        float centerY = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        for (int i = -1; i <= 1; i++) {
            int index = currentItem + i;
            // A cyclic wheel shows the last item above index 0. A non-cyclic wheel leaves that
            // slot empty.
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getItem(index), x, centerY + i * itemHeight(), paint);
        }
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        // Label is left-aligned 4 px past the right edge of the centred selected text.
        canvas.drawText(label, x + paint.measureText(adapter.getItem(currentItem)) / 2 + 4, centerY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            if (getParent() != null) {
                // Keeps a scrolling parent from taking the gesture away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // 向上拖动一项高度，转到下一项
            int steps = (int) ((lastY - event.getY()) / itemHeight());
            if (steps != 0) {
                // Only whole rows are consumed. Dragging 250 px upward with 114 px rows gives 2
                // steps and moves lastY by 228, leaving 22 px for later. Downward drags give
                // negative steps the same way, since the int cast truncates toward zero.
                lastY -= steps * itemHeight();
                setCurrentItem(currentItem + steps);
            }
            break;
        default:
            break;
        }
        // Claims every event so the rest of the gesture keeps arriving here.
        return true;
    }
}
