/*
 * Collects user feedback: a spinner picks one of two fixed categories, a text box holds the
 * message, and the submit button sends both through WsHelper.UserFeedback in a background task.
 * The spinner listener stores the chosen category in type, which the task reads when it runs. The
 * reply is then shown as a thanks or a failure message.
 */
package com.selvetor.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.selvetor.android.R;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.MyActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TipFeedBack extends BaseActivity {

	private Spinner sp;
	private EditText et_content;
	private Button tip;
	private MyActionBar action_bar;
	/**
	 * Category text from the spinner; stays null until a selection is reported.
	 */
	private String type;
	private List<String> typeList = null;
	private ArrayAdapter<String> typeAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userfeedback);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		action_bar = (MyActionBar) findViewById(R.id.action_Userfeed);
		action_bar.setTitleText(R.string.user_backfeed, R.color.white);
		action_bar.hideActionButton();
		action_bar.hideProcessingProgessBar();

		// Fixed categories; onItemSelected uses the spinner position as an index into this list.
		typeList = new ArrayList<String>();
		typeList.add("硬件");
		typeList.add("软件");
		sp = (Spinner) findViewById(R.id.sponner_1);

		et_content = (EditText) findViewById(R.id.et_UserBack);
		tip = (Button) findViewById(R.id.btn_tijiao);
	}

	@Override
	protected void initView() {
		sp.setPrompt("请选择类型");
		typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeList);
		typeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(typeAdapter);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				type = typeList.get(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new task per click, since an AsyncTask instance can run only once; repeated
				// clicks send repeated submissions.
				TipfeedTask task = new TipfeedTask();
				task.execute();

			}
		});
	}

	/**
	 * Inner, non-static class so it can read type and et_content from the activity.
	 */
	class TipfeedTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			// Runs off the main thread and returns the raw reply for onPostExecute.
			return WsHelper.UserFeedback(type, et_content.getText().toString());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A reply with code 0 is success; any other code, or a reply that is not valid JSON,
				// reports failure.
				JSONObject obj = new JSONObject(result);
				int code = obj.getInt("code");
				if (code == 0) {
					showMessageShort("谢谢您的宝贵意见，我们将对您提出的问题改进");

				} else {
					showMessageShort("提交失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showMessageShort("提交失败");
			}
			super.onPostExecute(result);
		}

	}
}
