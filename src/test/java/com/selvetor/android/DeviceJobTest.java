/*
 * Checks the watch screens: the device list and its online states, unbinding and rebinding a
 * watch, the settings page's modes, numbers, clock and reset, and that each child and watch shows
 * its own data. Helpers open the shared account's device list or its first device's settings page.
 * toastOf clears earlier toasts, so each check sees only its own action's toast. Tests that change
 * shared data restore it in finally blocks: rebinding the sample watch, resetting settings with
 * WsHelper.restAll, and putting MyApp fields back.
 */
package com.selvetor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvetor.android.ui.ClockActivity;
import com.selvetor.android.ui.TongxieManagerList;
import com.selvetor.android.ui.TongxieManagerSetting;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.datepicker.WheelView;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DeviceJobTest extends JobBase {
    /**
     * Toast expected after each saved setting.
     */
    private static final String OK = "设置成功";
    /**
     * Second watch serial, which the tests expect to show as offline.
     */
    private static final String WATCH_B = "860000000000002";

    /** The shared account's devices, as my babies opens them. */
    private void devices() {
        hub();
        shell.click("btn_mine");
        shell.click("lv_list_Tv_tongxie");
        top(TongxieManagerList.class);
    }

    private void settings() {
        devices();
        shell.item("lv_babyList", 0);
        shell.click("Tsn_list_xiangxi_RLconfig");
        top(TongxieManagerSetting.class);
    }

    /** The toast the action shows, or null. */
    private static String toastOf(Runnable action) {
        // Clearing first means an action with no toast yields null rather than an older toast.
        ShadowToast.reset();
        action.run();
        return toast();
    }

    private String modes() {
        // Message mode, work mode, locate type and clock state joined with |; after a reset this
        // is APP推送|正常模式|基站定位|false.
        return text("tongxie_msgrec_mode") + "|" + text("tongxie_work_mode") + "|" + text("tongxie_locate_type") + "|"
                + ((ToggleButton) shell.view("tgl_clock")).isChecked();
    }

    @Test
    public void devicesListedUnboundAndAddedAgain() {
        try {
            devices();
            ListView lv = (ListView) shell.view("lv_babyList");
            // Row 0, built through the adapter, shows the serial and its online state.
            View row = lv.getAdapter().getView(0, null, lv);
            assertEquals(TSN + "|在线状态：在线", ((TextView) row.findViewById(R.id.Tsn_Id)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.Tsn_static)).getText());
            shell.item("lv_babyList", 0);
            assertEquals("电量：85%|位置：广东省深圳市南山区科技园科苑路15号",
                    text("Tsn_list_xiangxi_power") + "|" + text("Tsn_list_xiangxi_location2"));
            // Clearing unbinds the watch, after which the server lists no watch for CHILD.
            assertEquals("删除成功", toastOf(() -> shell.click("Tsn_list_xiangxi_clearUp")));
            WsHelper.getChildTerminal(CHILD);
            assertEquals(0, MyApp.mCurrentTsnArray.length);
            shell.back();
            // Rebinds the same serial through the add screen; the server list must then hold
            // exactly that serial.
            shell.click("btn_action");
            shell.type("et_tsn", TSN);
            assertEquals("绑定成功", toastOf(() -> shell.click("btn_Addtsn")));
            top(TongxieManagerList.class);
            WsHelper.getChildTerminal(CHILD);
            assertArrayEquals(new String[] {TSN}, MyApp.mCurrentTsnArray);
        } finally {
            // Restores the shared binding even if a step failed.
            account(PHONE, CHILD, TSN);
        }
    }

    @Test
    public void deviceSettingsSavedReadBackAndReset() {
        try {
            settings();
            // Options 1, 2 and 0 must read back after reopening as 短信推送, 实时追踪 and GPS定位.
            shell.click("tongxie_msgrec_mode");
            assertEquals(OK, toastOf(() -> shell.dialog("1")));
            shell.click("tongxie_work_mode");
            assertEquals(OK, toastOf(() -> shell.dialog("2")));
            shell.click("tongxie_locate_type");
            assertEquals(OK, toastOf(() -> shell.dialog("0")));
            shell.click("set_guarder_num");
            shell.type("txt_sos_num1", "13973200001");
            assertEquals(OK, toastOf(() -> shell.click("btn_set_sos_nums")));
            shell.click("set_watch_num");
            shell.type("txt_watchnum", "13973200002");
            assertEquals(OK, toastOf(() -> shell.click("btn_set_watchnum")));
            assertEquals(OK, toastOf(() -> shell.click("tgl_clock")));
            // The toggle's state after the tap is read rather than assumed, then must survive
            // reopening.
            boolean on = ((ToggleButton) shell.view("tgl_clock")).isChecked();
            shell.back();
            shell.click("Tsn_list_xiangxi_RLconfig");
            assertEquals("短信推送|实时追踪|GPS定位|" + on, modes());
            shell.click("set_watch_num");
            assertEquals("13973200002", text("txt_watchnum"));
            // The watch number is checked both on screen and on the server.
            assertEquals("13973200002", WsHelper.getWatchPhone());
            // Reset must bring back the default modes and an unchecked clock.
            shell.click("reset_all");
            assertEquals(OK, toastOf(() -> shell.dialog("positive")));
            shell.back();
            shell.click("Tsn_list_xiangxi_RLconfig");
            assertEquals("APP推送|正常模式|基站定位|false", modes());
        } finally {
            // Resets the watch and puts the first cached security entry back to the text "null".
            WsHelper.restAll();
            MyApp.mSecurityDataSet[0] = "null";
        }
    }

    /** Child 甲 wears the sample watch, lent, with numbers and a fence; child 乙 wears the offline watch, which has neither. */
    @Test
    public void eachWatchShowsItsOwnSettingsNumbersAndFence() {
        String p = "13973210000";
        // Frees the sample watch so 甲 can take it.
        unbind(PHONE, CHILD, TSN);
        try {
            account(p, "甲", TSN);
            account(p, "乙", WATCH_B);
            WsHelper.saveSosNums("13973200001", "", "");
            WsHelper.saveMonitorNum("13973200001");
            WsHelper.saveElecFence("200", "0", "113.93,22.54");
            hub(p);
            shell.click("btn_safety");
            // Row 1 (乙) is picked first: every security entry is "null" and no fence is loaded.
            // Picking row 0 (甲) then loads its numbers and fence.
            shell.item("lv_Child", 1);
            assertArrayEquals(new String[] {"null", "null", "null", "null"}, MyApp.mSecurityDataSet);
            assertNull(MyApp.mRail);
            shell.item("lv_Child", 0);
            assertEquals("13973200001|13973200001", MyApp.mSecurityDataSet[0] + "|" + MyApp.mSecurityDataSet[3]);
            assertNotNull(MyApp.mRail);
            shell.back();
            shell.click("btn_mine");
            // Opens devices from the second baby row; their settings must read 省电模式 with the clock
            // off.
            shell.click("lv_list_Tv_tongxie", 1);
            shell.item("lv_babyList", 0);
            shell.click("Tsn_list_xiangxi_RLconfig");
            assertEquals("短信推送|省电模式|GPS定位|false", modes());
        } finally {
            // Points the current watch and request parameter back at the sample watch before
            // resetting it, then unbinds both test children and rebinds the shared one.
            MyApp.mCurrentTsn = TSN;
            MyApp.mRequestParam.put("tsn", TSN);
            WsHelper.restAll();
            unbind(p, "甲", TSN);
            unbind(p, "乙", WATCH_B);
            account(PHONE, CHILD, TSN);
        }
    }

    /** Child 丙 wears the sample watch, lent, and the offline watch; each row shows its own state. */
    @Test
    public void eachDeviceRowShowsItsOwnOnlineState() {
        String p = "13973220000";
        unbind(PHONE, CHILD, TSN);
        try {
            account(p, "丙", TSN);
            // Both watches go to the same child, giving two rows in one device list.
            account(p, "丙", WATCH_B);
            hub(p);
            shell.click("btn_mine");
            shell.click("lv_list_Tv_tongxie");
            ListView lv = (ListView) shell.view("lv_babyList");
            // Row 0 reads online and row 1 offline, each from its own watch.
            assertEquals("在线状态：在线|在线状态：离线", ((TextView) lv.getChildAt(0).findViewById(R.id.Tsn_static)).getText()
                    + "|" + ((TextView) lv.getChildAt(1).findViewById(R.id.Tsn_static)).getText());
        } finally {
            unbind(p, "丙", TSN, WATCH_B);
            account(PHONE, CHILD, TSN);
        }
    }

    @Test
    public void watchNumberMustHave11Digits() {
        settings();
        shell.click("set_watch_num");
        // Ten digits, one short, is refused, and the server number must not become that value.
        shell.type("txt_watchnum", "1397320000");
        assertEquals("请输入11位手机号码", toastOf(() -> shell.click("btn_set_watchnum")));
        assertNotEquals("1397320000", WsHelper.getWatchPhone());
    }

    @Test
    public void clockWithoutRepeatDaysLoads() {
        try {
            // Saves a clock with an empty repeat-day list before opening settings, so loading must
            // cope with that empty field.
            MyApp.mRequestParam = new HashMap<>(Collections.singletonMap("tsn", TSN));
            MyApp.mCurrentTsn = TSN;
            WsHelper.setClock("1", "07:30", "");
            settings();
            assertTrue(((ToggleButton) shell.view("tgl_clock")).isChecked());
            // The toggle is on and the button shows only the time.
            assertEquals("07:30", text("btn_clock"));
        } finally {
            WsHelper.restAll();
        }
    }

    @Test
    public void alarmClockWheelsAndRepeatDaysGoBackToSettings() {
        try {
            settings();
            shell.click("btn_clock");
            top(ClockActivity.class);
            // Drags both wheels, then treats their indexes as the hour and minute values.
            shell.drag("hour", -100);
            shell.drag("min", -150);
            String time = String.format("%02d:%02d", ((WheelView) shell.view("hour")).getCurrentItem(),
                    ((WheelView) shell.view("min")).getCurrentItem());
            assertNotEquals("07:00", time);
            shell.click("btn_repeat");
            // Option 5 must add 周六; negative closes the dialog.
            shell.dialog("5");
            shell.dialog("negative");
            assertTrue(text("btn_repeat").contains("周六"));
            assertEquals(OK, toastOf(() -> shell.click("btn_ok")));
            top(TongxieManagerSetting.class);
            // The button text must start with the chosen time and end with 周六.
            assertTrue(text("btn_clock"), text("btn_clock").matches(time + ".*周六"));
            // Server clock string: a 0 or 1 flag, the time, then repeat digits ending in 6.
            assertTrue(WsHelper.getClock(), WsHelper.getClock().matches("[01]," + time + ",\\d*6"));
        } finally {
            WsHelper.restAll();
        }
    }
}
