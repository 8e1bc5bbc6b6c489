/*
 * Serves as the common base for the app's screens. onCreate registers each activity with
 * AppManager and prepares a weak context for toasts, the input-method manager and a list of
 * background tasks. doAsync runs a Callable in a MyTask and records the task so onDestroy can
 * detach it and, when the activity is finishing, cancel it. MyTask reports back on the UI thread,
 * treats the result strings "ConnectTimeout" and "SocketTimeout" specially, and hands every result
 * to the caller's Callback. Subclasses supply findViewById and initView and call them in their own
 * onCreate.
 */
package com.selvetor.android.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.selvetor.android.AppManager;
import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.task.Callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public abstract class BaseActivity extends Activity {
	protected InputMethodManager imm;
	/**
	 * A weak reference lets the toast helpers avoid holding the activity strongly.
	 */
	private WeakReference<Context> mContext;
	/**
	 * Holds the tasks started by doAsync. It is created only on the normal onCreate path and set
	 * to null in onDestroy.
	 */
	private List<MyTask> mTaskList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The process ends when no current phone is set, unless the class name ends with
		// "LoginActivity", so only login screens may open without it.
		if (MyApp.mCurrentPhone == null && !getClass().getCanonicalName().endsWith("LoginActivity")) {
			System.exit(0);
		} else {
			AppManager.getInstance().addActivity(this);
			mContext = new WeakReference<Context>(this);
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (mTaskList == null)
				mTaskList = new ArrayList<MyTask>();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Setting mActivity to null makes the task's onPostExecute skip the normal callback.
		// cancel(false) runs only when the activity is finishing, not when it is recreated, and it
		// lets a running background call finish while AsyncTask then skips onPostExecute.
		for (MyTask mTask : mTaskList) {
			mTask.mActivity = null;
			if (this.isFinishing())
				mTask.cancel(false); // 如果为true，中断执行任务的线程
		}
		mTaskList = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed to AppManager.killTopActivity, and returning true stops the
		// default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AppManager.getInstance().killTopActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("restart", true);
	}

	/**
	 * 打开一个新的Activity
	 * 
	 * @param pClass
	 */
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * 打开一个新的Activity,并携带数据
	 * 
	 * @param pClass
	 * @param pBundle
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		// Extras are added only when a bundle is given, so the one-argument overload sends a bare
		// intent.
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 打开一个新的Activity
	 * 
	 * @param pAction
	 */
	protected void openActivity(String pAction) {
		openActivity(pAction, null);
	}

	/**
	 * 打开一个新的Activity,并携带数据
	 * 
	 * @param pAction
	 * @param pBundle
	 */
	protected void openActivity(String pAction, Bundle pBundle) {
		// Builds an implicit intent that the system resolves by action string instead of by class.
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 长时间显示Toast提示(来自String) *
	 */
	protected void showMessageLong(String message) {
		// Every toast uses the context from mContext, which is set in onCreate.
		Toast.makeText(mContext.get(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 长时间显示Toast提示(来自res) *
	 */
	protected void showMessageLong(int messageId) {
		Toast.makeText(mContext.get(), messageId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 短时间显示Toast提示(来自String) *
	 */
	public void showMessageShort(String message) {
		Toast.makeText(mContext.get(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时间显示Toast提示(来自res) *
	 */
	public void showMessageShort(int strId) {
		Toast.makeText(mContext.get(), strId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 隐藏或显示输入法键盘
	 * 
	 * @param isShowSoft
	 * @param editText
	 *            软键盘所对应的EditText
	 */
	protected void hideOrShowSoftInput(boolean isShowSoft, EditText editText) {
		if (isShowSoft) {
			imm.showSoftInput(editText, 0);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 获得当前应用的版本名称
	 */
	protected String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * 获得当前应用的版本号
	 */
	protected int getVersionCode() {
		// getVersionCode returns 0 if the lookup fails, whereas getVersionName passes the
		// exception to its caller.
		int version = 0;
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * 获得系统构建ID
	 */
	protected String getClientOs() {

		return Build.ID;
	}

	/**
	 * 获得手机OS版本
	 */
	protected String getClientOsVer() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获得当前语言
	 */
	protected String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 获得当前国家/地区
	 */
	protected String getCountry() {
		return Locale.getDefault().getCountry();
	}

	/* 异步执行任务 */
	protected <T> void doAsync(Callable<String> pCallable, Callback<String> pCallback) {
		// 开始非同步的任务
		MyTask mTask = new MyTask(this);
		mTask.pCallable = pCallable;
		mTask.pCallback = pCallback;
		// The task is added to the list before it starts, so onDestroy can reach it even while it
		// is still running.
		mTaskList.add(mTask);
		mTask.execute((Void) null);
	}

	protected abstract void findViewById();

	protected abstract void initView();

	public static class CancelledException extends Exception {
		private static final long serialVersionUID = -78123211381435595L;
	}

	/**
	 * Runs pCallable on a background thread and gives its string to pCallback on the UI thread. An
	 * exception from the callable is stored, not thrown, and the callback then gets null, as for a
	 * failed request.
	 */
	static class MyTask extends AsyncTask<Void, Void, String> {
		/**
		 * Set only in onPostExecute, and nothing shown reads it.
		 */
		boolean mIsFinished = false;
		Exception mException = null;
		Callable<String> pCallable = null;// 第一个调用参数是接口的类型对象
		Callback<String> pCallback = null;
		WeakReference<BaseActivity> mActivity;

		MyTask(BaseActivity activity) {
			mActivity = new WeakReference<BaseActivity>(activity);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				// Any exception is kept in mException and the result stays null, so onPostExecute
				// picks the null-callback branch.
				result = pCallable.call();
			} catch (Exception e) {
				mException = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			mIsFinished = true;
			// A detached task with no exception calls nothing. A task whose callable threw calls
			// back with null even after it has been detached.
			if (mException == null && mActivity != null) {
				// A timeout string is only a toast cue, and the callback still receives
				// "ConnectTimeout" as its value below.
				if ("ConnectTimeout".equals(result)) {
					mActivity.get().showMessageShort(R.string.ConnectTimeout);
				}
				if ("SocketTimeout".equals(result)) {
					new AlertDialog.Builder(mActivity.get())
							.setIcon(R.drawable.toast_icon)
							.setTitle(R.string.tip)
							.setMessage(R.string.SocketTimeout)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// OK starts a fresh task with the same callable and
											// callback. The callback has then already received
											// "SocketTimeout" once and will be called again with
											// the retry's result.
											mActivity.get().doAsync(pCallable, pCallback);
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}
				pCallback.onCallback(result);// onPostExecute可以适意的修改UI的状态
			} else if (mException != null) {
				pCallback.onCallback(null);
			}
			super.onPostExecute(result);
		}
	}
}
