/*
 * Lets the user set the talk mode kept on the server, and start either a phone call or a monitor
 * request for the device. On create, the talk mode names are loaded and initData fetches the modes
 * through WsHelper, then shows MyApp.mModeDataSet[2] on the button. Picking a mode sends it with
 * setTalkMode, and the reply always resets the button to whatever mModeDataSet[2] then holds.
 * doClick routes both action buttons by that same mode value. call() dials a number saved in the
 * "options" preferences or asks for one, and monitor() offers the usable entries among the first
 * three of MyApp.mSecurityDataSet and saves the chosen one on the server as entry 3.
 */
package com.selvetor.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.CustomDialog;
import com.selvetor.android.view.MyActionBar;

import java.util.concurrent.Callable;

public class CallActivity extends BaseActivity {
	private MyActionBar action_bar;
	private Button ddl_talk_mode;
	private String[] talkMode;
	/**
	 * Index into talkMode of the mode shown on the button; the chooser dialog preselects it, so it
	 * must stay inside the array bounds.
	 */
	private int talkModeIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		talkMode = getResources().getStringArray(R.array.spinner_array_talk_modes);
		findViewById();
		initView();
		initData();
	}

	@Override
	protected void findViewById() {
		action_bar = (MyActionBar) findViewById(R.id.action_bar);
		action_bar.setTitleText(R.string.set_talk_mode, R.color.white);
		action_bar.hideActionButton();
		action_bar.hideLoadingProgessBar();
		ddl_talk_mode = (Button) findViewById(R.id.ddl_talk_mode);
	}

	@Override
	protected void initView() {
		// 通话方式下拉列表
		ddl_talk_mode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice updates the button and talkModeIndex before setTalkMode runs, because
				// setTalkMode reads talkModeIndex; its reply may then put both back to the stored
				// mode.
				new AlertDialog.Builder(CallActivity.this).setSingleChoiceItems(talkMode, talkModeIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ddl_talk_mode.setText(talkMode[which]);
								talkModeIndex = which;
								setTalkMode();
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	/**
	 * Only btn_call and btn_monitor are handled, and any other view id does nothing. When
	 * mModeDataSet[2] is 1, the call button only shows talkmode_tip and the monitor button places
	 * a phone call; for any other mode, the call button calls and the monitor button opens the
	 * monitor dialog.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:
			if(MyApp.mModeDataSet[2]==1){
				showMessageLong(R.string.talkmode_tip);
			}else {
				call();
			}
			break;
		case R.id.btn_monitor:
			if(MyApp.mModeDataSet[2]==1){
				call();
			}else {
				monitor();
			}
			break;
		}
	}

	private void initData() {
		action_bar.showLoadingProgessBar();
		doAsync(new Callable<String>() {
			public String call() throws Exception {
				return WsHelper.getModes();
			}
		}, new Callback<String>() {
			public void onCallback(String pCallbackValue) {
				action_bar.hideLoadingProgessBar();
				// The returned string is ignored. mModeDataSet[2] is used directly as an index, so
				// it must fall inside the talkMode array; the dialog preselects it.
				talkModeIndex = MyApp.mModeDataSet[2];
				ddl_talk_mode.setText(talkMode[talkModeIndex]);
			}
		});
	}

	private void setTalkMode() {
		action_bar.showProcessingProgessBar();
		doAsync(new Callable<String>() {
			public String call() throws Exception {
				// The index goes as a decimal string together with its display name; for example,
				// index 2 sends "2" and talkMode[2].
				return WsHelper.setTalkMode(String.valueOf(talkModeIndex), talkMode[talkModeIndex]);
			}
		}, new Callback<String>() {
			public void onCallback(String pCallbackValue) {
				action_bar.hideProcessingProgessBar();
				if (pCallbackValue != null) {
					// Only a reply equal to the exact success text changes the local mode; any
					// other non-null reply is shown as a message and the mode stays unchanged.
					if (TextUtils.equals(pCallbackValue, "设置成功")) {
						// 修改成功，更新本地数据
						MyApp.mModeDataSet[2] = talkModeIndex;
					}
					showMessageShort(pCallbackValue);
				} else {
					showMessageShort(R.string.null_value);
				}
				// A rejected or failed change puts the stored mode back on the button.
				talkModeIndex = MyApp.mModeDataSet[2];
				ddl_talk_mode.setText(talkMode[talkModeIndex]);
			}
		});
	}

	private void call() {
		SharedPreferences sp = getSharedPreferences("options", Context.MODE_PRIVATE);
		String monitorNum = sp.getString("monitorNum", "");
		// A saved number is reused only if it has exactly 11 characters; an empty value or one of
		// any other length opens the entry dialog instead.
		if (TextUtils.isEmpty(monitorNum) || monitorNum.length()!=11) {
			final CustomDialog dialog = new CustomDialog(this, R.layout.call_dialog, R.style.Dialog_Fullscreen, 250,
					200);
			dialog.findViewById(R.id.dialog_button_ok).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The input is trimmed before the 11-character check; a 12-character entry
					// shows invalid_num and keeps the dialog open.
					String phoneNum = ((EditText) dialog.findViewById(R.id.dialog_value)).getText().toString().trim();
					if (phoneNum.length()==11) {
						SharedPreferences sp = getSharedPreferences("options", Context.MODE_PRIVATE);
						Editor editor = sp.edit();
						editor.putString("monitorNum", phoneNum);
						// commit() writes the number synchronously, so the next call() finds it
						// and dials directly without asking again.
						editor.commit();
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						dialog.dismiss();
					} else {
						((TextView) dialog.findViewById(R.id.tv_hint)).setText(R.string.invalid_num);
					}
				}
			});
			dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + monitorNum));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private void monitor() {
		// The first pass counts the usable entries among indices 0 to 2 so the array can be sized,
		// and the second pass copies them in order. Empty entries and the literal text "null" are
		// skipped; for example, {"a", "", "b"} gives sosNumbs {"a", "b"}.
		int count=0;
		for(int i=0;i<3;i++){
			if (MyApp.mSecurityDataSet[i].isEmpty() || "null".equals(MyApp.mSecurityDataSet[i])) {
				continue;
			}else {
				count++;
			}
		}
		// With no usable entries, no dialog opens and only sosnum_tip is shown.
		if(count!=0){
			final String[] sosNumbs = new String[count];
			int index = 0;
			for(int i=0;i<3;i++){
				if (MyApp.mSecurityDataSet[i].isEmpty() || "null".equals(MyApp.mSecurityDataSet[i])) {
					continue;
				}
				sosNumbs[index++] = MyApp.mSecurityDataSet[i];
			}
			
			final CustomDialog dialog = new CustomDialog(this, R.layout.monitor_dialog, R.style.Dialog_Fullscreen, 250,
					200);
			final Button ddl_monitorNumbs = (Button) dialog.findViewById(R.id.dialog_value);
			// The button starts with the current monitor number from entry 3, which need not be
			// one of the offered choices.
			ddl_monitorNumbs.setText(MyApp.mSecurityDataSet[3]);
			ddl_monitorNumbs.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chooser always preselects the first entry, whatever the button currently
					// shows.
					new AlertDialog.Builder(CallActivity.this).setSingleChoiceItems(sosNumbs, 0,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ddl_monitorNumbs.setText(sosNumbs[which]);
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
				}
			});
			dialog.findViewById(R.id.dialog_button_ok).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					final String monitorNum = ddl_monitorNumbs.getText().toString();
					// Only an 11-character number is sent; any other length leaves the dialog open
					// with no message.
					if (monitorNum.length()==11) {
						doAsync(new Callable<String>() {
							public String call() throws Exception {
								return WsHelper.saveMonitorNum(monitorNum);
							}
						}, new Callback<String>() {
							public void onCallback(String pCallbackValue) {
								if (pCallbackValue != null && "设置成功".equals(pCallbackValue)) {
									MyApp.mSecurityDataSet[3] = monitorNum;
									showMessageLong(R.string.monitor_success);
								}
							}
						});
						// The dialog closes as soon as the request is queued. Entry 3 is updated,
						// with a message, only when the reply equals the success text; any other
						// reply is silent.
						dialog.dismiss();
					}
				}
			});
			dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else {
			showMessageShort(R.string.sosnum_tip);
		}
	}
}
