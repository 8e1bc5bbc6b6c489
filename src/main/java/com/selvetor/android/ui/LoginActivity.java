/*
 * Handles login. It checks that phone and password are filled, sends them to the login endpoint in
 * the background and acts on the JSON code in the reply. On success it stores the credentials in
 * MyApp. A second background task then loads the child list and that child's terminals, selects
 * the first of each, opens StartActivity and finishes this screen. The register and
 * forgot-password links open their own screens.
 */
package com.selvetor.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.config.WsContants;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.utils.WsUtils;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面。登录成功后载入孩子列表及第一个孩子的第一个终端，再打开启动界面。
 */
public class LoginActivity extends BaseActivity {
	private EditText txt_user;
	private EditText txt_pwd;
	private Button btn_login;
	private Button btn_register11;
	private TextView wangjiPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		txt_user = (EditText) findViewById(R.id.txt_user);
		txt_pwd = (EditText) findViewById(R.id.txt_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register11 = (Button) findViewById(R.id.btn_register11);
		wangjiPwd = (TextView) findViewById(R.id.wangjiPwd);
	}

	@Override
	protected void initView() {
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = txt_user.getText().toString();
				final String password = txt_pwd.getText().toString();
				// Both fields must be non-empty. The text is not trimmed, so spaces alone count as
				// filled.
				if (phone.isEmpty() || password.isEmpty()) {
					showMessageShort(R.string.account_is_required);
				} else {
					login(phone, password);
				}
			}
		});
		btn_register11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
		wangjiPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RetrievePwdActivity.class));
			}
		});
	}

	private void login(final String phone, final String password) {
		doAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				HashMap<String, String> params = new HashMap<String, String>(2);
				params.put("phone", phone);
				params.put("password", password);
				return WsUtils.HttpGetString(WsContants.USER_LOGIN_STR, params);
			}
		}, new Callback<String>() {
			@Override
			public void onCallback(String pCallbackValue) {
				// Null means the request failed outright. Timeout markers are not null; they fail
				// JSON parsing instead and end in the generic failure message.
				if (pCallbackValue == null) {
					showMessageShort(R.string.network_disconnected);
					return;
				}
				try {
					// 0 成功，1 密码错误，2 手机号未注册
					int code = new JSONObject(pCallbackValue).getInt("code");
					// Credentials are stored only on code 0. A code other than 0, 1 or 2 shows no
					// message and leaves the user on this screen.
					if (code == 0) {
						MyApp.mCurrentPhone = phone;
						MyApp.mCurrentPwd = password;
						loadChild();
					} else if (code == 1) {
						showMessageShort("密码错误");
					} else if (code == 2) {
						showMessageShort("该手机号未注册");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMessageShort(R.string.failure);
				}
			}
		});
	}

	// 载入孩子列表，第一个孩子及其第一个终端为当前选中
	private void loadChild() {
		doAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				WsHelper.getPhoneUserChild();
				// The selected child, terminal, location and fence are cleared after the list
				// request. This way a previous account's choice does not remain when this account
				// has no children or no terminals.
				MyApp.mCurrentChild = null;
				MyApp.mCurrentTsn = null;
				MyApp.mDeviceLocation = null;
				MyApp.mRail = null;
				if (!MyApp.mCurrentChildArray.isEmpty()) {
					MyApp.mCurrentChild = MyApp.mCurrentChildArray.get(0).get("child");
					// Child 0 is selected first, then that child's terminals are fetched and read
					// back from MyApp.mCurrentTsnArray. A null or empty array leaves mCurrentTsn
					// null.
					WsHelper.getChildTerminal(MyApp.mCurrentChild);
					if (MyApp.mCurrentTsnArray != null && MyApp.mCurrentTsnArray.length > 0) {
						MyApp.mCurrentTsn = MyApp.mCurrentTsnArray[0];
					}
				}
				return null;
			}
		}, new Callback<String>() {
			@Override
			public void onCallback(String pCallbackValue) {
				// Runs whatever the loading found, so the next screen opens even when no child is
				// selected.
				startActivity(new Intent(LoginActivity.this, StartActivity.class));
				finish();
			}
		});
	}
}
