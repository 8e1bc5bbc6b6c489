/*
 * Picks an alarm time and its repeat days, and returns them to the calling screen. Optional extras
 * "hour", "min" and "repeat" preset the wheels and days; "repeat" is a string of digits '1' to
 * '7', each naming an entry of weeks. The selectdays array is shared by the incoming-extras
 * parser, the multi-choice dialog and the OK handler. OK returns "time" as HH:mm, "repeat" as day
 * digits (or "0" when none is ticked) and "resultStr" as display text, all under result code 20,
 * then finishes.
 */
package com.selvetor.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.selvetor.android.R;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.view.datepicker.NumericWheelAdapter;
import com.selvetor.android.view.datepicker.ScreenInfo;
import com.selvetor.android.view.datepicker.WheelView;

public class ClockActivity extends BaseActivity {
	private WheelView wv_hours;
	private WheelView wv_mins;
	private Button btn_ok;
	private Button btn_cancel;
	private Button btn_repeat;
	/**
	 * A scratch buffer used for the repeat label and the result text; each later use clears it
	 * first, and the initial parse starts from an empty builder.
	 */
	private StringBuilder sb;// 设置显示的闹钟时间和星期
	private String[] weeks;// 星期名称
	/**
	 * Index 0 to 6 matches weeks; the entry for day digit d is at index d - 1.
	 */
	private boolean[] selectdays;// 闹钟重复的星期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock);
		sb = new StringBuilder();
		weeks = getResources().getStringArray(R.array.spinner_array_week);
		selectdays = new boolean[7];// 默认没有设置重复，均为false
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		wv_hours = (WheelView) findViewById(R.id.hour);
		wv_mins = (WheelView) findViewById(R.id.min);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_repeat = (Button) findViewById(R.id.btn_repeat);
	}

	@Override
	protected void initView() {
		Bundle extras = getIntent().getExtras();
		// Both "hour" and "min" must be present, otherwise the wheels start at 00:00.
		if (extras!=null && extras.containsKey("hour") && extras.containsKey("min")) {
			initTimePicker(extras.getInt("hour"), extras.getInt("min"));
		} else {
			initTimePicker(0, 0);
		}
		// 获取上一个界面传递过来的值，设置闹钟的时间和星期
		if (extras!=null && extras.containsKey("repeat")) {
			String repeat = extras.getString("repeat");
			if (repeat!=null) {
				// Each digit d sets selectdays[d - 1] and appends weeks[d - 1] and a space; for
				// example, "135" selects indices 0, 2 and 4. A character outside '1' to '7' adds
				// only a space.
				for (int i = 0, len = repeat.length(); i < len; i++) {
					switch (repeat.charAt(i)) {
					case '1':
						selectdays[0] = true;
						sb.append(weeks[0]);
						break;
					case '2':
						selectdays[1] = true;
						sb.append(weeks[1]);
						break;
					case '3':
						selectdays[2] = true;
						sb.append(weeks[2]);
						break;
					case '4':
						selectdays[3] = true;
						sb.append(weeks[3]);
						break;
					case '5':
						selectdays[4] = true;
						sb.append(weeks[4]);
						break;
					case '6':
						selectdays[5] = true;
						sb.append(weeks[5]);
						break;
					case '7':
						selectdays[6] = true;
						sb.append(weeks[6]);
						break;
					}
					sb.append(" ");
				}
			}
			btn_repeat.setText(sb.toString());
		}

		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sb.delete(0, sb.length());// 清空sb
				// The text is zero-padded, so hour 7 and minute 5 give "07:05".
				sb.append(String.format("%02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem()));
				StringBuilder sbRepeat = new StringBuilder();
				for (int i=0; i<7; i++) {
					if (selectdays[i]) {
						sb.append("  ");
						sb.append(weeks[i]);
						// Day numbers are stored 1-based, so the output uses the same digit format
						// as the incoming "repeat"; for example, indices 0 and 6 give "17".
						sbRepeat.append(i + 1);
					}
				}
				// 如果没有勾选星期则默认不重复
				if (sbRepeat.length() == 0) {
					sbRepeat.append("0");
				}
				//保存当前设置，返回数据
				Intent data=new Intent();
				data.putExtra("time", String.format("%02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem()));//小时分钟的字符串
				data.putExtra("repeat", sbRepeat.toString());//重复日期
				data.putExtra("resultStr", sb.toString());//显示字符串
				// The caller has to recognise result code 20. Cancel finishes without setting a
				// result, so the caller then gets RESULT_CANCELED.
				setResult(20, data);
				//关闭当前Activity
				finish();
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_repeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ClockActivity.this).setTitle(getString(R.string.repeatdays))
						.setMultiChoiceItems(weeks, selectdays, new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								selectdays[which] = isChecked;
							}
						}).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sb.delete(0, sb.length());
								for (int i=0; i<7; i++) {
									if (selectdays[i]) {
										sb.append(weeks[i]);
										sb.append("  ");
									}
								}
								btn_repeat.setText(sb.toString());
							}
						}).show();
			}
		});
	}

	/**
	 * Both adapters start at 0, so the item index equals the value; the hour wheel covers 0 to 23
	 * and the minute wheel 0 to 59, and both wrap around. The text size is 3 per whole 100 pixels
	 * of screen height, because the division runs first; for example, a height of 1280 gives 12 *
	 * 3 = 36.
	 */
	public void initTimePicker(int h, int m) {
		wv_hours.setVisibility(View.VISIBLE);
		wv_mins.setVisibility(View.VISIBLE);
		// 小时
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(h);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(m);
		ScreenInfo screenInfo = new ScreenInfo(this);
		int textSize = (screenInfo.getHeight() / 100) * 3;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
	}
}
