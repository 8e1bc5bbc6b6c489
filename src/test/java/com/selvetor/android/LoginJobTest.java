/*
 * Checks that login fills in the app's current phone, child and watch, and that an empty field or
 * a wrong password leaves LoginActivity on top with a toast.
 */
package com.selvetor.android;

import static org.junit.Assert.assertEquals;

import com.selvetor.android.ui.LoginActivity;

import org.junit.Test;

public class LoginJobTest extends JobBase {
    @Test
    public void loginLoadsChildAndWatch() {
        // Cleared first, so the assertions prove that login set them.
        MyApp.mCurrentChild = null;
        MyApp.mCurrentTsn = null;
        login();
        assertEquals(PHONE, MyApp.mCurrentPhone);
        assertEquals(CHILD, MyApp.mCurrentChild);
        assertEquals(TSN, MyApp.mCurrentTsn);
    }

    @Test
    public void emptyFieldAndWrongPasswordStayOnLogin() {
        account(PHONE, null, null);
        shell.type("txt_user", PHONE);
        shell.click("btn_login");
        assertEquals("手机号和密码不能为空", toast());
        login(PHONE, "000000");
        assertEquals("密码错误", toast());
        top(LoginActivity.class);
    }
}
