/*
 * A Dialog that uses a given theme and layout and sizes its window from dp values converted to
 * pixels.
 */
package com.selvetor.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * 类功能描述：自定义对话框，内容为指定布局，窗口大小以dp为单位
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layoutId, int styleId, int width, int height) {
        super(context, styleId);
        setContentView(layoutId);
        // Sizes are multiplied by display density and truncated, so 300 dp on a density of 2.0
        // gives a 600-pixel window.
        float density = context.getResources().getDisplayMetrics().density;
        // Applied after setContentView, to the window's layout attributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (width * density);
        params.height = (int) (height * density);
        getWindow().setAttributes(params);
    }
}
