/*
 * Shows the battery level and location of the device held in the shared MyApp.mDeviceLocation, and
 * offers two actions: tapping the configuration row opens TongxieManagerSetting, and the clear
 * button runs Deletetsn. Deletetsn calls WsHelper.deleteChildTsn off the UI thread and turns the
 * JSON code in the reply into a toast. BaseActivity's lifecycle applies, and findViewById must run
 * before initView because initView uses the views it binds.
 */
package com.selvetor.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.MyActionBar;

import org.json.JSONObject;

public class Tongxie_list_showProfile extends BaseActivity{

	private TextView tv_battery;
	private Button Tsn_list_xiangxi_clearUp;//清除,更改绑定;
	private MyActionBar action_bar;//标题
	private TextView Tsn_list_xiangxi_location2;//父亲的位置
	private RelativeLayout Tsn_list_xiangxi_RLconfig;//(移动设备使用的布局)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tongxie_list_xiangxi);
		super.onCreate(savedInstanceState);
		// Binding comes first because initView dereferences every view field and would throw on
		// null.
		findViewById();
		initView();	
	}
	@Override
	protected void findViewById() {
		action_bar = (MyActionBar)findViewById(R.id.action_Tsnxiangxi);
		action_bar.setTitleText(R.string.tongxie_profile, R.color.white);
		action_bar.hideActionButton();
		action_bar.hideProcessingProgessBar();
		
		Tsn_list_xiangxi_RLconfig=(RelativeLayout)findViewById(R.id.Tsn_list_xiangxi_RLconfig);
		tv_battery=(TextView)findViewById(R.id.Tsn_list_xiangxi_power);
		Tsn_list_xiangxi_location2=(TextView)findViewById(R.id.Tsn_list_xiangxi_location2);
		Tsn_list_xiangxi_clearUp = (Button)findViewById(R.id.Tsn_list_xiangxi_clearUp);
	}

	@Override
	protected void initView() {
		// append keeps the label text from the layout: a battery of "75" adds "75%" after it, and
		// a null battery adds nothing.
		tv_battery.append(MyApp.mDeviceLocation.getBattery()==null?"":(MyApp.mDeviceLocation.getBattery()+"%"));
		Tsn_list_xiangxi_location2.append(MyApp.mDeviceLocation.getGeoInfo()==null?"":MyApp.mDeviceLocation.getGeoInfo());
		
		Tsn_list_xiangxi_RLconfig.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Tongxie_list_showProfile.this, TongxieManagerSetting.class);
				startActivity(intent);			
			}
			
		});
		
		Tsn_list_xiangxi_clearUp.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Deletetsn task=new Deletetsn();
				// Each tap starts a new task. The task is a plain AsyncTask rather than one from
				// doAsync, so BaseActivity neither tracks it nor applies its timeout handling.
				task.execute();	
			}
		});	
	}
		/**
		 * Being an inner, non-static class lets onPostExecute call the enclosing activity's
		 * showMessageShort.
		 */
		class Deletetsn extends AsyncTask<Void, Void, String>{

			@Override
			protected String doInBackground(Void... arg0) {
				return WsHelper.deleteChildTsn();
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					JSONObject json=new JSONObject(result);
					// Code 0 means deleted, 2 means not deleted and 3 means the device is not
					// bound. Any other code shows nothing, and a reply that is not valid JSON shows
					// 删除不成功.
					int code=json.getInt("code");
					if(code==0){
						showMessageShort("删除成功");}
					else if(code==2){
						showMessageShort("删除不成功");
						}
							else if(code==3){
								showMessageShort("设备号未绑定");
							}
				} catch (Exception e) {
					e.printStackTrace();
					showMessageShort("删除不成功");
				}
				super.onPostExecute(result);
			}	
		}
	}
