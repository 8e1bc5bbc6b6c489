/*
 * Custom title bar that inflates its layout into itself and offers a title, a loading spinner and
 * a right-hand action button. Showing progress replaces the title with an orange loading or
 * processing message. Hiding it puts back the remembered title in white, so setTitleText must run
 * first if a title should return. The back button finishes the hosting Activity and tells
 * AppManager to drop its top activity.
 */
package com.selvetor.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.android.AppManager;
import com.selvetor.android.R;

/**
 * 类功能描述：自定义标题栏
 */
public class MyActionBar extends RelativeLayout {

    private Context mContext;
    private TextView tv_title;
    private ProgressBar pgb_loading;
    private ImageButton btn_action;
    private View layout_action;

    /**
     * Resource id of the last title set; 0 means none, which makes restoreTitle clear the text.
     */
    private int titleResId;

    public MyActionBar(Context context) {
        super(context);
        mContext = context;

        init();
    }

    public MyActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        init();
    }

    /**
     * Called by both constructors before any setter can use the child views.
     */
    private void init() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.actionbar,
                this, true);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        // With attachToRoot true, inflate returns this view, so v and this find the same children.
        pgb_loading = (ProgressBar) this.findViewById(R.id.pgb_loading);
        layout_action = v.findViewById(R.id.layout_action);
        btn_action = (ImageButton) v.findViewById(R.id.btn_action);

        // The context is cast to Activity, so this bar must be created with an Activity context or
        // a click throws ClassCastException.
        v.findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
                // 完成了退出,释放内存
                AppManager.getInstance().killTopActivity();
            }
        });
    }

    /**
     * colorResId is a color resource id, not a color value; the title id is kept for restoreTitle.
     */
    public void setTitleText(int resId,int colorResId) {
        tv_title.setTextColor(this.getResources().getColor(colorResId));
        tv_title.setText(this.getResources().getString(resId));
        titleResId = resId;
    }

    public void setActionButtonImage(int resId) {
        btn_action.setImageResource(resId);
    }

    /**
     * Description : 显示加载数据进度条
     */
    public void showLoadingProgessBar() {
        pgb_loading.setVisibility(View.VISIBLE);
        tv_title.setTextColor(this.getResources().getColor(R.color.orange));
        tv_title.setText(this.getResources()
                .getString(R.string.loading));// 加载中
    }

    /**
     * Description : 隐藏加载数据进度条
     */
    public void hideLoadingProgessBar() {
        // INVISIBLE keeps the spinner's space, so the title does not shift when progress toggles.
        pgb_loading.setVisibility(View.INVISIBLE);
        restoreTitle();
    }

    /**
     * Description : 显示处理中进度条
     */
    public void showProcessingProgessBar() {
        pgb_loading.setVisibility(View.VISIBLE);
        tv_title.setTextColor(this.getResources().getColor(R.color.orange));
        tv_title.setText(this.getResources()
                .getString(R.string.processing));// 处理中
    }

    /**
     * Description : 隐藏处理中进度条
     */
    public void hideProcessingProgessBar() {
        pgb_loading.setVisibility(View.INVISIBLE);
        restoreTitle();
    }

    /**
     * Puts the title back after a progress text, or clears that text when no title was set.
     */
    private void restoreTitle() {
        if (titleResId != 0) {
            // Restored titles are always white, whatever color the last setTitleText call used.
            setTitleText(titleResId, R.color.white);
        } else {
            tv_title.setText("");
        }
    }

    /**
     * Description : 设置右上角按钮的点击事件
     */
    public void bindAction(OnClickListener l) {
        btn_action.setOnClickListener(l);
    }

    /**
     * Description : 隐藏右上角按钮
     */
    public void hideActionButton() {
        // Hides the whole action container rather than only the button, and GONE frees its space
        // in the layout.
        layout_action.setVisibility(View.GONE);
    }
}
