/*
 * Runs a background service that asks the server once a minute for new alarms of the current
 * terminal and posts one notification for each alarm. onCreate registers the notification channel
 * and then starts a daemon polling thread. onDestroy interrupts that thread, which ends the loop
 * either at the loop check or by breaking the sleep. Each notification opens the alarm list screen
 * and gets a fresh id, so earlier notifications are not replaced.
 */
package com.selvetor.android.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.config.WsContants;
import com.selvetor.android.entity.TAlarmEntity;
import com.selvetor.android.ui.AlarmsActivity;
import com.selvetor.android.utils.JSONHelper;
import com.selvetor.android.utils.WsUtils;

import java.util.HashMap;

/**
 * 类功能描述：推送消息服务：每分钟向后台询问当前手表新的告警，每条告警发一个通知
 */
public class PullService extends Service {

	private static final String CHANNEL_ID = "alarms";
	/**
	 * Milliseconds between polls: 60 * 1000 = 60,000, which is one minute.
	 */
	private static final long INTERVAL = 60 * 1000;
	private Thread mThread;
	/**
	 * Incremented before each notify, so ids start at 1 and stay distinct within one service
	 * instance.
	 */
	private int mNotifyId;

	public static void actionStart(Context context) {
		context.startService(new Intent(context, PullService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The channel has to exist before the first notify, so it is created before the thread
		// starts. Creating a channel that already exists changes nothing.
		getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				getString(R.string.index_alarms), NotificationManager.IMPORTANCE_DEFAULT));
		mThread = new Thread(this::pull, "PullService");
		// 守护线程，不会让进程因它而不结束
		mThread.setDaemon(true);
		mThread.start();
	}

	@Override
	public void onDestroy() {
		mThread.interrupt();
		super.onDestroy();
	}

	private void pull() {
		while (!Thread.currentThread().isInterrupted()) {
			// 独立的参数表：WsUtils.REQUEST_PARAMS 由界面线程共用
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tsn", MyApp.mCurrentTsn);
			String text = WsUtils.HttpGetString(WsContants.GET_POST_ANDROID_ALARM, params);
			// Timeouts come back as marker strings rather than null, so both are skipped and the
			// next poll tries again.
			if (text != null && !"ConnectTimeout".equals(text) && !"SocketTimeout".equals(text)) {
				TAlarmEntity[] alarms = JSONHelper.parseArray(text, TAlarmEntity.class);
				if (alarms != null) {
					for (TAlarmEntity alarm : alarms) {
						notifyAlarm(alarm);
					}
				}
			}
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				// Catching the interrupt during sleep clears the interrupted flag, so the loop
				// check would no longer see it. Returning here ends the thread.
				return;
			}
		}
	}

	private void notifyAlarm(TAlarmEntity alarm) {
		Intent intent = new Intent(this, AlarmsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.toast_icon)
				.setContentTitle(getString(R.string.app_name)).setContentText(alarm.getAlarmStr())
				.setContentIntent(pi).setAutoCancel(true).build();
		getSystemService(NotificationManager.class).notify(++mNotifyId, notification);
	}
}
