/*
 * Lets the user set a hexagonal electronic fence around the device's last known position, switch
 * the fence alarm on or off, and save the fence to the server through WsHelper. Fence data and the
 * device position are shared through the static MyApp.mRail and MyApp.mDeviceLocation. onCreate
 * binds the views before initData starts three background loads (saved fence, last location, alarm
 * status), and their callbacks fill the form and the map. Every radius change goes through
 * getLatLngVertices, which rebuilds the vertex list, clears and redraws the map, and refreshes
 * verticesStr, the "lat,lng;" string that save sends.
 */
package com.selvetor.android.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.entity.RailEntity;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.MyActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 电子围栏设置
 */
public class SetElecFenceActivity extends BaseActivity implements
		AMap.OnMarkerClickListener {
	private MapView mapView;
	private AMap aMap;
	private MyActionBar action_bar;
	private Spinner spinner_fence_type;
	private ToggleButton tgl_elec_fence;
	private ImageButton btn_add, btn_sub;
	private SeekBar seekbar_Radius;
	private TextView tv_radius;
	private Button btn_save, btn_relocation; // 保存，重新定位

	/**
	 * Smallest hexagon radius in degrees, used at progress 0; radius = progress * plotting_scale +
	 * minradius, so progress 50 gives 0.001 + 0.0045 = 0.0055 degrees.
	 */
	private final float minradius = 0.001f; // 100米对应地球经纬度
	// 0.001度
	private final float plotting_scale = 0.000090f; // 进度每增加1对应的度数

	/**
	 * Device marker, reassigned on each initMap call.
	 */
	private Marker marker;
	/**
	 * Hexagon vertices in order, closed by repeating the first; empty while the device position is
	 * unknown or zero.
	 */
	private ArrayList<LatLng> latLngVertices;

	/**
	 * Vertices serialized as "lat,lng;" pairs; this is what save sends and what a saved fence
	 * restores.
	 */
	private String verticesStr;

	/**
	 * 是否为手动开关电子围栏报警，设置为False时用以阻止toggleButton点击事件
	 */
	private boolean toggleByMan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_elec_fence);
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs its onCreate with the saved state before getMap is used; the lifecycle
		// overrides below forward the other callbacks.
		mapView.onCreate(savedInstanceState);
		// 地图
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMarkerClickListener(this);
			aMap.getUiSettings().setScaleControlsEnabled(true);
		}
		// Views must be bound before initView attaches listeners and initData writes into them.
		findViewById();
		initView();
		initData();
	}

	private void initData() {
		// Only the alarm-status callback below hides this bar.
		action_bar.showLoadingProgessBar();
		if (MyApp.mRail != null) {
			initSurface();
		} else {
			// The callback ignores the returned string and only fills the form if MyApp.mRail has
			// been set by then.
			doAsync(new Callable<String>() {

				@Override
				public String call() throws Exception {
					return WsHelper.getElecFence();
				}

			}, new Callback<String>() {

				@Override
				public void onCallback(String pCallbackValue) {
					if (MyApp.mRail != null) {
						initSurface();
					}
				}
			});
		}

		if (MyApp.mDeviceLocation == null) {
			// The result is ignored; initMap reads MyApp.mDeviceLocation and shows a message if it
			// is still null.
			doAsync(new Callable<String>() {

				@Override
				public String call() throws Exception {
					WsHelper.getLastLocation();
					return null;
				}

			}, new Callback<String>() {

				@Override
				public void onCallback(String pCallbackValue) {
					initMap(null);
				}
			});
		} else {
			initMap(null);
		}
		// 获取电子围栏状态
		doAsync(new Callable<String>() {

			@Override
			public String call() throws Exception {
				return WsHelper.getElecFenceStatus();
			}

		}, new Callback<String>() {

			@Override
			public void onCallback(String pCallbackValue) {
				action_bar.hideLoadingProgessBar();
				// Clearing toggleByMan makes the checked-change listener skip its server call, so
				// showing the fetched state does not send it back; any reply other than "1" shows
				// the switch off.
				toggleByMan = false;
				try {
					tgl_elec_fence.setChecked("1".equals(pCallbackValue));
				} catch (NumberFormatException e) {
				}
				toggleByMan = true;
			}
		});
	}

	private void initSurface() {
		try {
			// The saved fence name holds the seekbar progress and the type holds the spinner
			// position, both as text; a non-numeric value skips the rest of this block.
			int Radius = Integer.parseInt(MyApp.mRail.getEfname());
			int Type = Integer.parseInt(MyApp.mRail.getEptype());
			seekbar_Radius.setProgress(Radius);
			// Rebuilds the hexagon around the current device position from the saved radius, e.g.
			// progress 20 gives 20 * 0.00009 + 0.001 = 0.0028 degrees.
			getLatLngVertices(Radius * plotting_scale + minradius);
			// 0 表示默认没选相应项
			if (Type >= 0 && Type < 4) {
				spinner_fence_type.setSelection(Type);
			}
		} catch (NumberFormatException e) {
		}
		// Replaces the string getLatLngVertices just built with the saved one, while
		// latLngVertices keeps the recomputed hexagon.
		verticesStr = MyApp.mRail.getLoandlastr();
	}

	/**
	 * 初始化地图
	 * 
	 * @param cameraPosition
	 */
	private void initMap(CameraPosition cameraPosition) {
		if (MyApp.mDeviceLocation == null) {
			showMessageShort(R.string.null_value);
		} else {
			// Default view: the device position at zoom 16.6 with a 30-degree tilt and north up.
			if (cameraPosition == null) {
				cameraPosition = new CameraPosition(new LatLng(
						MyApp.mDeviceLocation.getGLa(), MyApp.mDeviceLocation
								.getGLo()), 16.6f, 30, 0);
			}
			aMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			// Anchoring at the centre puts the icon on the exact position; the title shows the GPS
			// time in the info window.
			marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.position(
							new LatLng(MyApp.mDeviceLocation.getGLa(),
									MyApp.mDeviceLocation.getGLo()))
					.title(getString(R.string.gps_time)
							+ MyApp.mDeviceLocation.getGPSTime()));
			marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
		}
	}

	private void drawPolyLine(String verticesStr) {
		if (TextUtils.isEmpty(verticesStr)) {
			return;
		}
		// Java's split drops the trailing empty piece, so the seven pairs written for a hexagon
		// give len 7.
		int len = verticesStr.split(";").length;
		double latitude, longitude;
		// The vertex list is rebuilt from the string, so the string decides what gets drawn.
		latLngVertices.clear();
		// Fewer than three points cannot form a polygon, so nothing is drawn and the list stays
		// empty.
		if (len > 2) {
			for (int i = 0; i < len; i++) {
				latitude = Double
						.valueOf(verticesStr.split(";")[i].split(",")[0]);
				longitude = Double
						.valueOf(verticesStr.split(";")[i].split(",")[1]);
				latLngVertices.add(new LatLng(latitude, longitude));
			}
			PolygonOptions polygonOptions = new PolygonOptions();
			for (LatLng item : latLngVertices) {
				polygonOptions.add(item);
			}
			// Repeats the first vertex so the outline closes even when the string does not already
			// end with it.
			polygonOptions.add(latLngVertices.get(0));
			aMap.addPolygon(polygonOptions.strokeColor(Color.RED).strokeWidth(3)
					.fillColor(Color.argb(127, 255, 255, 204)));
		}
	}

	/**
	 * 获取控件ID
	 */
	@Override
	protected void findViewById() {
		action_bar = (MyActionBar) findViewById(R.id.action_bar);

		action_bar.setTitleText(R.string.set_elec_fence, R.color.peter_river);
		action_bar.hideActionButton();
		spinner_fence_type = (Spinner) findViewById(R.id.spinner_fence_type);

		tgl_elec_fence = (ToggleButton) findViewById(R.id.tgl_elec_fence);
		seekbar_Radius = (SeekBar) findViewById(R.id.seekbar_radius);
		btn_add = (ImageButton) findViewById(R.id.btn_add);
		btn_sub = (ImageButton) findViewById(R.id.btn_sub);

		tv_radius = (TextView) findViewById(R.id.tv_radius);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_relocation = (Button) findViewById(R.id.btn_relocation);
		// Created here so the listeners and initData can clear and fill it without null checks.
		latLngVertices = new ArrayList<LatLng>();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String fenceType = String
						.valueOf(spinner_fence_type.getSelectedItemPosition());
				// Serialized before validation so verticesStr matches the current vertex list.
				verticesStr = latLngVertices2Str(latLngVertices);
				if ("0".equals(fenceType)) {
					showMessageShort(R.string.select_elefence_type);
					return;
				}
				if (latLngVertices == null || latLngVertices.size() < 3) {
					showMessageLong(R.string.not_draw_fence);
					return;
				}
				// The radius is stored as the fence name, as the seekbar progress.
				final String fenceName = "" + seekbar_Radius.getProgress();
				action_bar.showProcessingProgessBar();
				doAsync(new Callable<String>() {

					@Override
					public String call() throws Exception {
						return WsHelper.saveElecFence(fenceName, fenceType,
								verticesStr);
					}
				}, new Callback<String>() {

					@Override
					public void onCallback(String pCallbackValue) {
						action_bar.hideProcessingProgessBar();
						if (pCallbackValue != null) {
							// Only the exact success reply updates the cached MyApp.mRail,
							// creating it if needed, so reopening the screen restores this fence
							// without a fetch; any other non-null reply is shown as it is.
							if ("成功".equals(pCallbackValue)) {
								if (MyApp.mRail == null) {
									MyApp.mRail = new RailEntity();
								}
								MyApp.mRail.setEfname(fenceName);
								MyApp.mRail.setEptype(fenceType);
								MyApp.mRail.setLoandlastr(verticesStr);
							}
							showMessageShort(pCallbackValue);
						} else {
							showMessageShort(R.string.failure);
						}
					}

				});

			}
		});

		btn_relocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清除所有已绘制图层
				verticesStr = "";
				// Drops the fence and every map overlay, then fetches a fresh location and re-adds
				// only the marker; the fence reappears only after the radius changes.
				latLngVertices.clear();
				aMap.clear();
				// 重新定位
				action_bar.showLoadingProgessBar();
				doAsync(new Callable<String>() {

					@Override
					public String call() throws Exception {
						WsHelper.getLastLocation();
						return null;
					}

				}, new Callback<String>() {

					@Override
					public void onCallback(String pCallbackValue) {
						initMap(null);
						action_bar.hideLoadingProgessBar();
					}
				});
			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int curProgress = seekbar_Radius.getProgress();
				// Steps up by 5 and clamps at 100: from 97 the sum 102 fails the test and progress
				// becomes 100; from 95 the sum 100 also takes the else branch, with the same
				// result.
				if ((curProgress + 5) < 100) {
					seekbar_Radius.setProgress(curProgress + 5);
					getLatLngVertices((curProgress + 5) * plotting_scale
							+ minradius);
				} else {
					seekbar_Radius.setProgress(100);
					getLatLngVertices(100 * plotting_scale + minradius);
				}
			}
		});

		btn_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int curProgress = seekbar_Radius.getProgress();
				// Steps down by 5 and clamps at 0: from 3 the sum -2 fails the test and the radius
				// falls back to minradius.
				if ((curProgress - 5) >= 0) {
					seekbar_Radius.setProgress(curProgress - 5);
					getLatLngVertices((curProgress - 5) * plotting_scale
							+ minradius);
				} else {
					seekbar_Radius.setProgress(0);
					getLatLngVertices(minradius);
				}
			}
		});

		seekbar_Radius
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int curProgress = seekBar.getProgress();
						if (curProgress > 0) {
							getLatLngVertices(curProgress * plotting_scale
									+ minradius);
						} else {
							seekbar_Radius.setProgress(0);
							getLatLngVertices(minradius);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});

		tgl_elec_fence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				final String s = isChecked ? "1" : "0";
				// Only changes made by the user reach the server; programmatic setChecked calls
				// clear toggleByMan first.
				if (toggleByMan) {
					action_bar.showProcessingProgessBar();
					doAsync(new Callable<String>() {

						@Override
						public String call() throws Exception {
							return WsHelper.setElecFenceAlarm(s);
						}

					}, new Callback<String>() {

						@Override
						public void onCallback(String pCallbackValue) {
							action_bar.hideProcessingProgessBar();
							if (pCallbackValue == null) {
								showMessageShort(R.string.null_value);
							} else {
								// On the failure reply the switch is flipped back with toggleByMan
								// cleared, so reverting does not send a second request.
								if ("设置失败".equals(pCallbackValue)) {
									toggleByMan = false;
									tgl_elec_fence.setChecked(!tgl_elec_fence
											.isChecked());
									toggleByMan = true;
								} else if ("更新成功"
										.equals(pCallbackValue)) {

								}
								showMessageShort(pCallbackValue);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 六边形电子围栏计算经纬度点
	 * 
	 * @param radius
	 *            六边形半径
	 */
	private void getLatLngVertices(float radius) {
		// The label shows radius * 100000 as metres, e.g. 0.0055 degrees displays as 550.
		tv_radius.setText(String.format("%s%4.0f %s",
				getString(R.string.fence_radius), 100000.0f * radius,
				getString(R.string.meter)));
		latLngVertices.clear();
		// 根据六边形半径及纬度计算经纬度;
		int sideNumber = 6;
		double delta = Math.PI * 2 / sideNumber;
		// A missing or zero coordinate leaves the list empty, which makes verticesStr empty so
		// drawPolyLine draws nothing.
		if (MyApp.mDeviceLocation == null || MyApp.mDeviceLocation.getGLa() == 0
				|| MyApp.mDeviceLocation.getGLo() == 0) {
			// 未获取中心经纬度
		} else {
			// Seven points for six sides: i = 6 lands on angle 2π, back at the first vertex;
			// latitude moves by radius * sin and longitude by radius * cos of the same angle, both
			// in degrees.
			for (int i = 0; i <= sideNumber; i++) {
				latLngVertices
						.add(new LatLng(MyApp.mDeviceLocation.getGLa() + radius
								* Math.sin(i * delta), MyApp.mDeviceLocation
								.getGLo() + radius * Math.cos(i * delta)));
			}
		}
		// Clearing removes the old polygon and marker, so initMap re-adds the marker before the
		// new polygon is drawn.
		aMap.clear();
		initMap(null);
		verticesStr = latLngVertices2Str(latLngVertices);
		drawPolyLine(verticesStr);
	}

	/**
	 * Each vertex becomes "lat,lng;", including the last, so an empty list gives an empty string.
	 */
	private String latLngVertices2Str(List<LatLng> latLngVertices) {
		StringBuilder sb = new StringBuilder();
		for (LatLng item : latLngVertices) {
			sb.append(item.latitude).append(",").append(item.longitude)
					.append(";");
		}
		return sb.toString();

	}

	@Override
	public boolean onMarkerClick(Marker mark) {
		// Returning false leaves the map's default marker-click handling in place.
		if (mark.isInfoWindowShown()) {
			mark.hideInfoWindow();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView must receive the activity lifecycle calls to pause, resume, release and save its
		// map state.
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
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

}
