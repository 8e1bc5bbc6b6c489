/*
 * Drives the app's screens through JobBase's shell and checks three text formats the screens read
 * or build: route point strings replayed on a map, the fence vertex string saved through
 * InsertRail, and the alarm clock's repeat-day digits. Server replies come from
 * WsHelperTest.answer(), and what the app posted is read back with asked(). Answering is switched
 * off both when each test instance is built and after each test. restore() also puts back the
 * MyApp.mRail that the fence test overwrites.
 */
package com.selvetor.android.ui;

import static com.selvetor.android.utils.WsHelperTest.answer;
import static com.selvetor.android.utils.WsHelperTest.asked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.amap.api.maps2d.model.LatLng;
import com.selvetor.android.JobBase;
import com.selvetor.android.MyApp;
import com.selvetor.android.entity.RailEntity;
import com.selvetor.android.utils.WsHelperTest;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** The screens' own text rules: route points, fence vertices, clock repeat digits. */
public class ScreenParsingTest extends JobBase {
    /**
     * Taken when the test instance is built, so restore() can undo the rail that the fence test
     * stores in MyApp.
     */
    private final RailEntity rail = MyApp.mRail;

    {
        WsHelperTest.stopAnswering(); // loads its answering proxy before the shell's launch notes the threads
    }

    @After
    public void restore() {
        WsHelperTest.stopAnswering();
        MyApp.mRail = rail;
    }

    /**
     * The route and fence tests both start from the first child in the safety screen's list.
     */
    private void home() {
        hub();
        shell.click("btn_safety");
        shell.item("lv_Child", 0);
    }

    @Test
    public void replayTakesEveryWellFormedPointFirstToLast() {
        home();
        // Five entries, of which only three are well formed. "2:bad" has no number pair and "3"
        // has no colon, so entries 1, 4 and 5 are expected, in that order.
        answer("GetTrajectoryLocation", "[{\"Coordinates\":\"1:113.9452,22.5197;2:bad;3;4:113.9441,22.5372;"
                + "5:113.9435,22.5405\",\"StartTime\":\"2024-05-01 08:00:00\",\"EndTime\":\"2024-05-01 08:30:00\","
                + "\"ElapsedTime\":\"00:30:00\",\"Location\":\"甲:乙\"}]");
        shell.click("route");
        shell.item("listview", 0);
        shell.click("dialog_button_replay");
        List<LatLng> points = top(RouteReplayActivity.class).routeRecordList;
        assertEquals(3, points.size());
        // Coordinates list longitude first, while LatLng takes latitude first, so
        // "113.9452,22.5197" must become LatLng(22.5197, 113.9452).
        assertEquals(new LatLng(22.5197, 113.9452), points.get(0));
        assertEquals(new LatLng(22.5372, 113.9441), points.get(1));
        assertEquals(new LatLng(22.5405, 113.9435), points.get(2));
    }

    @Test
    public void fenceSavesSevenVerticesAroundTheWatch() throws Exception {
        home();
        answer("InsertRail", "成功");
        shell.click("fence");
        shell.click("btn_add");
        shell.item("spinner_fence_type", 1);
        shell.click("btn_save");
        // The string posted to InsertRail must equal the one the screen keeps in MyApp.mRail.
        String sent = asked("InsertRail").getString("loandlastr");
        assertEquals(sent, MyApp.mRail.getLoandlastr());
        // String.split drops the empty piece after the trailing ';', so a length of 7 means seven
        // vertices.
        assertTrue(sent, sent.endsWith(";"));
        String[] v = sent.split(";");
        assertEquals(7, v.length);
        // Rebuilds the radius in degrees from the slider, computed in float and then widened. For
        // example, progress 10 gives 10 × 0.00009 + 0.001 ≈ 0.0019.
        double r = ((SeekBar) shell.view("seekbar_radius")).getProgress() * 0.000090f + 0.001f;
        double la = MyApp.mDeviceLocation.getGLa(), lo = MyApp.mDeviceLocation.getGLo();
        // Only three vertices are checked, all at the watch's latitude. Vertices 0 and 6 are the
        // same point at longitude + r, and vertex 3 is at longitude − r.
        assertVertex(la, lo + r, v[0]);
        assertVertex(la, lo - r, v[3]);
        assertVertex(la, lo + r, v[6]);
    }

    /**
     * A vertex is "lat,lng", latitude first, unlike route Coordinates. Both parts must match
     * within 1e-9.
     */
    private static void assertVertex(double la, double lo, String vertex) {
        String[] ll = vertex.split(",");
        assertEquals(vertex, la, Double.parseDouble(ll[0]), 1e-9);
        assertEquals(vertex, lo, Double.parseDouble(ll[1]), 1e-9);
    }

    @Test
    public void clockRepeatDigitsBecomeDayNamesAndBack() throws Exception {
        hub();
        // State 1, time 07:30 and digits 1,3,5,8. The label expected next shows only Monday,
        // Wednesday and Friday, so the 8 gives no day name.
        answer("GetClook", "1,07:30,1358");
        answer("SetClook", "设置成功");
        shell.click("btn_mine");
        shell.click("lv_list_Tv_tongxie");
        shell.item("lv_babyList", 0);
        shell.click("Tsn_list_xiangxi_RLconfig");
        assertEquals("07:30 周一 周三 周五", text("btn_clock"));
        assertTrue(((ToggleButton) shell.view("tgl_clock")).isChecked());
        shell.click("btn_clock");
        // The repeat label expects single spaces between days and two trailing spaces.
        assertEquals("周一 周三 周五  ", text("btn_repeat"));
        shell.click("btn_repeat");
        // Dialog items are 0-based. Item 0 turns Monday off and item 6 turns Sunday on, and the
        // stray 8 is not carried over, so the digits sent become 357.
        shell.dialog("0");
        shell.dialog("6");
        shell.dialog("negative");
        shell.click("btn_ok");
        top(TongxieManagerSetting.class);
        // After saving, the clock label uses a different spacing from the first one: two spaces
        // before each day.
        assertEquals("07:30  周三  周五  周日", text("btn_clock"));
        JSONObject set = asked("SetClook");
        assertEquals("1/07:30/357", set.getString("clookStat") + "/" + set.getString("clookTime") + "/"
                + set.getString("clookweek"));
        shell.click("btn_clock");
        shell.click("btn_repeat");
        // Turning off Wednesday, Friday and Sunday leaves no day at all, and that empty choice
        // must be sent as "0" rather than an empty string.
        shell.dialog("2");
        shell.dialog("4");
        shell.dialog("6");
        shell.dialog("negative");
        shell.click("btn_ok");
        assertEquals("0", asked("SetClook").getString("clookweek"));
    }
}
