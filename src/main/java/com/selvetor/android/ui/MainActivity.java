/*
 * Shows the home menu, whose six buttons share one listener that opens a screen chosen by the
 * clicked view's id. On creation it also asks the server in the background about a newer version,
 * sending the current version name. A reply that begins with "http" is taken as a download address
 * and passed to HomeActivity together with a newApp flag.
 */
package com.selvetor.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selvetor.android.R;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.WsHelper;

import java.util.concurrent.Callable;

/**
 * 主界面：安全、计步、我的宝贝、用户、设置、修改密码的入口。打开时在后台检查新版本。
 */
public class MainActivity extends BaseActivity {
	private Button btn_safety;
	private Button btn_health;
	private Button btn_mine;
	private Button btn_user;
	private Button my_config;
	private Button change_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById();
		initView();
		checkUpgrade();
	}

	@Override
	protected void findViewById() {
		btn_safety = (Button) findViewById(R.id.btn_safety);
		btn_health = (Button) findViewById(R.id.btn_health);
		btn_mine = (Button) findViewById(R.id.btn_mine);
		btn_user = (Button) findViewById(R.id.btn_user);
		my_config = (Button) findViewById(R.id.my_config);
		change_pwd = (Button) findViewById(R.id.change_pwd);
	}

	@Override
	protected void initView() {
		// A single listener serves all the buttons; an id not in the switch does nothing.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_safety:
					openActivity(HomeActivity.class);
					break;
				case R.id.btn_health:
					openActivity(PedometerActivity.class);
					break;
				case R.id.btn_mine:
					openActivity(MybabyActivity.class);
					break;
				case R.id.btn_user:
					openActivity(UserActivity.class);
					break;
				case R.id.my_config:
					openActivity(SecuritySetActivity.class);
					break;
				case R.id.change_pwd:
					openActivity(ChangePwdActivity.class);
					break;
				}
			}
		};
		btn_safety.setOnClickListener(listener);
		btn_health.setOnClickListener(listener);
		btn_mine.setOnClickListener(listener);
		btn_user.setOnClickListener(listener);
		my_config.setOnClickListener(listener);
		change_pwd.setOnClickListener(listener);
	}

	// 检查新版本，有新版本的下载地址时由首页提示升级
	private void checkUpgrade() {
		doAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				// Sends the installed version name from the background task; the returned string
				// goes to the callback.
				return WsHelper.appCheckUpgrade(getVersionName());
			}
		}, new Callback<String>() {
			@Override
			public void onCallback(String pCallbackValue) {
				// Any other reply, null included, is ignored and no upgrade screen is opened.
				if (pCallbackValue != null && pCallbackValue.startsWith("http")) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("newApp", true);
					bundle.putString("app_upgrade_url", pCallbackValue);
					openActivity(HomeActivity.class, bundle);
				}
			}
		});
	}
}
