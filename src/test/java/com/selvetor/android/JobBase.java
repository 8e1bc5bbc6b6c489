package com.selvetor.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.selvetor.android.utils.HttpHelper;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.stub.DeviceShell;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app from its launcher through the start shell's driver, against the backend stand-in.
 * The shared account has the child CHILD wearing the sample watch TSN.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {
    protected static final String PHONE = "13911110000";
    protected static final String PWD = "123456";
    protected static final String CHILD = "小明";
    protected static final String TSN = "860000000000001";

    protected final DeviceShell shell = new DeviceShell();

    @Before
    public void launch() throws Exception {
        DeviceShell.backend(null);
        shell.launch();
    }

    /** Makes the account (if new) with a child wearing the watch (if given), through the app's own calls. */
    protected static void account(String phone, String child, String tsn) {
        HttpHelper.register(phone, PWD);
        String was = MyApp.mCurrentPhone;
        MyApp.mCurrentPhone = phone;
        if (child != null) {
            WsHelper.bindingPhoneUserChild(child, "6", "男", "120");
            if (tsn != null) {
                WsHelper.bindingPhoneUserChildTerminal(child, tsn);
            }
        }
        MyApp.mCurrentPhone = was;
    }

    /** Unbinds the watches from the account's child through the app's own call; unbind(PHONE, CHILD, TSN) lends the sample watch out. */
    protected static void unbind(String phone, String child, String... tsns) {
        MyApp.mCurrentPhone = phone;
        MyApp.mCurrentChild = child;
        for (String tsn : tsns) {
            MyApp.mCurrentTsn = tsn;
            WsHelper.deleteChildTsn();
        }
    }

    /** Logs in as the shared account on the launcher screen; StartActivity is then on top. */
    protected void login() {
        account(PHONE, CHILD, TSN);
        login(PHONE, PWD);
        top(com.selvetor.android.ui.StartActivity.class);
    }

    protected void login(String phone, String pwd) {
        shell.type("txt_user", phone);
        shell.type("txt_pwd", pwd);
        shell.click("btn_login");
    }

    /** Logs in as the shared account and starts: MainActivity, the hub, is on top. */
    protected void hub() {
        account(PHONE, CHILD, TSN);
        hub(PHONE);
    }

    /** Logs in as an account made with account() and starts: the hub is on top. */
    protected void hub(String phone) {
        login(phone, PWD);
        noPush();
        shell.click("btn_start");
        toHub();
    }

    /** The stand-in offers a newer build, so a new hub opens the home map with the upgrade question: "later", then Back. */
    protected void toHub() {
        if (shell.top() instanceof com.selvetor.android.ui.HomeActivity) {
            shell.dialog("negative");
            shell.back();
        }
        top(com.selvetor.android.ui.MainActivity.class);
    }

    /** The home map starts the push service unless told not to; its alarms are pushed only once. */
    protected static void noPush() {
        RuntimeEnvironment.getApplication().getSharedPreferences("options", 0).edit()
                .putBoolean("runPushMsgServ", false).commit();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T top(Class<T> cls) {
        assertEquals(cls, shell.top() == null ? null : shell.top().getClass());
        return (T) shell.top();
    }

    protected String text(String id) {
        return ((android.widget.TextView) shell.view(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
