/*
 * Lists the user's route records fetched from a web service for a time window, and lets the user
 * search a new window, replay a route or delete it. On create the list is bound to an adapter
 * backed by mRouteRecords, then a first search covers the last three days. Every search runs
 * WsHelper off the UI thread through doAsync and refills that same list in the callback, so the
 * adapter picks up the change through notifyDataSetChanged. The action-bar button builds a fresh
 * popup whose two time buttons open a wheel date picker and whose OK button searches with the
 * buttons' text. Tapping a row opens a dialog that either starts RouteReplayActivity with the
 * row's coordinates or confirms and requests a delete, removing the row when the service reports
 * success.
 */
package com.selvetor.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selvetor.android.R;
import com.selvetor.android.adapter.RouteEntityAdapter;
import com.selvetor.android.entity.RouteEntity;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.JSONHelper;
import com.selvetor.android.utils.TimeUtils;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.CustomDialog;
import com.selvetor.android.view.MyActionBar;
import com.selvetor.android.view.datepicker.WheelMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class RouteActivity extends BaseActivity {
	
	private ListView mListView;
	private MyActionBar action_bar;
	private RouteEntityAdapter adapter;
	private View emptyView;

	private PopupWindow search_popwindow;
	private Button btn_select_starttime;
	private Button btn_select_endtime;
	private Button btn_search_ok;

	protected WheelMain datePicker;
	/**
	 * Set by do_delete to the tapped row, and read by the delete callback to know which row to
	 * remove; -1 until a delete has been started.
	 */
	private int currentSelectedIndex = -1;
	
	/**
	 * The adapter is built on this exact list instance, so searches and deletes change it in place
	 * (clear, addAll, remove) and then notify the adapter.
	 */
	private List<RouteEntity> mRouteRecords = null;
	
	/**
	 * Shared by the three popup buttons: both time buttons open a date picker, and any other view
	 * (the OK button) closes the popup and searches.
	 */
	private OnClickListener popwidow_btnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			if (R.id.btn_select_starttime == v.getId() || R.id.btn_select_endtime == v.getId()) {

				// A new picker is made on every click; the positive handler checks the captured v
				// to decide which button's text receives the picked time.
				datePicker = new WheelMain(RouteActivity.this, true);
				new AlertDialog.Builder(RouteActivity.this).setTitle(R.string.pickTime).setView(datePicker.getView())
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

									if (v.getId() == R.id.btn_select_starttime) {
										btn_select_starttime.setText(datePicker.getTime());
									} else if (v.getId() == R.id.btn_select_endtime) {
										btn_select_endtime.setText(datePicker.getTime());
									}

							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
			} else {
				
				// The search takes the button text as it stands, so its format is whatever
				// initDefaultDate or WheelMain.getTime last wrote there.
				String starttime = btn_select_starttime.getText().toString();
				String endtime = btn_select_endtime.getText().toString(); 
				
				search_popwindow.dismiss();
				searchRouteRecord(starttime, endtime);
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route);
		// Order matters: findViewById creates the list and adapter that the search callback fills,
		// and sets action_bar, which searchRouteRecord uses for its progress bar.
		findViewById();
		initData();
		initView();
	}
	
	@Override
	protected void findViewById() {
		action_bar = (MyActionBar) findViewById(R.id.action_bar);
		action_bar.setActionButtonImage(R.drawable.icon_search);
		action_bar.setTitleText(R.string.index_route, R.color.white);
		
		mListView = (ListView) findViewById(R.id.listview);
		emptyView = findViewById(R.id.empty);
		
		
		mRouteRecords = new ArrayList<RouteEntity>();
		adapter = new RouteEntityAdapter(this, mRouteRecords);
		mListView.setAdapter(adapter);
		mListView.setEmptyView(emptyView);
	}
	
	private void initData() {
		// 3*24*60*60*1000 = 259,200,000 ms, three days before now, which still fits in an int
		// (below 2,147,483,647) before it is widened for the subtraction.
		long start = TimeUtils.getCurrentTimeInLong() - 3*24*60*60*1000;
		String starttime = TimeUtils.getTime(start, TimeUtils.DEFAULT_DATE_FORMAT);
		String endtime = TimeUtils.getCurrentTimeInString();
		searchRouteRecord(starttime, endtime);
	}

	/**
	 * Shows the loading bar, fetches the JSON for the window on a background thread, and in the
	 * callback hides the bar and replaces the rows with the parsed records.
	 */
	private void searchRouteRecord(final String starttime, final String endtime) {
		action_bar.showLoadingProgessBar();
		doAsync(
				new Callable<String>() {
					@Override
					public String call() throws Exception {
						return WsHelper.getRouteRecords(starttime, endtime);
					}
				},
				new Callback<String>() {
					@Override
					public void onCallback(String pCallbackValue) {
						action_bar.hideLoadingProgessBar();
						if (mRouteRecords == null) {
							mRouteRecords = new ArrayList<RouteEntity>();
						}
						// The list is replaced only when parsing returns non-null; otherwise the
						// rows already shown stay as they were.
						if (JSONHelper.parseCollection(pCallbackValue, ArrayList.class, RouteEntity.class) != null) {
							mRouteRecords.clear();
							mRouteRecords.addAll(JSONHelper.parseCollection(pCallbackValue,
									ArrayList.class, RouteEntity.class));
						}
						// Called on every result, so the empty view appears whenever the list ends
						// up empty.
						adapter.notifyDataSetChanged();
					}
				});
	}
	
	@Override
	protected void initView() {
		// action bar
		action_bar.bindAction(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap, so its time buttons are reset to the default
				// one-day window every time.
				search_popwindow = makePopupWindow(RouteActivity.this);
				// Alpha 0 makes the popup's default background fully transparent, so only the
				// inflated layout shows.
				search_popwindow.getBackground().setAlpha(0);
				// Anchored to the window's top-right corner, offset by 60 and 95 pixels.
				search_popwindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 60, 95);
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, final int position, long arg3) {
				final CustomDialog dialog = new CustomDialog(RouteActivity.this, R.layout.route_dialog,
						R.style.Dialog_Fullscreen, 250, 150);
				dialog.findViewById(R.id.dialog_button_replay).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						 // position is the row index captured from the tap, so it indexes
						 // mRouteRecords as it was when the dialog opened.
						 routeReplay(position);
					}
				});
				dialog.findViewById(R.id.dialog_button_delete).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						do_delete(position);

					}
				});
				dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				
			}
		});
	}
	
	/**
	 * Does nothing when the record has no coordinates; otherwise the string goes under "route"
	 * inside the "routeReplay" bundle, the keys RouteReplayActivity reads back.
	 */
	private void routeReplay(int position) {
		Intent intent = new Intent(this, RouteReplayActivity.class);
		Bundle bundle = new Bundle();
		String coordinates = mRouteRecords.get(position).getCoordinates();
		if (coordinates != null && !coordinates.isEmpty()) {
			bundle.putString("route", coordinates);
			intent.putExtra("routeReplay", bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * Asks for confirmation, then requests deletion of the record identified by its start and end
	 * time.
	 */
	private void do_delete(final int index){
		currentSelectedIndex = index;
		new AlertDialog.Builder(this).setTitle(R.string.sure2_delete).setIcon(R.drawable.icon_warning)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						action_bar.showProcessingProgessBar();
						doAsync(
								new Callable<String>() {
									@Override
									public String call() throws Exception {
										// The record at index is read on the background thread
										// when the request starts.
										return WsHelper.deleteRouteRecord(mRouteRecords.get(index).getStartTime(), mRouteRecords.get(index).getEndTime());
									}
								},new Callback<String>() {
									@Override
									public void onCallback(String pCallbackValue) {
										action_bar.hideProcessingProgessBar();
										if (pCallbackValue != null) {
											// Only this exact reply from the service removes the
											// row; any other non-null reply is just shown as a
											// message, and a null reply shows the failure string.
											if ("删除成功".equals(pCallbackValue)) {
												mRouteRecords.remove(currentSelectedIndex);
												adapter.notifyDataSetChanged();
												showMessageShort(pCallbackValue);
											} else {
												showMessageShort(pCallbackValue);
											}
										} else {
											showMessageShort(R.string.failure);
										}
									}
								});
						// The confirmation closes at once, without waiting for the request's
						// result.
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Inflates the popup layout and rebinds the three button fields to its new views, so the
	 * shared listener and initDefaultDate act on this popup's buttons.
	 */
	public PopupWindow makePopupWindow(Context context) {

		PopupWindow window = new PopupWindow(context);
		View view = LayoutInflater.from(RouteActivity.this).inflate(R.layout.popup_window, null,
				false);
		window.setContentView(view);
		// 设置动画
		window.setAnimationStyle(R.style.popwin_anim_style);
		btn_select_starttime = (Button) view.findViewById(R.id.btn_select_starttime);
		btn_select_starttime.setOnClickListener(popwidow_btnClickListener);
		btn_select_endtime = (Button) view.findViewById(R.id.btn_select_endtime);
		btn_select_endtime.setOnClickListener(popwidow_btnClickListener);
		btn_search_ok = (Button) view.findViewById(R.id.btn_search_ok);
		btn_search_ok.setOnClickListener(popwidow_btnClickListener);
		window.setWidth(LayoutParams.WRAP_CONTENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		// Must follow the button lookups, since it writes into those buttons.
		initDefaultDate();
		// A focusable popup takes touch and key input, and with outside touches enabled a touch
		// outside its background dismisses it.
		window.setFocusable(true);
		// 设置窗口可触摸
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		return window;
	}


	/**
	 * Sets the start button to 24 hours ago and the end button to now, both as "yyyy-MM-dd HH:mm";
	 * 1*24*60*60*1000 = 86,400,000 ms. Any exception is swallowed, leaving the buttons with their
	 * layout text.
	 */
	private void initDefaultDate() {
		try {
			// 事件时间
			String now = TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE));
			long oneDayAgo = TimeUtils.getCurrentTimeInLong() - 1*24*60*60 * 1000;
			String yesterday = TimeUtils.getTime(oneDayAgo, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE));
			
			btn_select_starttime.setText(yesterday);
			btn_select_endtime.setText(now);
		} catch (Exception e) {}
	}
	
}
