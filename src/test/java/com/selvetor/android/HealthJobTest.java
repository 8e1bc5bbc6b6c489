/*
 * Checks the health screens: the weather panel on the child screen, and on the pedometer screen
 * the latest heart rate and steps, the measuring countdown, and the no-record case for an account
 * without a watch. The countdown test steps the app in real time with waitFor. It resets the
 * heart-rate state in finally, so later tests start idle.
 */
package com.selvetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvetor.android.ui.PedometerActivity;
import com.selvetor.android.utils.WsHelper;

import java.lang.reflect.Field;

import org.junit.Test;

public class HealthJobTest extends JobBase {
    /** Runs the app, its timer ticking in real time, until the condition holds (at most 3 s). */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 30 rounds of 100 ms give the 3 s bound. The condition is checked before each sleep, so
        // one that is already true returns at once. A timeout just returns and leaves the caller's
        // assertions to fail.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shell.settle();
        }
    }

    @Test
    public void healthShowsWeatherOfTheWatchCity() {
        hub();
        shell.click("btn_mine");
        shell.click("lv_list_Tv_health");
        assertEquals("深圳|多云|23~30℃|优", text("health_location") + "|" + text("weath") + "|" + text("tmp") + "|" + text("Air_zhiliang"));
    }

    @Test
    public void pedometerShowsLatestAndTestCountsDownThenReloads() throws Exception {
        // Matches a time label by its prefix and the shape of a full date-time, without fixing the
        // value.
        String at = "最后测量时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
        hub();
        shell.click("btn_health");
        assertEquals("78次/分|4360步", text("tv_heartrate") + "|" + text("tv_pedometer"));
        assertTrue(text("tv_heartrate_time").matches(at) && text("tv_pedometer_time").matches(at));
        try {
            shell.click("btn_heartrate_test");
            waitFor(() -> !text("btn_heartrate_test").equals("测量"));
            assertFalse(shell.view("btn_heartrate_test").isEnabled());
            // Once counting starts, the button shows the seconds left, below 180.
            assertTrue(Integer.parseInt(text("btn_heartrate_test")) < 180);
            // the three minutes' countdown is cut short
            Field count = PedometerActivity.class.getDeclaredField("count");
            count.setAccessible(true);
            // Setting the private counter to 0 ends the countdown at the next tick. The button is
            // then re-enabled and the reading reloads.
            count.setInt(top(PedometerActivity.class), 0);
            waitFor(() -> shell.view("btn_heartrate_test").isEnabled());
            assertTrue(shell.view("btn_heartrate_test").isEnabled());
            assertEquals("测量|78次/分", text("btn_heartrate_test") + "|" + text("tv_heartrate"));
        } finally {
            // Puts the heart-rate state back to 0 even when an assertion above fails.
            WsHelper.setHeartRateState("0");
        }
    }

    @Test
    public void pedometerWithoutWatchHasNoRecord() {
        // This account has a child but no watch.
        account("13973190000", "小安", null);
        hub("13973190000");
        shell.click("btn_health");
        assertEquals("暂无记录|暂无记录", text("tv_heartrate") + "|" + text("tv_pedometer"));
    }
}
