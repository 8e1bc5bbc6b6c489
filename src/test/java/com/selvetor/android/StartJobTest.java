/*
 * Checks the start screen reached after login: the data it loads before opening the hub, the four
 * information pages with their titles and web addresses, and each hub entry opening its screen
 * with Back returning to the hub.
 */
package com.selvetor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.selvetor.android.ui.ChangePwdActivity;
import com.selvetor.android.ui.Guanyuwomen;
import com.selvetor.android.ui.HomeActivity;
import com.selvetor.android.ui.MainActivity;
import com.selvetor.android.ui.MybabyActivity;
import com.selvetor.android.ui.PedometerActivity;
import com.selvetor.android.ui.QILLOWeiXin;
import com.selvetor.android.ui.SecuritySetActivity;
import com.selvetor.android.ui.SelvetorShopViewActivity;
import com.selvetor.android.ui.SelvetorWebViewActivity;
import com.selvetor.android.ui.StartActivity;
import com.selvetor.android.ui.UserActivity;

import org.junit.Test;

public class StartJobTest extends JobBase {
    @Test
    public void startLoadsNumbersAndModesThenOpensHub() {
        // Cleared first, so the lengths prove that start loaded 4 security numbers and 3 modes.
        MyApp.mSecurityDataSet = null;
        MyApp.mModeDataSet = null;
        hub();
        assertEquals(4, MyApp.mSecurityDataSet.length);
        assertEquals(3, MyApp.mModeDataSet.length);
    }

    @Test
    public void startScreenPagesShowTitleAndAddress() {
        login();
        // Each row holds the button, the expected screen, the title and, for web pages, the first
        // URL loaded.
        Object[][] pages = {{"btn_about", Guanyuwomen.class, "关于我们", null},
                {"btn_weixin", QILLOWeiXin.class, "官方微信", null},
                {"btn_web", SelvetorWebViewActivity.class, "官方网站", "https://site.example/"},
                {"btn_shop", SelvetorShopViewActivity.class, "商城", "https://shop.example/"}};
        for (Object[] p : pages) {
            shell.click((String) p[0]);
            top((Class<StartActivity>) p[1]);
            assertEquals(p[2], text("tv_title"));
            if (p[3] != null) {
                WebView web = (WebView) shell.view("webView");
                assertEquals(p[3], shadowOf(web).getLastLoadedUrl());
                // A link followed inside the page must leave the last loaded URL unchanged, so the
                // web view stays on its address.
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://link.example/");
                assertEquals(p[3], shadowOf(web).getLastLoadedUrl());
            }
            shell.back();
            top(StartActivity.class);
        }
    }

    @Test
    public void hubOpensEachEntry() {
        hub();
        // Each entry must open its screen, and Back must land on MainActivity again before the
        // next click.
        Object[][] entries = {{"btn_safety", HomeActivity.class}, {"btn_health", PedometerActivity.class},
                {"btn_mine", MybabyActivity.class}, {"btn_user", UserActivity.class},
                {"my_config", SecuritySetActivity.class}, {"change_pwd", ChangePwdActivity.class}};
        for (Object[] e : entries) {
            shell.click((String) e[0]);
            top((Class<MainActivity>) e[1]);
            shell.back();
            top(MainActivity.class);
        }
    }
}
