/*
 * Shows the start screen with buttons that open other screens, and on start loads device settings
 * in the background before moving on to MainActivity. initData puts the current tsn into the
 * static MyApp.mRequestParam and runs WatchTask, which calls up to three WsHelper requests in turn
 * off the main thread. Back on the main thread, the outcome picks one path: a short failure
 * message after an exception, a toast after a connect timeout, a retry dialog after a socket
 * timeout, or the switch to MainActivity with a fade that also finishes this screen.
 */
package com.selvetor.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.utils.WsHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/*
 * 启动界面
 */
public class StartActivity extends Activity {
	Button btn_start, btn_about, btn_weixin, btn_selvetorWeb, btn_selvetorShop;
	/**
	 * Kept so WatchTask can build the MainActivity intent on this activity.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		findViewById();
		initView();
	}

	protected void findViewById() {
		btn_start = (Button) findViewById(R.id.btn_start);
		btn_about = (Button) findViewById(R.id.btn_about);
		btn_selvetorWeb = (Button) findViewById(R.id.btn_web);
		btn_selvetorShop = (Button) findViewById(R.id.btn_shop);
		btn_weixin = (Button) findViewById(R.id.btn_weixin);
	}

	protected void initView() {
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
		btn_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartActivity.this,
						Guanyuwomen.class);
				startActivity(intent);
			}
		});
		btn_selvetorWeb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartActivity.this,
						SelvetorWebViewActivity.class
						);
				startActivity(intent);
			}
		});
		btn_selvetorShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartActivity.this,
						SelvetorShopViewActivity.class);
				startActivity(intent);
			}
		});
		btn_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartActivity.this, QILLOWeiXin.class);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// Replaced on each start press and holding only the current tsn; it is set before the task
		// starts, so it is in place when the background requests run.
		MyApp.mRequestParam = new HashMap<String, String>(1);
		MyApp.mRequestParam.put("tsn", MyApp.mCurrentTsn);
		new WatchTask(StartActivity.this).execute((Void[]) null);
	}

	/**
	 * Static and holding the activity through a WeakReference, so the running task does not keep a
	 * closed screen in memory; each get() may return null once the activity is collected.
	 */
	static class WatchTask extends AsyncTask<Void, Integer, String> {
		WeakReference<StartActivity> mActivity;

		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background work ends.
		 */
		Exception mException = null;

		WatchTask(StartActivity activity) {
			mActivity = new WeakReference<StartActivity>(activity);
		}

		@Override
		protected String doInBackground(Void... params) {
			// The requests run in order. The first exception or timeout marker stops the rest; the
			// exception is kept for onPostExecute, the marker is the result.
			String result = null;
			try {
				publishProgress(2);
				result = WsHelper.getMonitorNum();
				publishProgress(3);
				if (result == null) result = WsHelper.getSosNums();

				publishProgress(4);
				if (result == null) result = WsHelper.getModes();
				publishProgress(5);
			} catch (Exception ex) {
				mException = ex;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// After an exception or a timeout the start screen stays open with its message; once
			// the activity is gone nothing is shown.
			if (mException != null && mActivity.get() != null) {
				Toast.makeText(mActivity.get(), R.string.failure, Toast.LENGTH_SHORT).show();
			}
			if (mException == null && mActivity.get() != null) {
				if ("ConnectTimeout".equals(result)) {
					Toast.makeText(mActivity.get(), R.string.ConnectTimeout, Toast.LENGTH_SHORT)
							.show();
				} else if ("SocketTimeout".equals(result)) {
					new AlertDialog.Builder(mActivity.get())
							.setIcon(R.drawable.toast_icon)
							// 图标
							.setTitle(R.string.tip)// 标题
							.setMessage(R.string.SocketTimeout)// 内容
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Retry starts a fresh task, since an AsyncTask
											// instance can run only once; it takes the same
											// activity, or null if it has been collected.
											new WatchTask(mActivity.get())
													.execute((Void[]) null);
										}
									}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create().show();
				} else {
					// Any other result counts as success, including null when all three requests
					// returned null.
					mActivity.get().intent = new Intent(mActivity.get(),
							MainActivity.class);
					System.out.println("StartMainActivity");
					mActivity.get().startActivity(mActivity.get().intent);
					mActivity.get().overridePendingTransition(
							R.anim.splash_fade_in, R.anim.splash_fade_out);
					// Finishing removes the start screen from the back stack, so pressing back in
					// MainActivity does not return here.
					mActivity.get().finish();
				}
			}
			super.onPostExecute(result);
		}

	}
}
