/*
 * Walks the hub's menus: the user screen, the settings dialogs, pages and exit, sending feedback,
 * and how Back works on the screen stack. Each test starts from hub(). Screens are identified with
 * top(), which asserts the exact class of the top activity.
 */
package com.selvetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvetor.android.ui.AlarmsActivity;
import com.selvetor.android.ui.ChangePwdActivity;
import com.selvetor.android.ui.Guanyuwomen;
import com.selvetor.android.ui.LoginActivity;
import com.selvetor.android.ui.MainActivity;
import com.selvetor.android.ui.SecuritySetActivity;
import com.selvetor.android.ui.TipFeedBack;
import com.selvetor.android.ui.UserActivity;
import com.selvetor.android.ui.UserFeedBackActivity;

import org.junit.Test;

public class MenuJobTest extends JobBase {
    @Test
    public void userShowsLoggedInAccount() {
        hub();
        shell.click("btn_user");
        top(UserActivity.class);
        assertEquals(PHONE, text("tv_loginacount"));
        assertEquals(PHONE, text("tv_phone"));
    }

    @Test
    public void settingsMenuDialogsPagesAndExit() {
        hub();
        shell.click("my_config");
        top(SecuritySetActivity.class);
        shell.click("clearUp");
        assertTrue(shell.show().contains("确定清除?"));
        shell.dialog("positive");
        shell.click("update");
        shell.dialog("positive");
        assertTrue(shell.show().contains("发现新版本，是否立即更新？"));
        shell.dialog("negative");
        // Each pair is a settings entry and the page it opens. Back must return to settings after
        // each one.
        Object[][] pages = {{"yijian", UserFeedBackActivity.class}, {"Message", AlarmsActivity.class},
                {"guanyuwomen", Guanyuwomen.class}};
        for (Object[] p : pages) {
            shell.click((String) p[0]);
            // The cast only satisfies the generic signature; top() compares the classes at run
            // time.
            top((Class<MainActivity>) p[1]);
            shell.back();
            top(SecuritySetActivity.class);
        }
        shell.click("exit");
        shell.dialog("positive");
        top(LoginActivity.class);
        // Exit must start nothing, so the shell output is empty. Back on the login screen then
        // closes the last activity.
        assertEquals("", shell.output());
        shell.back();
        assertNull(shell.top());
    }

    @Test
    public void feedbackOfChosenTypeIsSent() {
        hub();
        shell.click("my_config");
        shell.click("yijian");
        shell.click("tip_feedBack");
        top(TipFeedBack.class);
        // Picks the second feedback type before typing the text and submitting.
        shell.item("sponner_1", 1);
        shell.type("et_UserBack", "表带太紧");
        shell.click("btn_tijiao");
        assertEquals("谢谢您的宝贵意见，我们将对您提出的问题改进", toast());
    }

    @Test
    public void backClosesOnlyTheTopScreen() {
        hub();
        shell.click("change_pwd");
        // Both btn_back and the system Back close only the top screen.
        shell.click("btn_back");
        top(MainActivity.class);
        shell.click("my_config");
        shell.click("yijian");
        top(UserFeedBackActivity.class);
        shell.back();
        top(SecuritySetActivity.class);
        shell.click("btn_back");
        top(MainActivity.class);
    }
}
