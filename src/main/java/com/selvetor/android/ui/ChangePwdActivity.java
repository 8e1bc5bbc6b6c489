/*
 * Changes the account password. The old password, the new password and its confirmation are
 * checked locally, then the old and new values are sent through WsHelper.updatePwd on a background
 * task. The reply is parsed as JSON, and its integer "code" selects the message; code 0 stores the
 * new password in MyApp.mCurrentPwd and clears all three fields. The save button is disabled while
 * a request is outstanding and is re-enabled on every reply path, including parse failures.
 */
package com.selvetor.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.MyActionBar;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {
	private MyActionBar action_bar;
	private EditText txt_old_pwd;
	private EditText txt_new_pwd;
	private EditText txt_confirm_newpwd;
	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		action_bar = (MyActionBar) findViewById(R.id.action_bar);
		txt_old_pwd = (EditText) findViewById(R.id.txt_old_pwd);
		txt_new_pwd = (EditText) findViewById(R.id.txt_new_pwd);
		txt_confirm_newpwd = (EditText) findViewById(R.id.txt_confirm_newpwd);
		btn_save = (Button) findViewById(R.id.btn_save);
	}

	@Override
	protected void initView() {
		action_bar.setTitleText(R.string.change_pwd, R.color.white);
		action_bar.hideActionButton();
		action_bar.hideLoadingProgessBar();
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String old_pwd = txt_old_pwd.getText().toString();
				final String new_pwd = txt_new_pwd.getText().toString();
				final String confirm_new_pwd = txt_confirm_newpwd.getText().toString();
				// The empty check compares against "" exactly, so a field holding only spaces
				// counts as filled.
				if (old_pwd.equals("") || new_pwd.equals("") || confirm_new_pwd.equals("")) {
					showMessageShort(R.string.required_fill);
				} else {
					if (!confirm_new_pwd.equals(new_pwd)) {
						showMessageShort(R.string.info_inconformity);
					} else {
						// Disabling the button blocks a second submission until the callback turns
						// it back on.
						btn_save.setEnabled(false);
						action_bar.showProcessingProgessBar();
						doAsync(new Callable<String>() {
							@Override
							public String call() throws Exception {
								return WsHelper.updatePwd(old_pwd, confirm_new_pwd);
							}
						}, new Callback<String>() {
							@Override
							public void onCallback(String pCallbackValue) {
								action_bar.hideProcessingProgessBar();
								try {
									// A reply that is null, is not JSON, or lacks "code" throws
									// here and falls into the catch, which shows failure.
									JSONObject jsonObject = new JSONObject(pCallbackValue);
									int i = jsonObject.getInt("code");
									if (i == 1) {
										showMessageShort(R.string.null_value);
									} else if (i == 2) {
										showMessageShort(R.string.old_pwd_incorrect);
									} else if (i == 3) {
										showMessageShort(R.string.user_isetiy);
									} else if (i == 0) {
										// The stored password is read from the confirmation field
										// at reply time, not from the captured confirm_new_pwd.
										MyApp.mCurrentPwd = txt_confirm_newpwd.getText().toString();
										txt_old_pwd.setText("");
										txt_new_pwd.setText("");
										txt_confirm_newpwd.setText("");
										showMessageShort(R.string.success);
									}
									// Codes other than 0 to 3 show no message but still re-enable
									// the button.
									btn_save.setEnabled(true);
								} catch (Exception e) {
									e.printStackTrace();
									btn_save.setEnabled(true);
									showMessageShort(R.string.failure);
								}
							}
						});
					}
				}

			}
		});
	}
}
