/*
 * Covers the watch's alarm list and the call screen: switching the talk mode, the SOS-number
 * prompt, direct calls and setting the monitor number. The call test saves SOS numbers through
 * WsHelper and clears them at the end, so other tests see none.
 */
package com.selvetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvetor.android.ui.AlarmsActivity;
import com.selvetor.android.ui.CallActivity;
import com.selvetor.android.utils.WsHelper;

import org.junit.Test;

public class WatchJobTest extends JobBase {
    @Test
    public void alarmsOfTheWatchAreListed() {
        hub();
        shell.click("btn_safety");
        shell.click("alarm");
        top(AlarmsActivity.class);
        // The dump must list exactly 3 rows in this order, each with a date, a time and the alarm
        // text.
        String s = shell.show(), d = "20\\d\\d-\\d\\d-\\d\\d \\| \\d\\d:\\d\\d:\\d\\d \\| ";
        assertTrue(s, s.matches("(?s).*listview: ListView rows 3\n  \\[0\\] " + d + "SOS紧急求救\n  \\[1\\] " + d
                + "手表电量低于20%\n  \\[2\\] " + d + "离开电子围栏\n.*"));
    }

    @Test
    public void talkModeCallAndMonitor() {
        // Presets four "null" entries, so the screen starts with no SOS number set, which the
        // monitor prompt depends on.
        MyApp.mSecurityDataSet = new String[] {"null", "null", "null", "null"};
        hub();
        shell.click("btn_safety");
        shell.click("home_btn_call");
        top(CallActivity.class);
        assertEquals("通话模式", text("ddl_talk_mode"));
        shell.click("ddl_talk_mode");
        shell.dialog("1");
        assertEquals("设置成功", toast());
        assertEquals("监听模式", text("ddl_talk_mode"));
        // In monitor mode, calling is refused with a toast.
        shell.click("btn_call");
        assertEquals("当前为监听模式，请点击“监听”拨打", toast());
        shell.click("ddl_talk_mode");
        shell.dialog("0");
        shell.click("btn_monitor");
        assertEquals("请先设置SOS号码", toast());
        shell.click("btn_call");
        // Ten digits are refused with the hint, and eleven are accepted.
        shell.type("dialog_value", "1380013800");
        shell.click("dialog_button_ok");
        assertEquals("请输入11位手机号码", text("tv_hint"));
        shell.type("dialog_value", "13800138000");
        shell.output();
        shell.click("dialog_button_ok");
        shell.click("btn_call");
        // Two CALL intents are expected: one from the dialog's OK and one from the second click.
        assertEquals("started: android.intent.action.CALL tel:13800138000\n".repeat(2), shell.output());
        // Saves numbers through WsHelper, then reopens the map and the call screen. Choosing item
        // 1 in the monitor dialog should then set the second number.
        WsHelper.saveSosNums("13800000001", "13800000002", "");
        shell.back();
        shell.item("lv_Child", 0);
        shell.click("home_btn_call");
        shell.click("btn_monitor");
        shell.click("dialog_value");
        shell.dialog("1");
        shell.click("dialog_button_ok");
        assertEquals("监听号码设置成功", toast());
        shell.click("btn_monitor");
        assertEquals("13800000002", text("dialog_value"));
        // Resets the saved SOS numbers.
        WsHelper.saveSosNums("", "", "");
    }
}
