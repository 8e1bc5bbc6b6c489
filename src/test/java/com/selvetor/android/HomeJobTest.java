/*
 * Exercises the home map: the marker info window for the chosen child's watch, the map-type
 * toggle, choosing a child with no watch or far down the list, alarm notifications from the push
 * service, and the upgrade flow from question to installer. Most tests enter through hub(). The
 * push and upgrade tests use login() and press start themselves, because hub() turns push off and
 * dismisses the upgrade question.
 */
package com.selvetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.amap.api.maps2d.AMap;
import com.selvetor.android.ui.AlarmsActivity;
import com.selvetor.android.ui.HomeActivity;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeJobTest extends JobBase {
    @Test
    public void homeMapShowsTheChosenChildsWatch() throws Exception {
        hub();
        shell.click("btn_safety");
        shell.item("lv_Child", 0);
        assertEquals("===点击刷新===", text("marker_title"));
        // Timestamps are matched by shape only, so any time in the 2000s passes.
        String d = "20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
        assertTrue(text("snippet"), text("snippet").matches("定位时间：" + d + "\n定位方式:GPS\n最后在线：" + d
                + "\n在线状态：在线\n电量：85%\n\n广东省深圳市南山区科技园科苑路15号"));
        // The info window is the snippet's parent. A tap near its bottom centre, with down and up
        // 50 ms apart, must replace that window, which assertNotSame checks by identity.
        View window = (View) shell.view("snippet").getParent();
        long t = SystemClock.uptimeMillis();
        float x = window.getLeft() + window.getWidth() / 2f, y = window.getBottom() - 20;
        shell.view("map").dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shell.view("map").dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shell.settle();
        assertNotSame(window, shell.view("snippet").getParent());
        // aMap is private, so reflection reads the map object to check its type after each toggle
        // click.
        Field f = HomeActivity.class.getDeclaredField("aMap");
        f.setAccessible(true);
        shell.click("btn_maptype");
        assertEquals(AMap.MAP_TYPE_SATELLITE, ((AMap) f.get(top(HomeActivity.class))).getMapType());
        shell.click("btn_maptype");
        assertEquals(AMap.MAP_TYPE_NORMAL, ((AMap) f.get(top(HomeActivity.class))).getMapType());
    }

    @Test
    public void childWithoutWatchIsToldAndHasNoAlarms() {
        account("13922220701", "小红", null);
        hub("13922220701");
        shell.click("btn_safety");
        shell.item("lv_Child", 0);
        assertEquals("您点击的孩子还没有绑定童鞋！", toast());
        shell.click("alarm");
        top(AlarmsActivity.class);
        assertEquals("暂无数据", text("empty"));
    }

    /** A child below the rows the list shows is chosen like any other. */
    @Test
    public void childBelowTheShownRowsIsChosen() {
        // Calling account() again with the same phone adds one more child each time. Item 14 is
        // therefore the fifteenth child, the last in the list.
        for (int i = 1; i <= 15; i++) {
            account("13922220702", "孩子" + i, null);
        }
        hub("13922220702");
        shell.click("btn_safety");
        shell.item("lv_Child", 14);
        assertEquals("孩子15", MyApp.mCurrentChild);
        assertEquals("您点击的孩子还没有绑定童鞋！", toast());
    }

    @Test
    public void homeStartsPushServiceThatNotifiesEachNewAlarm() {
        // login() leaves push enabled, unlike hub(), so pressing start posts one notification per
        // alarm.
        login();
        shell.click("btn_start");
        String s = shell.show();
        for (String a : new String[] {"SOS紧急求救", "手表电量低于20%", "离开电子围栏"}) {
            assertTrue(s, s.contains("notification: \"童鞋\" \"" + a + "\""));
        }
    }

    @Test
    public void upgradeAsksDownloadsAndOpensInstaller() throws Exception {
        login();
        // Push is turned off so that only the upgrade question follows start.
        noPush();
        shell.click("btn_start");
        top(HomeActivity.class);
        assertTrue(shell.show().contains("message \"发现新版本，是否立即更新？\""));
        // Drains the output, so the next read holds only what the positive answer started.
        shell.output();
        shell.dialog("positive");
        String out = shell.output();
        // The first group captures the file URI carried by the VIEW intent for the APK.
        Matcher m = Pattern.compile("started: android.intent.action.VIEW (\\S+) type=application/vnd.android.package-archive")
                .matcher(out);
        assertTrue(out, m.find());
        assertEquals(100, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.update_progress)).getProgress());
        // The downloaded file is opened as a zip, and its version.txt must hold 1.1.
        try (ZipFile z = new ZipFile(Uri.parse(m.group(1)).getPath())) {
            assertEquals("1.1", new String(z.getInputStream(z.getEntry("version.txt")).readAllBytes(), "UTF-8"));
        }
    }
}
