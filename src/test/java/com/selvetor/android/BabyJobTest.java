/*
 * Exercises the baby screens: listing babies with pictures, deleting them, adding a baby with age,
 * sex, height, photo and watch, editing a profile, and inviting relatives. Tests prepare data
 * through account, unbind, WsHelper calls and a direct HttpUpLoadFile upload. They then drive the
 * UI through the shell and compare toasts, list rows and the values WsHelper leaves in MyApp. A
 * test that moves the shared watch puts it back in a finally block, so later tests find it bound
 * as before.
 */
package com.selvetor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.android.config.WsContants;
import com.selvetor.android.utils.HttpUpLoadFile;
import com.selvetor.android.utils.WsHelper;
import com.zbar.lib.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;

public class BabyJobTest extends JobBase {
    private static File image() throws Exception {
        // An 8x8 black PNG in a temporary file removed when the JVM exits.
        File f = File.createTempFile("baby", ".png");
        f.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private static String rowText(View row, int id) {
        // Text of the TextView with the given id inside a list row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myBabiesListedWithPicturesDeletedAndSafetyOpensHub() throws Exception {
        String p = "13973150000";
        account(p, "大宝", null);
        account(p, "二宝", null);
        // Uploads a photo for 大宝 only, as a part named file. The child name is URL-encoded for the
        // query string, and the reply is ignored.
        HttpUpLoadFile.sendFile(WsContants.WA_URL + "/api/tPhoneUserChild/Post?phone=" + p + "&child="
                + URLEncoder.encode("大宝", "UTF-8"), null, Collections.singletonMap("file", image()));
        hub(p);
        shell.click("btn_mine");
        ListView lv = (ListView) shell.view("lv_baby");
        // Rows are compared as one joined string: 大宝 in row 0, then 二宝 in row 1.
        assertEquals("大宝二宝", rowText(lv.getChildAt(0), R.id.lv_list_TvbabyName) + rowText(lv.getChildAt(1), R.id.lv_list_TvbabyName));
        ImageView pic = lv.getChildAt(0).findViewById(R.id.baby_ima);
        // The picture arrives asynchronously. This polls up to 50 times, 100 ms apart (about 5 s),
        // letting the shell settle between checks.
        for (int i = 0; i < 50 && pic.getDrawable() == null; i++) {
            Thread.sleep(100);
            shell.settle();
        }
        assertNotNull(pic.getDrawable());
        // 二宝 got no upload, so its image stays empty.
        assertNull(((ImageView) lv.getChildAt(1).findViewById(R.id.baby_ima)).getDrawable());
        shell.click("lv_list_Tv_safety");
        toHub();
        shell.click("btn_mine");
        // Long-pressing row 1 and confirming deletes 二宝; the server list is then checked as well.
        shell.longItem("lv_baby", 1);
        shell.dialog("positive");
        assertEquals("删除成功！", toast());
        assertEquals(1, ((ListView) shell.view("lv_baby")).getCount());
        WsHelper.getPhoneUserChild();
        assertEquals("大宝", MyApp.mCurrentChildArray.get(0).get("child"));
        assertEquals(1, MyApp.mCurrentChildArray.size());
        // Deletes 大宝 on the server while the list still shows it, so deleting it from the screen
        // must fail and the row must remain.
        MyApp.mCurrentChild = "大宝";
        WsHelper.deleteChild();
        shell.longItem("lv_baby", 0);
        shell.dialog("positive");
        assertEquals("删除失败！", toast());
        assertEquals(1, ((ListView) shell.view("lv_baby")).getCount());
    }

    /** The sample watch is lent to this test's child, scanned in, and given back to the shared child. */
    @Test
    public void addBabyWithPhotoAndScannedWatch() throws Exception {
        String p = "13973160000", kid = "小丽";
        File img = image();
        account(p, null, null);
        // Frees the shared watch so this test's child can take it; the finally block reverses
        // this.
        unbind(PHONE, CHILD, TSN);
        try {
            hub(p);
            shell.click("btn_mine");
            shell.click("btn_action");
            shell.type("et_addBabyName", kid);
            shell.click("ll_age");
            // The drag moves the age wheel off its default; the resulting age is read back later
            // rather than predicted.
            shell.drag("year", -100);
            shell.dialog("positive");
            shell.click("ll_sex");
            // Sex option 1, which the profile check below expects to be 女.
            shell.dialog("1");
            shell.dialog("positive");
            shell.type("et_Babyheight", "110");
            shell.click("baby_image");
            shell.click("tv_content1");
            // The photo step takes the image path twice.
            shell.reply(img.getPath());
            shell.reply(img.getPath());
            // Keeps the age the wheel produced, for comparison with the server profile.
            String age = text("et_Babyage");
            shell.click("user_show_btnaddBaby");
            assertEquals("绑定成功", toast());
            // Declining leads to the scanner screen, where the serial is typed instead of scanned.
            shell.dialog("negative");
            top(CaptureActivity.class);
            shell.type("et_tsn", TSN);
            shell.click("btn_ok");
            toHub();
            WsHelper.getchildDetail(kid);
            assertEquals(age + "女110", MyApp.mBabyprofile.getAge() + MyApp.mBabyprofile.getSex() + MyApp.mBabyprofile.getHeight());
            // Compares only the directory of the head picture URL; the regex strips everything
            // after the last slash.
            assertEquals(WsContants.WA_URL + "/files/", MyApp.mBabyprofile.getHeadsculpture().replaceAll("[^/]*$", ""));
            WsHelper.getChildTerminal(kid);
            assertArrayEquals(new String[] {TSN}, MyApp.mCurrentTsnArray);
        } finally {
            // Runs even when an assertion fails: unbinds 小丽's watch and gives it back to the
            // shared child.
            unbind(p, kid, TSN);
            account(PHONE, CHILD, TSN);
        }
    }

    @Test
    public void addBabyRefusesEmptyFieldsEmptySerialAndBoundWatch() {
        String p = "13973161111";
        account(p, null, null);
        // Keeps the shared watch bound elsewhere, so binding it to 小军 is refused as a duplicate.
        account(PHONE, CHILD, TSN);
        hub(p);
        shell.click("btn_mine");
        shell.click("btn_action");
        shell.click("user_show_btnaddBaby");
        assertEquals("请输入宝贝名称", toast());
        shell.type("et_addBabyName", "小军");
        shell.type("et_Babyage", "3");
        shell.type("et_Babysex", "男");
        shell.type("et_Babyheight", "100");
        shell.click("user_show_btnaddBaby");
        // Confirming opens the serial prompt; an empty serial is refused before the taken one.
        shell.dialog("positive");
        shell.click("positiveButton");
        assertEquals("设备号不能为空", toast());
        shell.type("et_tsn", TSN);
        shell.click("positiveButton");
        assertEquals("设备不能重复绑定", toast());
        // 小军 ends with no watch attached.
        WsHelper.getChildTerminal("小军");
        assertEquals(0, MyApp.mCurrentTsnArray.length);
    }

    @Test
    public void babyProfileShowsAndUpdates() {
        String p = "13973170000";
        account(p, "小红", null);
        hub(p);
        shell.click("btn_mine");
        shell.click("lv_list_Imaprofile");
        // Name, sex, age and height joined with | into one comparison.
        assertEquals("小红|男|6|120", text("et_babyName") + "|" + text("et_babySex") + "|" + text("et_babyAge") + "|" + text("et_babyHeight"));
        shell.type("et_babyName", "小红豆");
        shell.type("et_babyHeight", "125");
        shell.click("btn_updateProfile");
        assertEquals("修改成功", toast());
        // Leaving and reopening shows that the saved name and height come back.
        shell.back();
        shell.click("lv_list_Imaprofile");
        assertEquals("小红豆|125", text("et_babyName") + "|" + text("et_babyHeight"));
    }

    @Test
    public void kinsfolkInvitedAuthorisedAndListed() {
        String p = "13973180000", r = "13973180001";
        account(p, "小刚", null);
        account(r, null, null);
        hub(p);
        shell.click("btn_mine");
        shell.click("lv_list_Tv_kinsfolk");
        // A new child starts with no relatives.
        assertEquals(0, ((ListView) shell.view("lv_kinsfolk")).getCount());
        shell.click("btn_action");
        shell.type("et_KinsfolkPhone", r);
        shell.type("et_KinsfolkNiceName", "爸爸");
        shell.click("btn_AddKinsfolk");
        assertEquals("绑定成功,您可以管理您的孩子了！", toast());
        // Two backs return to the babies list, and reopening the relatives list reloads it.
        shell.back();
        shell.back();
        shell.click("lv_list_Tv_kinsfolk");
        ListView lv = (ListView) shell.view("lv_kinsfolk");
        assertEquals(1, lv.getCount());
        // Builds row 0 through the adapter, so it does not depend on the row having been laid out.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(r + "爸爸", rowText(row, R.id.kinsfolk_niceName) + rowText(row, R.id.kinsfolk_phone));
    }

    @Test
    public void kinsfolkRefusesOwnNumberAndUnregisteredRelative() {
        // The shared account's own number is refused as already a guardian; an unregistered number
        // is refused next.
        hub();
        shell.click("btn_mine");
        shell.click("lv_list_Tv_kinsfolk");
        shell.click("btn_action");
        shell.type("et_KinsfolkPhone", PHONE);
        shell.click("btn_AddKinsfolk");
        assertEquals("您已经是该宝贝的监护人，不必要在重新", toast());
        shell.type("et_KinsfolkPhone", "13973189999");
        shell.click("btn_AddKinsfolk");
        assertEquals("亲人没有注册哦！马上去注册吧！", toast());
    }
}
