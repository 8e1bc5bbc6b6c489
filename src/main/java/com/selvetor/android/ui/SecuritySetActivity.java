/*
 * Builds a settings screen with a title-only action bar and handles its taps in doClick by view
 * id: clearing the image cache after confirmation, opening the feedback, alarms and about screens,
 * checking for an app upgrade, and returning to LoginActivity. The upgrade check sends the version
 * name to WsHelper.appCheckUpgrade off the UI thread and starts AppUpgradeManager only when the
 * reply looks like an http URL. initView and initData do nothing.
 */
package com.selvetor.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetor.android.R;
import com.selvetor.android.common.AppUpgradeManager;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.MyActionBar;

import java.util.concurrent.Callable;

public class SecuritySetActivity extends BaseActivity {
	private MyActionBar action_bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_setting);
		findViewById();
		initView();
		initData();
	}

	@Override
	protected void findViewById() {
		// The bar is also configured here: the action button and both progress bars are hidden
		// because this screen has no search or loading of its own.
		action_bar = (MyActionBar) findViewById(R.id.action_bar);
		action_bar.setTitleText(R.string.index_setting, R.color.white);
		action_bar.hideActionButton();
		action_bar.hideLoadingProgessBar();
		action_bar.hideProcessingProgessBar();
	}

	@Override
	protected void initView() {
	}

	private void initData() {
		
	}
	
	
	
	/**
	 * Ids with no matching case fall to default and do nothing; each dialog's negative button has
	 * a null listener, so it only closes the dialog.
	 */
	public void doClick(final View view) {
		final int viewId = view.getId();
		switch (viewId) {
		case R.id.clearUp:
			new AlertDialog.Builder(this).setTitle(R.string.warning).setIcon(R.drawable.icon_warning).setMessage("确定清除?")
					.setNegativeButton("NO", null).setPositiveButton("YES", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 图片缓存是应用唯一的缓存
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiskCache();
				}
			}).show();
			break;
		case R.id.yijian:
			Intent  feedbackIntent = new Intent(SecuritySetActivity.this, UserFeedBackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.Message:
			Intent  alarmsIntent = new Intent(SecuritySetActivity.this, AlarmsActivity.class);
			startActivity(alarmsIntent);
			break;
		case R.id.update:
			new AlertDialog.Builder(this).setTitle(R.string.warning).setIcon(R.drawable.icon_warning).setMessage("是否更新?")
					.setNegativeButton("忽略", null).setPositiveButton("前往更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doAsync(new Callable<String>() {
						@Override
						public String call() throws Exception {
							// The app's version name is sent so the service can answer whether a
							// newer build exists.
							return WsHelper.appCheckUpgrade(getVersionName());
						}
					}, new Callback<String>() {
						@Override
						public void onCallback(String url) {
							// 回答为新版本的下载地址，为空则已是最新版本
							if (url != null && url.startsWith("http")) {
								new AppUpgradeManager(SecuritySetActivity.this, url).checkUpdate();
							} else if ("".equals(url)) {
								showMessageShort("已是最新版本");
							}
						}
					});
				}
			}).show();
			break;
		case R.id.guanyuwomen:
			Intent intent = new Intent(SecuritySetActivity.this, Guanyuwomen.class);
			startActivity(intent);
			break;
		case R.id.exit:
			new AlertDialog.Builder(this).setTitle(R.string.warning).setIcon(R.drawable.icon_warning).setMessage("是否退出主界面?")
			.setNegativeButton("No", null).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens LoginActivity in a cleared task, so Back does not return to the
					// logged-in screens.
					Intent loginIntent = new Intent(SecuritySetActivity.this, LoginActivity.class);
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(loginIntent);
				}
			}).show();
			
			break;
		default:
			break;
		}
	}

}
