/*
 * Shows the device's city, today's weather, temperature range and air quality. The city name is
 * cut out of MyApp.mDeviceLocation's geo text, falling back to a default value. A weathTask
 * AsyncTask fetches weather JSON for it through HttpHelper.Gteweath, and onPostExecute fills the
 * text views. The task starts before findViewById, but onPostExecute runs on the main thread only
 * after onCreate returns, by which time the views are bound.
 */
package com.selvetor.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康
 * 
 */
public class HealthActivity extends BaseActivity {
	private ImageView iv = null;

	private TextView wendu;// 温度
	private TextView city;// 城市
	private TextView kongqizl;// 空气质量

	/**
	 * This is read once, when the activity instance is constructed.
	 */
	private String location = MyApp.mDeviceLocation.getGeoInfo();// 设备位置
	private String provice = "泉州";// 省市
	private String minwendu;// 最低气温
	private String maxwendu;// 最高气温
	private String tianqi;// 天气描述
	private String fengji;// 风级
	private String leibie;// 空气质量类别
	private String zhishu;// 质量指数
	private TextView weath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health);

		if (location != null) {
			// 截取到省市
			int start = location.indexOf("省") + 1;
			int end = location.indexOf("市");
			if (end >= start) {
				provice = location.substring(start, end);
			}
		}

		weathTask task = new weathTask();
		task.execute();

		findViewById();
		initView();
	}

	/**
	 * 处理返回值
	 * 
	 */
	class weathTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return HttpHelper.Gteweath(provice);
		}

		@Override
		protected void onPostExecute(String result) {

			Log.i("result", result);
			try {
				// 全部数据
				JSONObject quanbu = new JSONObject(result).getJSONArray("HeWeather data service 3.0").getJSONObject(0);
				// 天气预报
				JSONArray yubao = quanbu.getJSONArray("daily_forecast");

				JSONObject daily = yubao.getJSONObject(0);
				// 温度
				JSONObject tmp = daily.getJSONObject("tmp");
				minwendu = tmp.getString("min");// 最低温度
				maxwendu = tmp.getString("max");// 最高温度
				JSONObject tianqis = daily.getJSONObject("cond");
				tianqi = tianqis.getString("txt_d");// 天气描述

				JSONObject feng = daily.getJSONObject("wind");
				fengji = feng.getString("sc");// 风级

				JSONObject aqi = quanbu.getJSONObject("aqi");
				JSONObject citytianqi = aqi.getJSONObject("city");
				leibie = citytianqi.getString("qlty");// 空气质量类别（优，良，轻度、中度污染）
				zhishu = citytianqi.getString("aqi");// 质量指数
				// 设置天气
				weath.setText(tianqi);
				// 设置空气质量
				kongqizl.setText(leibie);
				// 设置温度
				wendu.setText(minwendu + "~" + maxwendu + "℃");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关联控件
	 */

	@Override
	protected void findViewById() {
		city = (TextView) findViewById(R.id.health_location);// 定位
		weath = (TextView) findViewById(R.id.weath);// 天气

		kongqizl = (TextView) findViewById(R.id.Air_zhiliang);// 空气质量

		wendu = (TextView) findViewById(R.id.tmp);// 温度
		this.iv = (ImageView) findViewById(R.id.iv_rotate);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_circle_anim);
		this.iv.startAnimation(anim);

	}

	/**
	 * 初始化控件数据
	 */
	@Override
	protected void initView() {

		// The parsed or default city shows at once, before the weather reply arrives.
		this.city.setText(provice);// 城市

	}

}
