/*
 * Drives the electronic-fence and route screens reached from the hub's safety entry, checking them
 * through widget state and toasts. fence() opens the fence screen and asserts its slider, type
 * spinner, radius label and toggle caption in one step, so a test can confirm what was saved by
 * reopening the screen. rows() counts the route list. Each test starts from hub(), which logs in
 * the shared account and leaves MainActivity on top.
 */
package com.selvetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.selvetor.android.ui.RouteActivity;
import com.selvetor.android.ui.RouteReplayActivity;
import com.selvetor.android.ui.SetElecFenceActivity;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FenceRouteJobTest extends JobBase {
    /**
     * Clicks the fence entry, so the caller must already be on the home map. The toggle caption
     * must read off here, which is why the first test switches the fence back off before it
     * reopens the screen.
     */
    private void fence(int radius, int type, String meters) {
        shell.click("fence");
        top(SetElecFenceActivity.class);
        assertEquals(radius, ((SeekBar) shell.view("seekbar_radius")).getProgress());
        assertEquals(type, ((Spinner) shell.view("spinner_fence_type")).getSelectedItemPosition());
        assertEquals("围栏半径：" + meters, text("tv_radius"));
        assertEquals("关闭", text("tgl_elec_fence"));
    }

    private int rows() {
        return ((ListView) shell.view("listview")).getCount();
    }

    @Test
    public void fenceIsSizedTypedSavedAndSwitched() {
        hub();
        shell.click("btn_safety");
        // A fresh account has no fence yet: radius 0, no type and an empty radius label. Saving is
        // refused until a type is chosen.
        fence(0, 0, "");
        shell.click("btn_save");
        assertEquals("请选择围栏类型", toast());
        // The add and subtract buttons move the radius slider. The final fence() call expects
        // progress 5 and a 145 m label, so changing these clicks changes that expectation.
        shell.click("btn_add");
        shell.click("btn_add");
        shell.click("btn_sub");
        shell.item("spinner_fence_type", 2);
        shell.click("btn_save");
        assertEquals("成功", toast());
        shell.click("tgl_elec_fence");
        assertEquals("更新成功", toast());
        assertEquals("开启", text("tgl_elec_fence"));
        // Switching back off keeps the toggle on the off caption that fence() asserts when the
        // screen is reopened.
        shell.click("tgl_elec_fence");
        // After relocation the fence has to be drawn again, so the next save is refused with the
        // radius hint.
        shell.click("btn_relocation");
        shell.click("btn_save");
        assertEquals("还没有画出围栏，请先调整围栏半径", toast());
        // Going back and choosing the first child opens the map again, so fence() can confirm the
        // saved radius and type.
        shell.back();
        shell.item("lv_Child", 0);
        fence(5, 2, " 145 米");
    }

    @Test
    public void routesListedSearchedAndDeleted() {
        hub();
        shell.click("btn_safety");
        shell.click("route");
        top(RouteActivity.class);
        assertEquals(3, rows());
        shell.click("btn_action");
        shell.click("btn_search_ok");
        assertEquals(1, rows());
        shell.click("btn_action");
        shell.click("btn_select_starttime");
        // One wheel row is taken as 6% of the screen height, computed in whole pixels. At a height
        // of 800 px a row is 48 px, and the 1.5-row drag is 72 px. The drag is expected to land
        // the year wheel on last year, as the assertion below checks.
        int item = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels / 100 * 6;
        shell.drag("year", item * 3 / 2);
        shell.dialog("positive");
        String year = "" + (Calendar.getInstance().get(Calendar.YEAR) - 1);
        // A start time in last year widens the search back to all three routes.
        assertTrue(text("btn_select_starttime"), text("btn_select_starttime").startsWith(year + "-"));
        shell.click("btn_search_ok");
        assertEquals(3, rows());
        // Deletes the third row. Reopening the list must then show two rows and no longer contain
        // the name that row carried.
        shell.item("listview", 2);
        shell.click("dialog_button_delete");
        shell.dialog("positive");
        assertEquals("删除成功", toast());
        shell.back();
        shell.click("route");
        assertEquals(2, rows());
        assertFalse(shell.show().contains("南山书城"));
    }

    @Test
    public void routeReplayStepsToTheEnd() {
        hub();
        shell.click("btn_safety");
        shell.click("route");
        shell.item("listview", 0);
        shell.click("dialog_button_replay");
        top(RouteReplayActivity.class);
        Set<String> seen = new HashSet<>();
        // Polls the hint for up to 10 s of wall time, letting the looper run between reads. It
        // stops once the completion hint appears. Every hint seen is kept, so a failed assertion
        // prints them all.
        for (long end = System.currentTimeMillis() + 10000; !seen.contains("回放完成") && System.currentTimeMillis() < end; ) {
            seen.add(text("tv_hint"));
            shell.settle();
        }
        assertTrue(seen.toString(), seen.contains("回放完成") && seen.stream().anyMatch(h -> h.matches("[1-6]/6")));
        // The hints count up to 6, and the replay seek bar is expected to end on 5.
        assertEquals(5, ((SeekBar) shell.view("seekbar_replay")).getProgress());
    }
}
