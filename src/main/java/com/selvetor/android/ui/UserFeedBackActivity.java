/*
 * A feedback menu screen whose only active entry, the tip_feedBack row, opens TipFeedBack.
 */
package com.selvetor.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvetor.android.R;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.view.MyActionBar;

public class UserFeedBackActivity extends BaseActivity{
	private MyActionBar action_bar;
	private RelativeLayout tip_feedBack;//用户反馈
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_feedback);
		super.onCreate(savedInstanceState);
		findViewById();
		initView();
		
	}
	@Override
	protected void findViewById() {
		// The title is set and the action button and processing bar are hidden, so the bar shows
		// only the title.
		action_bar=(MyActionBar)findViewById(R.id.action_barUserfeed);
		action_bar.setTitleText(R.string.user_feedback, R.color.white);
		action_bar.hideActionButton();
		action_bar.hideProcessingProgessBar();
		
		tip_feedBack=(RelativeLayout)findViewById(R.id.tip_feedBack);
	}
	@Override
	protected void initView() {
		// An explicit intent opens TipFeedBack on top of this screen.
		tip_feedBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(UserFeedBackActivity.this, TipFeedBack.class);
				startActivity(intent);
			}
			
		});
	
	}
	public void doClick(View src) {
		switch (src.getId()) {
	
		}
	}

}
