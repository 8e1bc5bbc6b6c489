/*
 * Shows the latest heart-rate and step readings from WsHelper and lets the user start a heart-rate
 * test, followed by a 180-second countdown on the button. requestTest asks for the test to start.
 * On the reply "设置成功", a Timer ticks once a second on a background thread and posts messages to
 * PedometerHandler. The handler updates the button on the main thread. When the countdown runs
 * out, it reloads the readings and re-enables the button. The timer thread, the handler and the
 * lifecycle methods all share count and timer; pausing or destroying the screen cancels the timer.
 */
package com.selvetor.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvetor.android.R;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.MyActionBar;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

/**
 * 计步器
 */
public class PedometerActivity extends BaseActivity {

    private MyActionBar action_bar;
    private TextView tv_heartrate_time;
    private TextView tv_pedometer_time;
    private TextView tv_heartrate;
    private TextView tv_pedometer;
    private Button btn_heartrate_test;

    /**
     * Seconds left in the countdown. The timer thread decrements it and the handler reads it.
     */
    private int count;
    /**
     * Null whenever no countdown is running.
     */
    private Timer timer;
    private PedometerHandler handler;

    /**
     * Static with a weak reference, so queued messages do not keep a closed activity in memory.
     */
    static class PedometerHandler extends Handler {

        WeakReference<PedometerActivity> mActivity;

        PedometerHandler(PedometerActivity activity) {
            mActivity = new WeakReference<PedometerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PedometerActivity pedometer = mActivity.get();

            // What 1 ends the countdown; what 2 is a one-second tick.
            switch (msg.what) {

                case 1: // 结束,显示最新的数值
                    // After reloading the readings, the timer is stopped and cleared so a new test
                    // can start a fresh one.
                    pedometer.getData();
                    pedometer.timer.cancel();
                    pedometer.timer = null;
                    pedometer.btn_heartrate_test.setEnabled(true);
                    pedometer.btn_heartrate_test.setText(pedometer.getString(R.string.test));
                    break;
                case 2: // 显示倒计时
                    pedometer.btn_heartrate_test.setText(pedometer.count + "");
                    break;
            }

            super.handleMessage(msg);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedometer);

        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        action_bar = (MyActionBar) findViewById(R.id.action_bar);
        action_bar.setTitleText(R.string.pedometer, R.color.peter_river);
        action_bar.hideActionButton();
        action_bar.hideLoadingProgessBar();

        tv_pedometer_time = (TextView) findViewById(R.id.tv_pedometer_time);
        tv_pedometer = (TextView) findViewById(R.id.tv_pedometer);
        tv_heartrate_time = (TextView) findViewById(R.id.tv_heartrate_time);
        tv_heartrate = (TextView) findViewById(R.id.tv_heartrate);
        btn_heartrate_test = (Button) findViewById(R.id.btn_heartrate_test);

        // Starting value of the countdown; the timer resets it to 180 after each finished run.
        count = 180;
        // Created on the main thread, so its messages are handled there and may touch views.
        handler = new PedometerHandler(this);


    }

    @Override
    protected void initView() {
        // The first load runs as soon as the screen opens.
        getData();
        btn_heartrate_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to stop a second request; it is enabled again on a failed reply or when
                // the countdown ends.
                btn_heartrate_test.setEnabled(false);
                requestTest();
            }
        });
    }

    private void getData() {
        // The loading bar shown here is hidden first thing in the callback.
        action_bar.showLoadingProgessBar();
        doAsync(new Callable<String>() {
            public String call() throws Exception {
                return WsHelper.getHeartRate();
            }
        }, new Callback<String>() {
            public void onCallback(String pCallbackValue) {
                action_bar.hideLoadingProgessBar();

                if (pCallbackValue != null) {

                    // The reply is a heart part and a step part joined by '$'. For
                    // "x,72,10:05$3500,10:06", the comma-split heart part gives value 72 at index
                    // 1 and time "10:05" at index 2. The step part gives "3500" before its first
                    // comma and "10:06" after it.
                    String heartrateStr = pCallbackValue.substring(0,
                            pCallbackValue.indexOf('$'));
                    String pedometerStr = pCallbackValue.substring(pCallbackValue.indexOf('$') + 1);

                    String[] heartrate = heartrateStr.split(",");

                    // 最新数据
                    if (heartrate[1].startsWith("0")) {
                        // 无心率记录
                        tv_heartrate.setText(getString(R.string.no_record));
                        // 无计步数据
                        tv_pedometer.setText(getString(R.string.no_record));
                    } else {
                        // A value that starts with "0" means no record, and both readings show
                        // that; the time lines below are still filled in.
                        tv_heartrate.setText(heartrate[1]
                                + getString(R.string.heartrate_unit));
                        tv_pedometer.setText(pedometerStr.substring(0, pedometerStr.indexOf(','))
                                + getString(R.string.pedometer_unit));
                    }

                    // 时间记录
                    tv_heartrate_time.setText(getString(R.string.last_testtime)
                            + heartrate[2]);
                    tv_pedometer_time.setText(getString(R.string.last_testtime)
                            + pedometerStr.substring(pedometerStr.indexOf(',') + 1));

                } else {
                    // A null reply shows a short message and leaves the old values on screen.
                    showMessageShort(R.string.null_value);
                }
            }
        });
    }

    private void requestTest() {

        doAsync(new Callable<String>() {
            public String call() throws Exception {
                // Asks for a test with state "1"; only the exact reply text "设置成功" starts the
                // countdown.
                return WsHelper.setHeartRateState("1");
            }
        }, new Callback<String>() {
            public void onCallback(String pCallbackValue) {

                if ("设置成功".equals(pCallbackValue)) {
                    // 开启倒计时
                    timer = new Timer();
                    // With no initial delay, the first tick runs at once, taking count from 180 to
                    // 179. The tick that takes count to 0 comes about 179 s later, and the next
                    // one, taking it to -1, ends the run about 180 s after the start.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            count--;

                            // A new Message is made for each tick because a sent message cannot be
                            // sent again.
                            Message msg = new Message();

                            if (count < 0) {
                                // The countdown is reset here, before the end message is posted,
                                // so a later test starts again from 180.
                                count = 180;
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } else {
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        }
                    }, 0, 1000);
                } else {
                    // Any other reply, null included, is shown to the user and the button is
                    // enabled again.
                    showMessageShort(pCallbackValue);
                    btn_heartrate_test.setEnabled(true);
                }

            }
        });

    }

    @Override
    protected void onPause() {
        // 释放资源
        super.onPause();
        // Leaving the screen stops the countdown; count keeps its current value.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
        }
        timer = null;

        // Drops messages already queued, so ticks posted before the cancel are not handled after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

}
