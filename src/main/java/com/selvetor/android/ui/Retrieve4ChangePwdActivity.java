/*
 * Second step of password recovery: it takes the phone number passed in the "ppp" extra and checks
 * that the two new-password fields are filled and equal. It then sends the number and password to
 * HttpHelper.UpdatePassword in an AsyncTask. The reply's "result" decides the outcome: 1 shows
 * success and opens LoginActivity, while 0 or any parse failure shows the failure toast.
 */
package com.selvetor.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvetor.android.R;
import com.selvetor.android.utils.HttpHelper;
import com.selvetor.android.view.MyActionBar;

import org.json.JSONObject;

public class Retrieve4ChangePwdActivity extends Activity {

	private Button btn_backLogin, btn_save2;
	private EditText txt_new_pwd2, txt_confirm_newpwd2;
	private String confirm_new_pwd;
	private MyActionBar action_bar;
	private String phone;// 电话号码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaohuipwd2);
		Intent it = getIntent();
		// Null if the activity is started without the extra. RetrievePwdActivity sets it to the
		// number the code was sent to.
		phone = it.getStringExtra("ppp");// 接受手机号

		findViewById();
		initView();
	}

	protected void findViewById() {
		btn_backLogin = (Button) findViewById(R.id.btn_backLogin);
		txt_new_pwd2 = (EditText) findViewById(R.id.txt_new_pwd2);
		txt_confirm_newpwd2 = (EditText) findViewById(R.id.txt_confirm_newpwd2);
		btn_save2 = (Button) findViewById(R.id.btn_save2);
		action_bar = (MyActionBar) findViewById(R.id.action_zhaohuibar2);
	}

	protected void initView() {
		action_bar.setTitleText(R.string.zhaohui_pwd, R.color.white);
		action_bar.hideActionButton();
		action_bar.hideLoadingProgessBar();

		btn_backLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Retrieve4ChangePwdActivity.this, LoginActivity.class);
				startActivity(intent);

				
			}
		});
		// 提交
		btn_save2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String new_pwd = txt_new_pwd2.getText().toString();
				// Kept as a field because ChangePwdTask reads it in its background step. It is set
				// before execute, and once the checks below pass it equals new_pwd.
				confirm_new_pwd = txt_confirm_newpwd2.getText().toString();
				// The empty check runs first, so two blank fields report the required-fill message
				// rather than a mismatch.
				if ("".equals(new_pwd) || "".equals(confirm_new_pwd)) {
					Toast.makeText(Retrieve4ChangePwdActivity.this,
							R.string.required_fill, Toast.LENGTH_SHORT).show();
				} else if (!confirm_new_pwd.equals(new_pwd)) {
					Toast.makeText(Retrieve4ChangePwdActivity.this,
							R.string.info_inconformity, Toast.LENGTH_SHORT)
							.show();
				} else {
					ChangePwdTask task = new ChangePwdTask();
					task.execute();
				}
			}
		});
	}

	class ChangePwdTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {

			// The click handler starts this task only when confirm_new_pwd equals the new-password
			// field, so sending either value gives the same result.
			return HttpHelper.UpdatePassword(phone, confirm_new_pwd);

		}

		/**
		 * Result values other than 0 and 1 show no message and stay on this screen.
		 */
		protected void onPostExecute(String result) {
			try {
				JSONObject dJsonObject = new JSONObject(result);
				int code = dJsonObject.getInt("result");
				if (code == 1) {
					Toast.makeText(Retrieve4ChangePwdActivity.this, "设置新密码成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(Retrieve4ChangePwdActivity.this, LoginActivity.class);
					// This activity is not finished, so pressing back returns to it.
					startActivity(intent);
				} else if (code == 0) {
					Toast.makeText(Retrieve4ChangePwdActivity.this, "设置密码失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(Retrieve4ChangePwdActivity.this, "设置密码失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
