/*
 * Shows the child profile held in MyApp.mBabyprofile in editable fields, and the head picture
 * through ImageLoader. If the profile is null, the fields stay empty. The update button sends the
 * four edited values for the current child in the background. On code 0 it renames the matching
 * entries in the child list and MyApp.mCurrentChild; on any other code or a parse error it shows a
 * failure message.
 */
package com.selvetor.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.MyActionBar;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 显示并修改孩子资料（MyApp.mBabyprofile，打开前由 MybabyActivity 载入）。
 */
public class MybabyShowActivity extends BaseActivity {
	private MyActionBar action_bar;
	private ImageView img_baby;
	private EditText et_babyName;
	private EditText et_babySex;
	private EditText et_babyAge;
	private EditText et_babyHeight;
	private Button btn_updateProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_showbaby);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		action_bar = (MyActionBar) findViewById(R.id.action_bar);
		img_baby = (ImageView) findViewById(R.id.img_baby);
		et_babyName = (EditText) findViewById(R.id.et_babyName);
		et_babySex = (EditText) findViewById(R.id.et_babySex);
		et_babyAge = (EditText) findViewById(R.id.et_babyAge);
		et_babyHeight = (EditText) findViewById(R.id.et_babyHeight);
		btn_updateProfile = (Button) findViewById(R.id.btn_updateProfile);
	}

	@Override
	protected void initView() {
		action_bar.setTitleText(R.string.baby_profile, R.color.white);
		action_bar.hideActionButton();
		action_bar.hideLoadingProgessBar();
		// A null profile leaves every field blank, but the button still works and sends whatever
		// is typed.
		if (MyApp.mBabyprofile != null) {
			et_babyName.setText(MyApp.mBabyprofile.getChild());
			et_babySex.setText(MyApp.mBabyprofile.getSex());
			et_babyAge.setText(MyApp.mBabyprofile.getAge());
			et_babyHeight.setText(MyApp.mBabyprofile.getHeight());
			ImageLoader.getInstance().displayImage(MyApp.mBabyprofile.getHeadsculpture(), img_baby);
		}
		btn_updateProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The values are read on the UI thread before the task starts, so the background
				// task never touches the views.
				final String name = et_babyName.getText().toString();
				final String sex = et_babySex.getText().toString();
				final String age = et_babyAge.getText().toString();
				final String height = et_babyHeight.getText().toString();
				action_bar.showProcessingProgessBar();
				doAsync(new Callable<String>() {
					@Override
					public String call() throws Exception {
						// The arguments go in the order child, name, age, sex, height, which
						// differs from the sex-then-age order of the fields.
						return WsHelper.bindingPhoneUserChild(MyApp.mCurrentChild, name, age, sex, height);
					}
				}, new Callback<String>() {
					@Override
					public void onCallback(String pCallbackValue) {
						action_bar.hideProcessingProgessBar();
						try {
							if (new JSONObject(pCallbackValue).getInt("code") == 0) {
								// 新名字替换孩子列表中的旧名字
								for (int i = 0; i < MyApp.mCurrentChildArray.size(); i++) {
									// Matches on the old name before it changes, and renames every
									// entry with that name. A map with no "child" value throws
									// here, and the catch turns that into the failure message.
									if (MyApp.mCurrentChildArray.get(i).get("child").equals(MyApp.mCurrentChild)) {
										MyApp.mCurrentChildArray.get(i).put("child", name);
									}
								}
								// Set after the loop, because the loop compares against the old
								// value.
								MyApp.mCurrentChild = name;
								showMessageShort(R.string.success);
								// Returning skips the failure message below, which every other
								// path reaches.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						showMessageShort(R.string.failure);
					}
				});
			}
		});
	}
}
