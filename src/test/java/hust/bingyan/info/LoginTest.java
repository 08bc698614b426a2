/*
 * Covers both ways into a session, Renren token and account login. Each check reads what a login
 * leaves behind: user_preferences entries, HustInfoApplication.cookie and
 * HustInfoApplication.currentUser. The failure checks show that a refused login leaves none of
 * these. Other tests cover the form's guards against empty fields and a second tap while a login
 * runs, and the prefill and clear icons of saved credentials. Each flow launches the app and waits
 * 2000 ms before touching the first screen's buttons.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import hust.bingyan.info.util.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; "user_preferences" is the file the app's login state is
        // read from here.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_preferences", 0);
    }

    private View view(String idName) {
        // The id is resolved by name at run time, so a misspelt name gives id 0 and a null view.
        return phone.currentActivity().findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    private String openAccountLogin() {
        phone.launch();
        phone.act("wait 2000");
        return phone.act("click login_activity_btn_account");
    }

    @Test
    public void renrenSignInOpensMainTabsWithATokenSession() {
        phone.launch();
        phone.act("wait 2000");
        // performClick, not phone.act, so the progress dialog can be checked before the background
        // work is settled.
        view("login_activity_btn_renren").performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        phone.settle();
        assertTrue(phone.act("show").startsWith("== MainTabActivity"));
        assertFalse(progress.isShowing());
        // login_flag is 0 after a Renren login; the account login below stores 1.
        assertEquals(0, prefs().getInt("login_flag", -1));
        assertEquals("renren-token-zhangsan", prefs().getString("renren_accesstoken", null));
        // login_time must be within 600000 ms (ten minutes) of now.
        assertTrue(Math.abs(System.currentTimeMillis() - prefs().getLong("login_time", 0)) < 600000);
        assertNotNull(HustInfoApplication.cookie);
        assertEquals(HustInfoApplication.cookie, prefs().getString("cookies", null));
    }

    @Test
    public void updateUserBroadcastFetchesAndStoresTheCurrentUser() throws InterruptedException {
        phone.launch();
        phone.act("wait 2000");
        phone.act("click login_activity_btn_renren");
        HustInfoApplication.currentUser = null;
        // Both the field and the stored JSON are cleared, so only the broadcast can bring them
        // back.
        prefs().edit().remove("user_info").commit();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("hust.bingyan.info.UPDATE_USER"));
        phone.settle();
        // The user is stored off the main thread; this polls up to 200 × 50 ms = 10 s for it.
        for (int i = 0; i < 200 && prefs().getString("user_info", null) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("1", HustInfoApplication.currentUser.userId);
        assertTrue(prefs().getString("user_info", "").contains("\"uid\":\"1\""));
    }

    @Test
    public void refusedTokenLeavesLoginOpenWithoutSession() {
        phone.launch();
        phone.act("wait 2000");
        // The server replacement refuses this token; finally clears the property so later tests
        // get the normal token.
        System.setProperty("renren.token", "unknown-token");
        try {
            assertTrue(phone.act("click login_activity_btn_renren").startsWith("== LoginActivity"));
        } finally {
            System.clearProperty("renren.token");
        }
        assertNull(HustInfoApplication.cookie);
        assertFalse(prefs().contains("login_flag"));
    }

    @Test
    public void chooserOpensAccountLoginAndRegister() {
        assertTrue(openAccountLogin().startsWith("== HustonlineLoginActivity"));
        // Back from the account form returns to the chooser, whose register link is then used.
        phone.act("click head_bar_btn_back");
        assertTrue(phone.act("click login_activity_text_register").startsWith("== RegisterActivity"));
    }

    @Test
    public void accountLoginSavesSessionFlagCredentialsAndUser() {
        assertTrue(logIn("lisi", "lisi123").startsWith("== MainTabActivity"));
        assertEquals(1, prefs().getInt("login_flag", -1));
        assertEquals("lisi", UserPrefs.getLoginId(RuntimeEnvironment.getApplication()));
        assertEquals("lisi123", UserPrefs.getPassword(RuntimeEnvironment.getApplication()));
        assertTrue(prefs().getString("user_info", "").contains("\"uid\":\"2\""));
        assertNotNull(HustInfoApplication.cookie);
        assertEquals(HustInfoApplication.cookie, prefs().getString("cookies", null));
    }

    @Test
    public void emptyFieldOrWrongPasswordKeepsTheFormWithoutSession() {
        openAccountLogin();
        assertTrue(phone.act("click login_activity_btn_login").contains("toast: 请输入用户名和密码"));
        phone.act("type login_activity_username wangwu");
        // A username alone still gives the empty-field toast: both fields are required.
        assertTrue(phone.act("click login_activity_btn_login").contains("toast: 请输入用户名和密码"));
        phone.act("type login_activity_passwd wangwu");
        String screen = phone.act("click login_activity_btn_login");
        // A wrong password keeps the form open; the message argument prints the screen on failure.
        assertTrue(screen, screen.startsWith("== HustonlineLoginActivity"));
        assertTrue(screen, screen.contains("toast: 用户名或密码错误"));
        assertNull(HustInfoApplication.cookie);
        assertNull(UserPrefs.getLoginId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void tapWhileLoginRunsIsIgnored() {
        openAccountLogin();
        phone.act("type login_activity_username wangwu");
        phone.act("type login_activity_passwd wangwu");
        int toasts = ShadowToast.shownToastCount();
        // Both clicks come before settle, so the second lands while the first login is still
        // running; one extra toast means only one login ran.
        view("login_activity_btn_login").performClick();
        view("login_activity_btn_login").performClick();
        phone.settle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void savedCredentialsPrefillAndClearIconsFollowFocus() {
        UserPrefs.setLoginCredentials(RuntimeEnvironment.getApplication(), "zhaoliu", "zhaoliu123");
        String screen = openAccountLogin();
        assertTrue(screen, screen.contains("login_activity_username: \"zhaoliu\""));
        assertTrue(screen, screen.contains("login_activity_passwd: \"zhaoliu123\""));
        // Only the focused field shows its clear icon.
        view("login_activity_username").requestFocus();
        screen = phone.act("show");
        assertTrue(screen, screen.contains("login_activity_username_clear"));
        assertFalse(screen, screen.contains("login_activity_passwd_clear"));
        screen = phone.act("click login_activity_username_clear");
        assertTrue(screen, screen.contains("login_activity_username: \"\""));
        // Typing moves focus to the password field, so the clear icons swap.
        screen = phone.act("type login_activity_passwd x");
        assertFalse(screen, screen.contains("login_activity_username_clear"));
        assertTrue(screen, screen.contains("login_activity_passwd_clear"));
    }
}
