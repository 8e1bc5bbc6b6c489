/*
 * First step of password recovery: it asks the server to send a code to the typed phone number. It
 * then checks the typed code against the one the server returned before moving to
 * Retrieve4ChangePwdActivity. The send click records phoneNum and starts MessageTask1, whose
 * onPostExecute stores the returned code in sentCode on result 1. The next-step check therefore
 * depends on that earlier reply having arrived.
 */
package com.selvetor.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.selvetor.android.R;
import com.selvetor.android.utils.HttpHelper;
import com.selvetor.android.utils.MyCountTimer;
import com.selvetor.android.view.MyActionBar;

import org.json.JSONObject;

public class RetrievePwdActivity extends Activity {

	private Button btn_fasong, btn_xiayibu;
	private ImageButton back;
	private EditText phone, code;
	private String SmsCode;// 用户输入验证码
	private MyActionBar action_bar;
	/**
	 * Holds the number as of the last send click. The next-step handler forwards this value rather
	 * than the current field text, so edits made after sending are ignored.
	 */
	private String phoneNum;
	private int sentCode;// 接受服务器返回的验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaohuipwd);
		findViewById();
		initView();
	}

	protected void findViewById() {
		phone = (EditText) findViewById(R.id.zhaohui_Etphone);
		code = (EditText) findViewById(R.id.zhaohui_Etcode);
		btn_fasong = (Button) findViewById(R.id.zhaohui_btncode);
		action_bar = (MyActionBar) findViewById(R.id.action_zhaohuiPwddd);
		btn_xiayibu = (Button) findViewById(R.id.btn_xiayibu);
		back = (ImageButton) findViewById(R.id.btn_back);
	}

	protected void initView() {
		action_bar.setTitleText(R.string.zhaohui_pwd, R.color.white);
		action_bar.hideActionButton();
		action_bar.hideLoadingProgessBar();
		// 发送按钮
		btn_fasong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Captured on the UI thread so the background request reads a fixed string.
				phoneNum = phone.getText().toString();// 传递电话号码
				MessageTask1 task = new MessageTask1();
				task.execute();

			}
		});
		// 下一步按钮
		btn_xiayibu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SmsCode = code.getText().toString();
				if (SmsCode.isEmpty()) {
					Toast.makeText(getApplicationContext(), "验证码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// sentCode stays 0 until a code has been sent, and then no entry matches.
					if (sentCode == 0 || !SmsCode.equals(Integer.toString(sentCode))) {
						Toast.makeText(getApplicationContext(), "验证码输入错误",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(RetrievePwdActivity.this,
								Retrieve4ChangePwdActivity.class);
						// The key "ppp" must match the one Retrieve4ChangePwdActivity reads in
						// onCreate.
						intent.putExtra("ppp", phoneNum);// 传送电话号码
						startActivity(intent);

					}
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RetrievePwdActivity.this,
						LoginActivity.class);
				startActivity(intent);
				
			}
		});

	}

	class MessageTask1 extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return HttpHelper.SMSBackPassword(phoneNum);
		}

		/**
		 * The toasts for results 0 and 2 report the number as not found or not registered. Only
		 * result 1 stores the code and starts a MyCountTimer on the send button. Any exception
		 * while parsing shows the generic failure string.
		 */
		protected void onPostExecute(String result) {

			try {
				JSONObject data = new JSONObject(result);
				int code = data.getInt("result");
				if (code == 0) {
					Toast.makeText(RetrievePwdActivity.this, "手机号不存在！",
							Toast.LENGTH_SHORT).show();
				} else if (code == 1) {
					sentCode = data.getInt("code");
					MyCountTimer timeCount = new MyCountTimer(btn_fasong);
					timeCount.start();
					Toast.makeText(RetrievePwdActivity.this, "验证码正在发送！：" + sentCode,
							Toast.LENGTH_SHORT).show();
				} else if (code == 2) {
					Toast.makeText(RetrievePwdActivity.this, "亲，您的手机号还没有注册呢！",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RetrievePwdActivity.this, R.string.failure,
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}
}
