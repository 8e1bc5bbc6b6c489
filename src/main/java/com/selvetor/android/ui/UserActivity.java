/*
 * Shows the logged-in user's account details. It requests them from the web service when the
 * screen opens and fills the text views when the reply comes back. onCreate binds the views first,
 * then starts the request, because both the progress bar and the response callback use the bound
 * fields.
 */
package com.selvetor.android.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.selvetor.android.R;
import com.selvetor.android.entity.LoginUserEntity;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.JSONHelper;
import com.selvetor.android.utils.WsUtils;
import com.selvetor.android.view.MyActionBar;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class UserActivity extends BaseActivity {

	private TextView tv_user_name;
	private TextView tv_phone;
	private TextView tv_email;
	/**
	 * Starts as an empty entity and is replaced by the parsed reply. If parsing yields null, the
	 * views keep their layout text.
	 */
	private LoginUserEntity result;
	private MyActionBar action_bar;
	private TextView tv_loginacount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		findViewById();
		initData();
		initView();
	}

	private void initData() {
		action_bar.showLoadingProgessBar();
		result = new LoginUserEntity();
		doAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				// The empty map means GetLoginUser is sent with no parameters.
				return WsUtils.HttpGetString("GetLoginUser",new HashMap<String, String>());
			}
		}, new Callback<String>() {

			@Override
			public void onCallback(String pCallbackValue) {
				// The loading bar is hidden on every reply, whether it is null or not, so it never
				// stays spinning after the callback runs.
				action_bar.hideLoadingProgessBar();
				// The reply is null when the callable threw, because MyTask then passes null to
				// the callback.
				if (pCallbackValue != null) {
					result = JSONHelper.parseObject(pCallbackValue,LoginUserEntity.class);
					if (result != null) {
						tv_loginacount.setText(result.getLoginName());
						tv_user_name.setText(result.getTrueName());
						tv_phone.setText(result.getTelphoto());
						tv_email.setText(result.getEmail());
					}
				} else {
					showMessageShort(R.string.null_value);
				}
			}

		});

	}

	/**
	 * Nothing to set up here, since the views are filled in the response callback.
	 */
	@Override
	protected void initView() {
	}

	@Override
	protected void findViewById() {
		action_bar = (MyActionBar) findViewById(R.id.action_bar);
		action_bar.hideActionButton();
		action_bar.setTitleText(R.string.index_user, R.color.white);

		tv_loginacount = (TextView) findViewById(R.id.tv_loginacount);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_email = (TextView) findViewById(R.id.tv_email);

	}

}
