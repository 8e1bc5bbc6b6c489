/*
 * Shows a static page from the activity_weixin layout under an action bar titled with the official
 * account string, with the action button and loading bar hidden.
 */
package com.selvetor.android.ui;

import android.os.Bundle;

import com.selvetor.android.R;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.view.MyActionBar;

/**
 * 公众号
 */
public class QILLOWeiXin extends BaseActivity {
    private MyActionBar action_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        // This screen's action bar uses its own id, action_weixin, in its layout.
        action_bar = (MyActionBar) findViewById(R.id.action_weixin);
        action_bar.setTitleText(R.string.office_weichat,R.color.white);
        action_bar.hideActionButton();
        action_bar.hideLoadingProgessBar();
    }

    @Override
    protected void initView() {

    }
}
