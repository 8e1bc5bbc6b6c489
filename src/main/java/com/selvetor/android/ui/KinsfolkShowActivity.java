/*
 * Lists the relatives of the current child and links to the screen for adding one. onCreate starts
 * LoadFamilyTask, which queries the child's details in the background. When it finishes, the list
 * is bound to MyApp.family if that is non-null; otherwise a message is shown. The action-bar
 * button opens KinsfolkManagerActivity.
 */
package com.selvetor.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.MyActionBar;

public class KinsfolkShowActivity extends BaseActivity {

	private MyActionBar action_bar;
	private ListView kinsLv;
	private KinsfolkAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.kinsfolk_show);

		findViewById();
		initView();

		LoadFamilyTask task = new LoadFamilyTask();

		task.execute();
		
	}

	@Override
	protected void findViewById() {

		action_bar = (MyActionBar) findViewById(R.id.action_kinsfolk);
		action_bar.setTitleText(R.string.my_kinsfolk, R.color.white);
		action_bar.setActionButtonImage(R.drawable.icon_add);
		action_bar.hideProcessingProgessBar();
		action_bar.hideLoadingProgessBar();

		kinsLv = (ListView) findViewById(R.id.lv_kinsfolk);

	}

	@Override
	protected void initView() {

		action_bar.bindAction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(KinsfolkShowActivity.this,
						KinsfolkManagerActivity.class);

				startActivity(intent);

			}

		});

	}

	class KinsfolkAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Rows come straight from MyApp.family, which is bound only after the load finds it
			// non-null.
			return MyApp.family.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {

			// A new row is inflated for every position; convertView is not reused.
			View v = getLayoutInflater()
					.inflate(R.layout.kinsfolk_show_list, null);

			TextView name = (TextView) v.findViewById(R.id.kinsfolk_niceName);
			TextView phone = (TextView) v.findViewById(R.id.kinsfolk_phone);

			// Each entry supplies user for the name field and salution for the phone field.
			name.setText(MyApp.family.get(i).get("user").toString());
			phone.setText(MyApp.family.get(i).get("salution").toString());

			return v;
		}

	}

	class LoadFamilyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			
			// The return value is not used; onPostExecute looks only at MyApp.family.
			return WsHelper.getchildDetail(MyApp.mCurrentChild);
		}

		@Override
		protected void onPostExecute(String result) {
			
			if(MyApp.family!=null){

				// A new adapter is created on each completed load.
				adapter = new KinsfolkAdapter();
				kinsLv.setAdapter(adapter);
		
			}else{
				
				showMessageShort("信息为空");
				
			}
			

		}

	}

}
