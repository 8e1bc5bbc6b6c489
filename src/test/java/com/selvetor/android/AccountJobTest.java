/*
 * Drives the account screens through the shell and checks the toasts, the screen on top and the
 * password the app keeps. It covers registering with a texted code and then logging in,
 * registration refusals, recovering a password by code, and changing a password from the hub. The
 * change-password refusals must leave the kept password as it was.
 */
package com.selvetor.android;

import static org.junit.Assert.assertEquals;

import com.selvetor.android.ui.ChangePwdActivity;
import com.selvetor.android.ui.LoginActivity;
import com.selvetor.android.ui.RegisterActivity;
import com.selvetor.android.ui.Retrieve4ChangePwdActivity;
import com.selvetor.android.ui.RetrievePwdActivity;
import com.selvetor.android.ui.StartActivity;

import org.junit.Test;

public class AccountJobTest extends JobBase {
    /** The code the stand-in sent, as the screen's toast shows it. */
    private static String code() {
        // The regex \D removes every non-digit, so the words around the number drop out.
        return toast().replaceAll("\\D", "");
    }

    /** Logs in as an own account (made if new) and opens change password from the hub. */
    private void changePwdAs(String phone) {
        account(phone, null, null);
        hub(phone);
        shell.click("change_pwd");
        top(ChangePwdActivity.class);
    }

    /**
     * Fills old, new and confirm fields, then taps save; callers read the toast for the outcome.
     */
    private void changePwd(String old, String pwd, String confirm) {
        shell.type("txt_old_pwd", old);
        shell.type("txt_new_pwd", pwd);
        shell.type("txt_confirm_newpwd", confirm);
        shell.click("btn_save");
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        String phone = "13971000002";
        shell.click("btn_register11");
        top(RegisterActivity.class);
        shell.type("reg_Etphone", phone);
        shell.type("reg_Etpwd", PWD);
        // The code is requested before it is typed, so code() reads the toast of that request.
        shell.click("reg_btnCode");
        shell.type("reg_Etcode", code());
        shell.click("register_commit");
        assertEquals("注册成功", toast());
        shell.click("re_login");
        login(phone, PWD);
        top(StartActivity.class);
    }

    @Test
    public void registerRefusesEmptyFieldsWrongCodeAndTakenPhone() {
        // With PHONE already present, the later code request is refused as already registered.
        account(PHONE, null, null);
        shell.click("btn_register11");
        shell.click("register_commit");
        assertEquals("手机号和密码不能为空", toast());
        shell.type("reg_Etphone", PHONE);
        shell.type("reg_Etpwd", PWD);
        // A made-up code with none requested is refused as wrong.
        shell.type("reg_Etcode", "0");
        shell.click("register_commit");
        assertEquals("验证码输入错误", toast());
        shell.click("reg_btnCode");
        // The refusal leaves the user on the registration screen.
        assertEquals("亲，您的手机号已经注册了哦！", toast());
        top(RegisterActivity.class);
    }

    /** The checks (wrong code, passwords differ) lie on the job's own path, so they go with it. */
    @Test
    public void recoverPasswordWithSmsCode() {
        String phone = "13971000003";
        account(phone, null, null);
        shell.click("wangjiPwd");
        top(RetrievePwdActivity.class);
        shell.type("zhaohui_Etphone", phone);
        shell.type("zhaohui_Etcode", "0");
        shell.click("btn_xiayibu");
        assertEquals("验证码输入错误", toast());
        shell.click("zhaohui_btncode");
        String code = code();
        // Picks a code certain to differ from the one sent: 1001 if the sent code is 1000,
        // otherwise 1000.
        shell.type("zhaohui_Etcode", code.equals("1000") ? "1001" : "1000");
        shell.click("btn_xiayibu");
        assertEquals("验证码输入错误", toast());
        shell.type("zhaohui_Etcode", code);
        shell.click("btn_xiayibu");
        top(Retrieve4ChangePwdActivity.class);
        shell.type("txt_new_pwd2", "654321");
        // Confirmation differs in its last digit.
        shell.type("txt_confirm_newpwd2", "654320");
        shell.click("btn_save2");
        assertEquals("两次输入的密码不一致", toast());
        shell.type("txt_confirm_newpwd2", "654321");
        shell.click("btn_save2");
        assertEquals("设置新密码成功", toast());
        top(LoginActivity.class);
        login(phone, "654321");
        top(StartActivity.class);
    }

    @Test
    public void changePassword() {
        changePwdAs("13971000025");
        changePwd(PWD, "654321", "654321");
        assertEquals("修改成功", toast());
        // On success, the old-password field is cleared and MyApp.mCurrentPwd holds the new
        // password.
        assertEquals("", text("txt_old_pwd"));
        assertEquals("654321", MyApp.mCurrentPwd);
    }

    @Test
    public void changePasswordRefusesEmptyMismatchAndWrongOld() {
        changePwdAs("13971000026");
        // Three refusals in turn: empty confirmation, differing confirmation, wrong old password.
        // None may change MyApp.mCurrentPwd.
        changePwd(PWD, "654321", "");
        assertEquals("请填写完整", toast());
        changePwd(PWD, "654321", "654320");
        assertEquals("两次输入的密码不一致", toast());
        changePwd("000000", "654321", "654321");
        assertEquals("原密码错误", toast());
        assertEquals(PWD, MyApp.mCurrentPwd);
    }
}
