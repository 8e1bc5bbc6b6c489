/*
 * Shows a map with the current child's device position and a row of children. Picking a row chains
 * two background tasks and a refresh that redraws the map. TsnTask looks up the child's terminals
 * and starts Watch when at least one is found; Watch runs three WsHelper queries and then calls
 * doFreash, which runs the status queries and redraws through initSurface. The steps share state
 * only through static MyApp fields, so each step reads what the earlier one left there. The
 * activity forwards its lifecycle calls to the map view and draws the marker's info window itself.
 */
package com.selvetor.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.common.AppUpgradeManager;
import com.selvetor.android.services.PullService;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.GaodeMapHelper;
import com.selvetor.android.utils.WsHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class HomeActivity extends BaseActivity implements
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {

	/**
	 * Must receive each lifecycle call forwarded below; aMap is taken from it once in onCreate.
	 */
	private MapView mapView;
	private AMap aMap;
	private ListView child_lv;
	/**
	 * Last plotted position, overwritten by each initSurface call that finds a location.
	 */
	private LatLng latLng;

	/**
	 * Reused buffer for the marker snippet; initSurface empties it before each fill, so text from
	 * an earlier refresh is not carried over.
	 */
	private StringBuilder sb;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_content);

		// 检查是否需要升级
		if (getIntent().getExtras() != null) {
			// Runs only when the launching intent carries extras; appUpgrade then looks for the
			// newApp flag.
			appUpgrade();
		}

		// 显示地图
		mapView = (MapView) findViewById(R.id.map);
		// Passing the saved bundle lets the map restore what onSaveInstanceState stored.
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		sb = new StringBuilder();

		// aMap is null on first creation, so the listeners and the info-window adapter are
		// registered once, all pointing at this activity.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnInfoWindowClickListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
		}

		// 读取是否启动服务
		SharedPreferences settings = getSharedPreferences("options",
				Context.MODE_PRIVATE);
		// 读取用户设置服务标志
		MyApp.mPushMsgServiceIsRunning = settings.getBoolean("runPushMsgServ",
				true);

		// Views must be found before initView attaches listeners to child_lv; the push flag read
		// above defaults to true when it was never saved.
		findViewById();
		initView();

		// 启动服务
		setPushMsgService();
	}

	private void appUpgrade() {
		// 是否有新版本发布
		if (getIntent().getExtras().containsKey("newApp")) {
			// Checks containsKey first; the upgrade check runs only when newApp is true, using the
			// URL stored under app_upgrade_url.
			if (getIntent().getExtras().getBoolean("newApp")) {
				// 检测到新版本
				AppUpgradeManager upMgr = new AppUpgradeManager(this, getIntent().getExtras().getString("app_upgrade_url"));
				upMgr.checkUpdate();
			}
		}
	}

	// 广播启动推送消息服务
	private void setPushMsgService() {
		if (MyApp.mPushMsgServiceIsRunning) {
			// Starts the pull service only when the saved preference allows it.
			PullService.actionStart(getApplicationContext());
		}
	}

	@Override
	protected void findViewById() {

		child_lv = (ListView) findViewById(R.id.lv_Child);

	}

	@Override
	protected void initView() {

		ImageView btn_maptype = (ImageView) findViewById(R.id.btn_maptype);
		btn_maptype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles between normal and satellite; any other type switches to normal.
				if (aMap.getMapType() == AMap.MAP_TYPE_NORMAL) {

					aMap.setMapType(AMap.MAP_TYPE_SATELLITE);

				} else {

					aMap.setMapType(AMap.MAP_TYPE_NORMAL);

				}

			}

		});

		// 电子围栏按钮
		ImageView fence = (ImageView) findViewById(R.id.fence);
		fence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(HomeActivity.this,
						SetElecFenceActivity.class);

				startActivity(intent);

			}

		});

		// 轨迹按钮

		ImageView route = (ImageView) findViewById(R.id.route);
		route.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(HomeActivity.this,
						RouteActivity.class);

				startActivity(intent);

			}

		});

		ImageView alarm = (ImageView) findViewById(R.id.alarm);
		alarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(HomeActivity.this,
						AlarmsActivity.class);

				startActivity(intent);

			}
		});

		// 拨打电话
		ImageView home_btn_call = (ImageView) findViewById(R.id.home_btn_call);
		home_btn_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(HomeActivity.this, CallActivity.class);

				startActivity(intent);

			}

		});
		// The adapter reads MyApp.mCurrentChildArray each time rows are drawn, so the list shows
		// whatever that list holds at that moment.
		ChildAdapter childAdapter = new ChildAdapter();
		child_lv.setAdapter(childAdapter);
		child_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		child_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row's child value becomes the selection that TsnTask and later requests
				// read.
				MyApp.mCurrentChild = MyApp.mCurrentChildArray.get(position)
						.get("child");
				// getChildAt indexes only visible rows, so the clicked position is offset by the
				// first visible one: with position 7 and first visible 5, the row at i=2 turns red
				// and the others go transparent.
				for (int i = 0; i < parent.getChildCount(); i++) {

					View v = parent.getChildAt(i);
					if (position == parent.getFirstVisiblePosition() + i) {
						v.setBackgroundColor(Color.RED);
					} else {
						v.setBackgroundColor(Color.TRANSPARENT);
					}

				}

				getTerminal();

			}
		});

		// Draws the map for whichever child is already current when the screen opens, before any
		// row is clicked.
		doFreash();

	}

	private void getTerminal() {

		Log.i("1", "1");

		TsnTask task = new TsnTask(HomeActivity.this);
		task.execute((Void) null);

	}

	/**
	 * Looks up the terminals of MyApp.mCurrentChild off the UI thread. An exception is kept in
	 * mException; after it or a timeout onPostExecute shows a failure message.
	 */
	class TsnTask extends AsyncTask<Void, Integer, String> {

		/**
		 * Set in the background and read in onPostExecute; any exception from the lookup counts as
		 * failure.
		 */
		Exception mException = null;
		WeakReference<HomeActivity> mActivity;

		TsnTask(HomeActivity activity) {

			mActivity = new WeakReference<HomeActivity>(activity);

		}

		@Override
		protected String doInBackground(Void... params) {

			String result = null;

			try {

				// onPostExecute reads the terminal list from MyApp.mCurrentTsnArray, not from this
				// return value.
				result = WsHelper.getChildTerminal(MyApp.mCurrentChild);

			} catch (Exception ex) {

				mException = ex;

			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// An exception or a timeout marker leaves the previous child's terminals in place, so
			// only a message is shown.
			if (mException != null || result != null) {

				HomeActivity.this.showMessageShort(R.string.failure);

			} else if (mActivity != null) {

				// A null or empty array is reported as no shoe bound to the child, and the chain
				// stops here.
				if (MyApp.mCurrentTsnArray == null
						|| MyApp.mCurrentTsnArray.length == 0) {

					HomeActivity.this.showMessageShort("您点击的孩子还没有绑定童鞋！");

				} else {

					Log.i("2", MyApp.mCurrentTsnArray[0]);

					// Only the first terminal is used; the tsn request parameter is replaced with
					// a fresh one-entry map before Watch starts.
					MyApp.mCurrentTsn = MyApp.mCurrentTsnArray[0];

					MyApp.mRequestParam = new HashMap<>(1);
					MyApp.mRequestParam.put("tsn", MyApp.mCurrentTsn);

					Watch task = new Watch(HomeActivity.this);
					task.execute((Void) null);

					Log.i("3", MyApp.mCurrentTsn);

				}

			}

			super.onPostExecute(result);

		}

	}

	/**
	 * Runs the monitor-number, SOS-number and mode queries in that order, then refreshes the map.
	 * Being static, it reaches the activity only through mActivity and skips the refresh if the
	 * activity has been collected. An exception stops the remaining queries and also skips the
	 * refresh.
	 */
	static class Watch extends AsyncTask<Void, Integer, String> {

		Exception mException = null;
		WeakReference<HomeActivity> mActivity;

		Watch(HomeActivity activity) {

			mActivity = new WeakReference<HomeActivity>(activity);
		}

		@Override
		protected String doInBackground(Void... params) {

			try {
				Log.i("4", MyApp.mCurrentTsn);
				// Progress values 2 through 5 mark the points between the queries.
				publishProgress(2);
				WsHelper.getMonitorNum();
				publishProgress(3);
				WsHelper.getSosNums();
				publishProgress(4);
				WsHelper.getModes();
				publishProgress(5);
			} catch (Exception ex) {
				mException = ex;
			}

			// Always returns null; success is signalled only by mException staying null.
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {

			if (mException == null && mActivity != null && mActivity.get() != null) {
				Log.i("5", "5");
				mActivity.get().doFreash();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Hands doAsync a Callable that runs getLoctionAndStatus and a Callback that redraws with
	 * initSurface; the Callable's null result is ignored. Called at start-up, after Watch and on
	 * info-window clicks.
	 */
	private void doFreash() {
		// 获取当前孩子的定位信息及设备信息

		doAsync(new Callable<String>() {

			@Override
			public String call() throws Exception {

				getLoctionAndStatus();
				return null;
			}
		}, new Callback<String>() {

			@Override
			public void onCallback(String pCallbackValue) {

				// 画地图
				initSurface();
			}
		});

	}

	/**
	 * Calls the five WsHelper queries one after another; initSurface afterwards reads
	 * MyApp.mDeviceLocation and MyApp.mRail.
	 */
	private void getLoctionAndStatus() {

		Log.i("6", "6");

		WsHelper.getLastLocation();// 获取定位详情

		WsHelper.getLastOnline();// 获取最后一次在线时间

		WsHelper.getTerminalDetail();// 获取设备信息详情

		WsHelper.getWatchBattery();// 获取手表电量

		WsHelper.getElecFence();	//获取所有电子围栏
	}

	private void initSurface() {

		// With no location nothing is drawn and the previous map content stays.
		if (MyApp.mDeviceLocation != null) {

			// Clearing first removes the old marker and fence lines, so each refresh leaves
			// exactly one marker.
			aMap.clear();
			latLng = new LatLng(MyApp.mDeviceLocation.getGLa(), // Gcj-02
																// Latitude
					MyApp.mDeviceLocation.getGLo());// Gcj-02 Longitude

			// Centres on the point at zoom 17.6, tilt 30 degrees and bearing 0, without animation.
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					latLng // Gcj-02 Latitude
							// 纬度--位置的中心
							// Gcj-02 Longitude
							// 经度--位置的中心
							, 17.6f, 30, 0)));

			sb.delete(0, sb.length());
			sb.append(getString(R.string.gps_time));
			sb.append(MyApp.mDeviceLocation.getGPSTime() == null ? ""
					: MyApp.mDeviceLocation.getGPSTime());
			sb.append("\n");
			sb.append(getString(R.string.locate_type)).append(":");
			sb.append(MyApp.mDeviceLocation.getStatus() == null ? ""
					: MyApp.mDeviceLocation.getStatus());
			sb.append("\n");
			sb.append(getString(R.string.last_online));
			sb.append(MyApp.mDeviceLocation.getLastOnline() == null ? ""
					: MyApp.mDeviceLocation.getLastOnline());
			sb.append("\n");
			sb.append(getString(R.string.online_status));

			// 1 means online, 2 sleeping, and any other value offline.
			if (MyApp.mDeviceLocation.getIsOnline() == 1) {
				sb.append(getString(R.string.online));
			} else if (MyApp.mDeviceLocation.getIsOnline() == 2) {
				sb.append(getString(R.string.sleep));
			} else {
				sb.append(getString(R.string.offline));
			}

			sb.append("\n");
			sb.append(getString(R.string.device_battery));
			// Adds a percent sign to the battery value, so 80 becomes 80%; null adds nothing.
			sb.append(MyApp.mDeviceLocation.getBattery() == null ? "" : MyApp.mDeviceLocation.getBattery() + "%");
			sb.append("\n\n");
			sb.append(MyApp.mDeviceLocation.getGeoInfo() == null ? ""
					: MyApp.mDeviceLocation.getGeoInfo());

			// The built text becomes the snippet, which getInfoWindow renders into the custom
			// layout.
			final Marker marker = aMap.addMarker(new MarkerOptions()

					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
					.position(latLng)
					.title("===" + getString(R.string.click_refreash) + "===")
					.snippet(sb.toString()));
			marker.showInfoWindow();// 设置默认显示一个infowinfow
			// add ElecFence
			if (MyApp.mRail != null
					&& MyApp.mRail.getLoandlastr() != null) {

				// The fence is drawn only when MyApp.mRail and its coordinate data are both
				// present.
				GaodeMapHelper.drawPolyLine(aMap,
						MyApp.mRail.getLoandlastr());
			}
		}

	}

	/**
	 * 方法必须重写
	 */
	protected void onPause() {

		super.onPause();
		// Each lifecycle callback calls super and then forwards to mapView.
		mapView.onPause();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {

		super.onResume();
		mapView.onResume();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		mapView.onDestroy();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);

	}

	/**
	 * Tapping the info window starts a new location and status refresh.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {

		// 点击信息窗刷新数据
		doFreash();

	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// Toggles the window. Returning true keeps the map's default handling from showing it again.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		return true;
	}

	/**
	 * Returns null here; the custom view for the whole window comes from getInfoWindow.
	 */
	@Override
	public View getInfoContents(Marker marker) {

		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {

		// Inflates a new view on every call and fills it from the marker through render.
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null, false);

		render(marker, infoWindow);

		return infoWindow;
	}

	/**
	 * @notes: define how to render the custom infowindow
	 */
	public void render(final Marker marker, View view) {

		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.marker_title));
		// A null title or snippet shows as empty text.
		if (title != null) {
			titleUi.setText(title);
		} else {
			titleUi.setText("");
		}
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
		if (snippet != null) {
			snippetUi.setText(snippet);
		} else {
			snippetUi.setText("");
		}

		// The close button hides the window but keeps the marker.
		ImageButton button = ((ImageButton) view.findViewById(R.id.btn_close));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				marker.hideInfoWindow();
			}
		});

	}

	/**
	 * Builds the child row from MyApp.mCurrentChildArray; each entry is a map whose headsculpture
	 * value is the image source and whose child value is read on click.
	 */
	class ChildAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return MyApp.mCurrentChildArray.size();

		}

		@Override
		public Object getItem(int position) {

			return MyApp.mCurrentChildArray.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused, and only the image is set for the new position.
			if (convertView == null) {

				convertView = getLayoutInflater().inflate(R.layout.child_image_item, parent, false);

			}

			ImageView ima = (ImageView) convertView.findViewById(R.id.lv_baby_ima);

			ImageLoader.getInstance().displayImage(
					MyApp.mCurrentChildArray.get(position).get("headsculpture"),
					ima);

			return convertView;
		}

	}

}
