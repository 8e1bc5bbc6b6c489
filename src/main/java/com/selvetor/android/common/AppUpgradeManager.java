/*
 * Asks the user whether to update. On consent it shows a non-cancellable progress dialog and
 * downloads the file at the given URL on a background thread into the app's own storage. Progress
 * reaches the dialog through a main-thread Handler. When the download ends, the dialog is
 * dismissed and either the installer opens on the saved file or a short failure toast appears.
 * showDownloadDialog must set mProgress and mDownloadDialog before it starts the thread, because
 * the download posts to both of them.
 */
package com.selvetor.android.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selvetor.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类功能描述：软件更新：询问后下载新版本到应用自己的存储，显示进度，然后打开安装程序
 */
public class AppUpgradeManager {

	private final Context mContext;
	private final String mUrl;
	/**
	 * Bound to the main looper, so that updates posted from the download thread touch views on the
	 * UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgress;
	private AlertDialog mDownloadDialog;

	public AppUpgradeManager(Context context, String url) {
		mContext = context;
		mUrl = url;
	}

	public void checkUpdate() {
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title).setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, (dialog, which) -> showDownloadDialog())
				.setNegativeButton(R.string.soft_update_later, null).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(v)
				.setCancelable(false).show();
		new Thread(this::download).start();
	}

	private void download() {
		File dir = mContext.getExternalFilesDir(null);
		// Falls back to internal files when external storage is unavailable. The file name is
		// fixed, so each download overwrites the previous file.
		final File apk = new File(dir != null ? dir : mContext.getFilesDir(), "update.apk");
		boolean ok = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			// If the server sends no length, this is -1 and progress then stays at 0.
			int length = conn.getContentLength();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
				byte[] buf = new byte[8192];
				int n, count = 0, shown = -1;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					count += n;
					// Percent done, computed in long so that count * 100 cannot overflow int. For
					// example, 2,500,000 of 10,000,000 bytes gives 25.
					final int progress = length > 0 ? (int) (count * 100L / length) : 0;
					// Posts only when the whole percent changes, so there are at most about 101 UI
					// updates instead of one per 8 KB read.
					if (progress != shown) {
						shown = progress;
						mHandler.post(() -> mProgress.setProgress(progress));
					}
				}
				ok = true;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Copied to a final local so the lambda can use it. It stays false if any IOException
		// occurred before the copy loop finished.
		final boolean done = ok;
		mHandler.post(() -> {
			mDownloadDialog.dismiss();
			if (done) {
				installApk(apk);
			} else {
				Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
