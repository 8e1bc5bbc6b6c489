/*
 * Backs a list view of routes. Each row shows elapsed, start and end time, plus an origin and end
 * split from a colon-separated location string. A row view is inflated once and later reused
 * through a ViewHolder kept in its tag, so each bind overwrites all three text views. A null list
 * reports zero rows, so getView is never asked for one.
 */
package com.selvetor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvetor.android.R;
import com.selvetor.android.entity.RouteEntity;

import java.util.List;

public class RouteEntityAdapter extends BaseAdapter {

	private Context mContext;
	private List<RouteEntity> dataSource;
	private LayoutInflater mInflater;

	public RouteEntityAdapter(Context mContext, List<RouteEntity> dataSource) {
		super();
		this.mContext = mContext;
		this.dataSource = dataSource;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dataSource == null? 0 : dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		// With a non-null list, an index outside 0..size-1 throws from List.get rather than
		// returning null.
		return dataSource == null? null : dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder item;
		if(convertView == null) {
			// Inflating with a null root applies no parent layout params. The holder's lookups run
			// only here, once per new row view.
			convertView = mInflater.inflate(R.layout.list_routeentity_w, null, false);
			item = new ViewHolder();
			item.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
			item.tv_origin = (TextView) convertView.findViewById(R.id.tv_origin);
			item.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}
		
		RouteEntity info = dataSource.get(position);
		if(info != null) {
			// A missing time shows as "--". For example, elapsed "00:30", start "08:00" and end
			// null give "00:30\n08:00 / --".
			String elapsedTime = info.getElapsedTime() == null ? "--" : info.getElapsedTime();
			String startTime = info.getStartTime() == null ? "--" : info.getStartTime();
			String endTime = info.getEndTime() == null ? "--" : info.getEndTime();
			item.tv_duration.setText(elapsedTime + "\n" + startTime + " / " + endTime);
			// location is "origin:end"
			String[] locationArray = info.getLocation().split(":");
			// Only an exact "origin:end" pair fills these views; otherwise both show "--", not the
			// text of the recycled row.
			if(locationArray.length == 2) {
				// The literal text "null" in either half is treated as missing and shown as "--".
				item.tv_origin.setText(("null".equals(locationArray[0]) ? "--" : locationArray[0]));
				item.tv_end.setText("null".equals(locationArray[1]) ? "--" : locationArray[1]);
			} else {
				item.tv_origin.setText("--");
				item.tv_end.setText("--");
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		public TextView tv_duration;
		public TextView tv_origin;
		public TextView tv_end;
	}
}
