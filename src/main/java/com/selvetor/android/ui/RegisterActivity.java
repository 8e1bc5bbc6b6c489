/*
 * Drives a phone-number sign-up screen: one button asks the server for a verification code, and
 * another submits the phone and password once the typed code matches the one received. onCreate
 * inflates the layout, binds the views, then wires the listeners, in that order. Both server calls
 * run in AsyncTasks that get a JSON string from HttpHelper, and each onPostExecute reads its
 * integer "result" to choose a toast. The tasks share state through activity fields: MessageTask
 * stores the received code in sentCode, and the submit listener checks input against it and fills
 * phoneNumber and password before RegitTask reads them.
 */
package com.selvetor.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.android.R;
import com.selvetor.android.utils.HttpHelper;
import com.selvetor.android.utils.MyCountTimer;
import com.selvetor.android.view.MyActionBar;

import java.util.Timer;

import org.json.JSONObject;

public class RegisterActivity extends Activity {
	private Button register_commit, register_code, register_login;
	private ImageButton back;
	private EditText reg_Etcode, reg_Etphone, reg_Etpwd;
	private SharedPreferences sharedPreferences;
	private String phoneNumber, password, Code;
	@SuppressWarnings("unused")
	private TextView rCodemsg;
	private MyActionBar action_bar;//自定义actionbar
	Timer timer;
	private final int DEFAULT_EXPRIES_TIME = 10;
	@SuppressWarnings("unused")
	private int expriesTime = DEFAULT_EXPRIES_TIME;
	/**
	 * Last code the server reported sending. It is 0 until MessageTask succeeds and is overwritten
	 * on each later success, so only the newest code is accepted.
	 */
	private int sentCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Must follow setContentView, since the lookups search the inflated layout. initView then
		// relies on every field being bound.
		findViewById();
		initView();
	}

	protected void findViewById() {
		register_commit = (Button) findViewById(R.id.register_commit);
		register_code = (Button) findViewById(R.id.reg_btnCode);
		register_login = (Button) findViewById(R.id.re_login);
		reg_Etcode = (EditText) findViewById(R.id.reg_Etcode);
		reg_Etphone = (EditText) findViewById(R.id.reg_Etphone);
		reg_Etpwd = (EditText) findViewById(R.id.reg_Etpwd);
		action_bar = (MyActionBar) findViewById(R.id.action_register);
		back = (ImageButton) findViewById(R.id.btn_back);
	}

	protected void initView() {
		action_bar.setTitleText(R.string.register_title, R.color.white);
		action_bar.hideActionButton();
		action_bar.hideLoadingProgessBar();
		// 申请按钮
		register_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Filled here on the UI thread before the task starts, because RegitTask's
				// background step reads phoneNumber and password from these fields.
				phoneNumber = reg_Etphone.getText().toString();
				password = reg_Etpwd.getText().toString();
				Code = reg_Etcode.getText().toString();
				if (phoneNumber.isEmpty() || password.isEmpty() ) {
					Toast.makeText(getApplicationContext(), "手机号和密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					if (Code.isEmpty()) {
						Toast.makeText(getApplicationContext(), "验证码不能为空",
								Toast.LENGTH_SHORT).show();
					} else {if (sentCode == 0 || !Code.equals(Integer.toString(sentCode))) {
						Toast.makeText(getApplicationContext(), "验证码输入错误",
								Toast.LENGTH_SHORT).show();
					} else {
					RegitTask task = new RegitTask();
					task.execute();
					}

				}
			}}
		});
		// 获取验证码
		register_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No local check is made on the phone field. The request sends whatever the field
				// holds when the background step runs, and the server's reply decides the outcome.
				MessageTask task = new MessageTask();
				task.execute();
			}
		});

		// 跳转登陆按钮
		register_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						LoginActivity.class);
				// LoginActivity is started without finishing this activity, so it stays on the
				// back stack.
				startActivity(intent);
			}
		});
		// 返回按钮
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same effect as the login link above.
				Intent intent = new Intent(RegisterActivity.this,
						LoginActivity.class);
				startActivity(intent);
				
			}
		});
	}

	class RegitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			return HttpHelper.register(phoneNumber, password);
		}

		/**
		 * Result 0 and any exception, such as a null or malformed reply or a missing key, give the
		 * failure toast. Result 1 reports success and 2 reports an already registered number.
		 * Other values show nothing, and success does not leave this screen.
		 */
		protected void onPostExecute(String result) {

			try {
				JSONObject data = new JSONObject(result);
				int code = data.getInt("result");
				if (code == 0) {
					Toast.makeText(RegisterActivity.this, "未知原因导致注册失败",
							Toast.LENGTH_SHORT).show();
				} else if (code == 1) {
					Toast.makeText(RegisterActivity.this, "注册成功",
							Toast.LENGTH_SHORT).show();
				}
				else if (code == 2) {
					Toast.makeText(RegisterActivity.this, "该手机号已经注册",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

				e.printStackTrace();
				Toast.makeText(RegisterActivity.this, "未知原因导致注册失败",
						Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}

	}

	class MessageTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return HttpHelper.GetPhoneVerificationCode(reg_Etphone.getText()
					.toString());
		}

		protected void onPostExecute(String result) {

			try {
				JSONObject data = new JSONObject(result);
				int code = data.getInt("result");
				if (code == 0) {
					Toast.makeText(RegisterActivity.this, "亲，您输入的格式不正确！",
							Toast.LENGTH_SHORT).show();
				} else if (code == 1) {
					// Stored only on result 1, so a failed request leaves any earlier code in
					// place.
					sentCode = data.getInt("code");
					MyCountTimer timeCount = new MyCountTimer(register_code);
					timeCount.start();
					Toast.makeText(RegisterActivity.this, "验证码正在发送！：" + sentCode,
							Toast.LENGTH_SHORT).show();
				} else if (code == 2) {
					Toast.makeText(RegisterActivity.this, "亲，您的手机号已经注册了哦！",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RegisterActivity.this, R.string.failure,
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
