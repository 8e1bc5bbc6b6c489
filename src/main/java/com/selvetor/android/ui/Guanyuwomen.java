/*
 * Shows a static about screen: it inflates its layout and sets the action bar title, hiding the
 * action button and both progress bars. It loads no data, so initView is empty.
 */
package com.selvetor.android.ui;

import android.os.Bundle;

import com.selvetor.android.R;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.view.MyActionBar;

/**
 * 关于我们
 *
 */
public class Guanyuwomen extends BaseActivity {
        private MyActionBar action_bar;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_guanyuwomen);

                findViewById();
                initView();
        }

        /**
         * 关联控件
         */
        @Override
        protected void findViewById() {
                // The whole action bar setup runs here rather than in initView, so this must run
                // before any later code touches the bar.
                action_bar = (MyActionBar) findViewById(R.id.action_bar);
                this.action_bar.setTitleText(R.string.QIllo, R.color.white);//标题内容
                this.action_bar.hideActionButton();//右侧按钮
                this.action_bar.hideLoadingProgessBar();//加载
                this.action_bar.hideProcessingProgessBar();//处理

        }

        /**
         * 初始化控件数据
         */
        @Override
        protected void initView() {

        }

}
