/*
 * Chains to the uncaught-exception handler that was the thread default at construction, forwarding
 * an exception only while caughtException is false. It also exposes the app's version name and
 * package name, read through the given context.
 */
package com.selvetor.android.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GlobalExceptionHandler implements
		Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context appContext;
	private boolean caughtException;

	public GlobalExceptionHandler(Context appContext) {
		caughtException = false;
		this.appContext = appContext;
		// Read once here, so a default handler installed after construction is never seen by this
		// object.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public String getVerName() {
		// Returned unchanged if the lookup throws, so callers get an empty name, never null.
		String verName = "";
		try {
			verName = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(); 
		}
		return verName;
	}

	public String getPackageName() {
		return appContext.getPackageName();
	}


	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (!caughtException) {// 交给系统默认的处理器处理
			defaultHandler.uncaughtException(thread, throwable);
		}
	}

}
