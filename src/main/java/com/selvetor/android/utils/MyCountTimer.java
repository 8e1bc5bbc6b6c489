/*
 * A 60-second countdown that ticks each second, keeping the given button disabled and labelled
 * with the seconds left, then re-enables it with the string resource text. Nothing happens until
 * start() is called.
 */
package com.selvetor.android.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.selvetor.android.R;

/**
 * 验证码重发倒计时：60秒内按钮显示剩余秒数且不可点。
 */
public class MyCountTimer extends CountDownTimer {

    private final Button button;

    public MyCountTimer(Button button) {
        super(60000, 1000);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates, so 59,400 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(R.string.chongxinfasong);
    }
}
