/*
 * Replays a recorded route on an AMap 2D map. The coordinate string from RouteActivity is parsed
 * into points, then a Timer fires every 400 ms and posts a message to PlayHandler, which calls
 * play() on the main thread. Each play() step moves a red marker to the next point, draws a
 * segment from the previous point, moves the camera when the point leaves the visible region, and
 * advances the seek bar and the "n/total" hint. Dragging the seek bar resets curIndex so playback
 * continues from the chosen point. The MapView's lifecycle calls are forwarded from the activity's
 * own, and onDestroy cancels the timer.
 */
package com.selvetor.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.VisibleRegion;
import com.selvetor.android.R;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.view.MyActionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RouteReplayActivity extends BaseActivity {
	private MyActionBar action_bar;
	private MapView mapView;
	private AMap aMap;
	private LatLng currentLatLng;
	private Marker marker;
	/**
	 * Number of parsed points; curIndex is the next point to draw and runs from 0 up to counter.
	 */
	private int counter;
	private int curIndex;
	private TextView tv_hint;
	private SeekBar seekbar_replay;
	private Timer timer;
	private PlayHandler handler;
	
	private String coordinates;
	
	protected ArrayList<LatLng> routeRecordList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_route_replay);
		mapView = (MapView) findViewById(R.id.map);
		// getMap is only read after the MapView has received the saved state through its own
		// onCreate.
		mapView.onCreate(savedInstanceState);// 必须要写
		if (aMap == null) {
			aMap = mapView.getMap();

		}
		
		// Bundle and key names match those written by RouteActivity.routeReplay.
		Bundle bundle = getIntent().getBundleExtra("routeReplay");
		coordinates = bundle.getString("route");
		handler = new PlayHandler(this);
		// initData must run before initView, which reads routeRecordList's size; the handler must
		// exist before initView starts the timer that posts to it.
		findViewById();
		initData();
		initView();
	}
	
	private void initData() {
		// An empty list is still created so initView can read its size; counter then becomes 0.
		if (coordinates == null || coordinates.isEmpty()) {
			showMessageShort(R.string.no_data);
			routeRecordList = new ArrayList<LatLng>();
		} else {
			parseCoordinates(coordinates);
		}
	}
	
	/**
	 * Within each piece, the text after the first ':' is split on ',', with the first number as
	 * longitude and the second as latitude: "p:120.1,30.2" gives LatLng(30.2, 120.1). Pieces that
	 * fail to parse are skipped, so the list can be shorter than the piece count.
	 */
	private void parseCoordinates(String coordinates) {
		if(!TextUtils.isEmpty(coordinates)){
			String[] routeRecords = coordinates.split(";");
			if (routeRecordList == null) {
				routeRecordList = new ArrayList<LatLng>();
			} else {
				routeRecordList.clear();
			}
			// Every ';'-separated piece is parsed. For example, "a:113.9,22.5;b:114.0,22.6"
			// yields two points.
			int len = routeRecords.length;
			for (int i = 0; i < len; i++) {
				try {
					String[] latLngData = routeRecords[i].split(":")[1].split(",");
					double lat = Double.parseDouble(latLngData[1]);
					double lng = Double.parseDouble(latLngData[0]);
					LatLng latlng = new LatLng(lat, lng);
					routeRecordList.add(latlng);
				} catch (Exception e) {
					//ignore
				}
			}
		}
	}
	
	@Override
	protected void findViewById() {
		action_bar = (MyActionBar) findViewById(R.id.action_bar);
		seekbar_replay = (SeekBar) findViewById(R.id.seekbar_replay);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
	}

	@Override
	protected void initView() {
		action_bar.setTitleText(R.string.route_replay, R.color.white);
		action_bar.hideActionButton();
		action_bar.hideLoadingProgessBar();
		
		counter = routeRecordList.size();
		curIndex = 0;
		
		// The maximum is the last point's index: with 5 points the bar runs 0 to 4, matching
		// curIndex.
		seekbar_replay.setMax(counter - 1);
		seekbar_replay.setProgress(0);
		seekbar_replay.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		
		timer = new Timer();
		// Starts at once and fires every 400 ms on the Timer's own thread, which only posts a
		// message; the map and views are touched in the handler on the main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 0, 400);
		
	}
	

	/**
	 * Static, holding the activity only weakly, so queued messages do not keep a destroyed
	 * activity reachable.
	 */
	static class PlayHandler extends Handler {
		WeakReference<RouteReplayActivity> mActivity;

		PlayHandler(RouteReplayActivity activity) {
			mActivity = new WeakReference<RouteReplayActivity>(activity);
		}

		public void handleMessage(Message msg) {
			RouteReplayActivity activity = mActivity.get();
			switch (msg.what) {
			case 1:
				activity.play();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}


	private synchronized void play() {
		// The point at curIndex is drawn before the index moves on, so the first marker appears at
		// point 0, and each segment joins curIndex-1 to curIndex.
		if (curIndex < counter ) {
			currentLatLng = routeRecordList.get(curIndex);
			if (currentLatLng != null) {
				// The first drawn point creates the marker; later points move it and draw a
				// 3-pixel segment from the previous point.
				if (marker == null) {
					BitmapDescriptor d = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
					MarkerOptions markerOptions = new MarkerOptions().position(currentLatLng).icon(d);
					marker = aMap.addMarker(markerOptions);
				} else {
					marker.setPosition(currentLatLng);
					PolylineOptions polylineOptions = new PolylineOptions();
					polylineOptions.width(3).add(routeRecordList.get(curIndex - 1), currentLatLng);
					try {
						aMap.addPolyline(polylineOptions);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The camera moves only when the point is outside the visible bounds, centering it
				// at zoom 16.5, tilt 30 and bearing 0.
				VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
				LatLngBounds latLngBounds = visibleRegion.latLngBounds;

				boolean isContain = latLngBounds.contains(currentLatLng);
				if (!isContain) {
					aMap.moveCamera(CameraUpdateFactory
							.newCameraPosition(new CameraPosition(currentLatLng, 16.5f, 30, 0)));
				}
				
				// The bar shows the index just drawn and the hint shows how many are drawn: after
				// point 0 of 5, progress is 0 and the hint reads "1/5".
				seekbar_replay.setProgress(curIndex);
				curIndex++;
				tv_hint.setText(curIndex + "/" + counter);
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tv_hint.setText(R.string.completed);
				}
			});
		}
	}
	private class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		
		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {}
		@Override
		public void onProgressChanged(SeekBar seekbar, int arg1, boolean arg2) {}
		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {
			// Dropping the bar at progress p sets curIndex to p + 1, so the next tick draws point
			// p + 1 joined to point p; at p = 2 it draws point 3 from point 2.
			curIndex = seekbar.getProgress() + 1;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Cancelling stops further ticks from reaching the handler after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

}
