/*
 * Checks registration. A successful register disables the button until the server answers. The
 * client-side checks run in a fixed order and stop at the first failure. The server's own refusal
 * text is shown as a toast. assertToast clicks register and asserts that the screen stays open
 * with the given toast.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class RegisterTest extends AppTest {

    private View registerButton() {
        return phone.currentActivity().findViewById(R.id.register_activity_btn_register);
    }

    private String openRegister() {
        phone.launch();
        phone.act("wait 2000");
        return phone.act("click login_activity_text_register");
    }

    private void assertToast(String expected) {
        String screen = phone.act("click register_activity_btn_register");
        assertTrue(screen, screen.startsWith("== RegisterActivity"));
        assertTrue(screen, screen.contains("toast: " + expected));
    }

    @Test
    public void newAccountRegistersAndLogsInThroughTheLoginLink() {
        openRegister();
        phone.act("type register_activity_username xiaoming");
        phone.act("type register_activity_passwd xiaoming1");
        phone.act("type register_activity_email xiaoming@hust.edu.cn");
        // performClick rather than phone.act, so the disabled button can be seen before settle
        // runs the request.
        registerButton().performClick();
        assertFalse(registerButton().isEnabled());
        phone.settle();
        assertTrue(registerButton().isEnabled());
        assertTrue(phone.act("show").contains("toast: 注册成功，请登录"));
        // The login link opens the account form, where the new account logs in.
        assertTrue(phone.act("click register_activity_text_login").startsWith("== HustonlineLoginActivity"));
        phone.act("type login_activity_username xiaoming");
        phone.act("type login_activity_passwd xiaoming1");
        assertTrue(phone.act("click login_activity_btn_login").startsWith("== MainTabActivity"));
    }

    @Test
    public void checksRunInOrderAndTheFirstFailureStops() {
        openRegister();
        // The username is empty, so only its toast shows, although the password and email are also
        // bad.
        phone.act("type register_activity_passwd abc");
        phone.act("type register_activity_email bad");
        assertToast("用户名不能为空");
        phone.act("type register_activity_username xiaoming");
        assertToast("密码不能少于5个字符");
        phone.act("type register_activity_passwd abcd");
        // Four characters still fail; the minimum is five.
        assertToast("密码不能少于5个字符");
        phone.act("type register_activity_passwd abcdefghijklmnopqrstu");
        assertToast("密码不能多于20个字符");
        phone.act("type register_activity_passwd abcdefghijklmnopqrst");
        // Typing no text clears the email field.
        phone.act("type register_activity_email");
        assertToast("邮箱不能为空");
        phone.act("type register_activity_passwd abcde");
        phone.act("type register_activity_email xiaoming@hust");
        // "xiaoming@hust" fails the format check, so a dot after the "@" part is expected.
        assertToast("邮箱格式不正确");
    }

    @Test
    public void takenNameShowsTheServerText() {
        openRegister();
        phone.act("type register_activity_username lisi");
        phone.act("type register_activity_passwd another1");
        phone.act("type register_activity_email lisi@hust.edu.cn");
        // lisi already exists in the seed; the toast shows the server's text, not a client check.
        assertToast("用户名已被注册");
    }
}
