/*
 * Lists the alarms of the current terminal. initView attaches the empty view and then fetches
 * alarms in the background, with tsn as the only parameter. The callback parses the reply into an
 * array and attaches an adapter only when that succeeds, so a failed or non-array reply leaves the
 * list with no adapter and the empty view showing. The inner adapter reads the shared alarms field
 * and splits each alarm's date text into a date part and a time part.
 */
package com.selvetor.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.config.WsContants;
import com.selvetor.android.entity.TAlarmEntity;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.JSONHelper;
import com.selvetor.android.utils.WsUtils;
import com.selvetor.android.view.MyActionBar;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * 当前终端的告警列表，没有告警时显示空视图。
 */
public class AlarmsActivity extends BaseActivity {
	private MyActionBar action_bar;
	private ListView listview;
	private TextView empty;
	/**
	 * Set once by the fetch callback. The adapter is created only when it is non-null, so getCount
	 * can read its length.
	 */
	private TAlarmEntity[] alarms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarms);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		action_bar = (MyActionBar) findViewById(R.id.action_bar);
		listview = (ListView) findViewById(R.id.listview);
		empty = (TextView) findViewById(R.id.empty);
	}

	@Override
	protected void initView() {
		action_bar.setTitleText(R.string.index_alarms, R.color.white);
		action_bar.hideActionButton();
		listview.setEmptyView(empty);
		action_bar.showLoadingProgessBar();
		doAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("tsn", MyApp.mCurrentTsn);
				return WsUtils.HttpGetString(WsContants.GET_ALARMS, params);
			}
		}, new Callback<String>() {
			@Override
			public void onCallback(String pCallbackValue) {
				action_bar.hideLoadingProgessBar();
				// 不是告警数组时列表保持为空
				alarms = JSONHelper.parseArray(pCallbackValue, TAlarmEntity.class);
				if (alarms != null) {
					listview.setAdapter(new AlarmAdapter());
				}
			}
		});
	}

	class AlarmAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return alarms.length;
		}

		@Override
		public Object getItem(int position) {
			return alarms[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows and inflates only when none is given. attachToRoot is false
			// because the list adds the row itself.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_alarmentity, parent, false);
			}
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_alarm_content = (TextView) convertView.findViewById(R.id.tv_alarm_content);

			// 发生时间 "yyyy-MM-dd HH:mm:ss" 分为日期和时间两部分
			String date = alarms[position].getDate() == null ? "" : alarms[position].getDate();
			// Splits at the first space: the text before it is the date and the text after it is
			// the time. If there is no space, or the date was null and became "", the whole text
			// is the date and the time is blank.
			int space = date.indexOf(' ');
			tv_date.setText(space < 0 ? date : date.substring(0, space));
			tv_time.setText(space < 0 ? "" : date.substring(space + 1));
			tv_alarm_content.setText(alarms[position].getAlarmStr());
			return convertView;
		}
	}
}
