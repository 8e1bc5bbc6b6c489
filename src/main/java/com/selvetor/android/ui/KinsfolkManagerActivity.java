/*
 * Invites a relative by phone number and then binds them to the current child. The button rejects
 * the user's own number and otherwise runs sendmessTask to request an invitation code. Only when
 * that JSON result equals 1 does it start MyTask, which sends phone and nickname for binding and
 * turns the returned code into a message.
 */
package com.selvetor.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.HttpHelper;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.MyActionBar;

import org.json.JSONObject;

public class KinsfolkManagerActivity extends BaseActivity {

	private MyActionBar action_bar;
	private EditText et_KinsfolkNiceName;
	private EditText et_kinsfolkPhone;
	private Button btn_AddKinsfolk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_qinren_manager);

		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {

		action_bar = (MyActionBar) findViewById(R.id.action_bar);
		action_bar.setTitleText(R.string.qinren_sq, R.color.white);
		action_bar.hideActionButton();
		action_bar.hideLoadingProgessBar();
		action_bar.hideProcessingProgessBar();

		et_KinsfolkNiceName = (EditText) findViewById(R.id.et_KinsfolkNiceName);
		et_kinsfolkPhone = (EditText) findViewById(R.id.et_KinsfolkPhone);
		btn_AddKinsfolk = (Button) findViewById(R.id.btn_AddKinsfolk);

	}

	@Override
	protected void initView() {

		btn_AddKinsfolk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Exact string comparison, with no trimming, against MyApp.mCurrentPhone.
				if (et_kinsfolkPhone.getText().toString()
						.equals(MyApp.mCurrentPhone)) {

					showMessageShort("您已经是该宝贝的监护人，不必要在重新");

				} else {

					sendmessTask task = new sendmessTask();
					task.execute();

				}

			}
		});

	}

	/**
	 * Sends the bind request; it is started only after sendmessTask reports success.
	 */
	class MyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			// Both fields are read when this runs, so text edited after the tap goes into this
			// request.
			return WsHelper.AuthorizationChildFamily(
					et_kinsfolkPhone.getText().toString(),
					et_KinsfolkNiceName.getText().toString());
		}

		@Override
		protected void onPostExecute(String result) {

			try {

				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");

				// Codes 0, 2, 3 and 4 each have a message; any other code shows nothing.
				if (code == 0) {

					Toast.makeText(KinsfolkManagerActivity.this, "绑定成功,您可以管理您的孩子了！",
							Toast.LENGTH_SHORT).show();

				} else if (code == 2) {

					Toast.makeText(KinsfolkManagerActivity.this, "绑定异常!",
							Toast.LENGTH_SHORT).show();

				} else if (code == 3) {

					Toast.makeText(KinsfolkManagerActivity.this,
							"亲人没有注册哦！马上去注册吧！", Toast.LENGTH_SHORT).show();

				} else if (code == 4) {

					Toast.makeText(KinsfolkManagerActivity.this,
							"您输入的宝贝不存在哦！请核实后再填！", Toast.LENGTH_SHORT).show();

				}

			} catch (Exception e) {
				// A response that cannot be parsed or has no code lands here and is reported as a
				// bind error.
				e.printStackTrace();
				Toast.makeText(KinsfolkManagerActivity.this, "绑定异常!",
						Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);

		}

	}

	class sendmessTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {

			return HttpHelper
					.GetPhoneKinsfolkCode(et_kinsfolkPhone.getText().toString());
		}

		@Override
		protected void onPostExecute(String result) {

			try {

				JSONObject js = new JSONObject(result);
				// Only 1 counts as sent; any other value, a missing key or unparsable text reports
				// failure.
				int result2 = js.getInt("result");

				if (result2 == 1) {

					showMessageShort("邀请信息发送成功！");

					MyTask task = new MyTask();

					task.execute();

				} else {
					showMessageShort("邀请发送失败");
				}

			} catch (Exception e) {

				e.printStackTrace();
				showMessageShort("邀请发送失败");
			}

			super.onPostExecute(result);
		}

	}

}
