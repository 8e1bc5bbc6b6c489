/*
 * Binds a terminal serial number to the current child. The button rejects empty input, shows a
 * progress bar and runs the binding request in the background through doAsync. The callback reads
 * the JSON code from the reply. Code 0 appends the serial to MyApp.mCurrentTsnArray and closes the
 * screen, code 3 reports a duplicate binding, and any other code or an unparsable reply reports
 * failure.
 */
package com.selvetor.android.ui;

import android.os.Bundle;
import android.view.View;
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

/**
 * 为当前孩子绑定一个童鞋（终端序列号），由童鞋管理列表打开。
 */
public class AddTsnActivity extends BaseActivity {
	private MyActionBar action_bar;
	private EditText et_tsn;
	private Button btn_Addtsn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tsn);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		action_bar = (MyActionBar) findViewById(R.id.action_bar);
		et_tsn = (EditText) findViewById(R.id.et_tsn);
		btn_Addtsn = (Button) findViewById(R.id.btn_Addtsn);
	}

	@Override
	protected void initView() {
		action_bar.setTitleText(R.string.Tsn_binding, R.color.white);
		action_bar.hideActionButton();
		action_bar.hideLoadingProgessBar();
		btn_Addtsn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String tsn = et_tsn.getText().toString();
				if (tsn.isEmpty()) {
					showMessageShort("序列号不能为空");
					return;
				}
				// Shown before the request and hidden first thing in the callback, whatever the
				// result.
				action_bar.showProcessingProgessBar();
				doAsync(new Callable<String>() {
					@Override
					public String call() throws Exception {
						return WsHelper.bindingPhoneUserChildTerminal(MyApp.mCurrentChild, tsn);
					}
				}, new Callback<String>() {
					@Override
					public void onCallback(String pCallbackValue) {
						action_bar.hideProcessingProgessBar();
						try {
							int code = new JSONObject(pCallbackValue).getInt("code");
							if (code == 0) {
								// 新的终端加到当前孩子的终端列表末尾
								int len = MyApp.mCurrentTsnArray == null ? 0 : MyApp.mCurrentTsnArray.length;
								// Java arrays cannot grow, so the values are copied into an array
								// one longer. A null array counts as empty: with three serials the
								// new array has four, and with none it has one.
								String[] tsnArray = new String[len + 1];
								for (int i = 0; i < len; i++) {
									tsnArray[i] = MyApp.mCurrentTsnArray[i];
								}
								tsnArray[len] = tsn;
								MyApp.mCurrentTsnArray = tsnArray;
								showMessageShort("绑定成功");
								finish();
							} else if (code == 3) {
								showMessageShort("设备不能重复绑定");
							} else {
								showMessageShort("绑定失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMessageShort("绑定失败");
						}
					}
				});
			}
		});
	}
}
