/*
 * Checks how the app starts. With no saved cookie the splash screen stays put on back and hands
 * over to login. A saved account goes straight to the main tabs and logs in again in the
 * background, saving the new cookie. A Renren login is kept while its saved login time is inside a
 * limit, and cleared with a toast once it is past.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    /**
     * 2,300,000,000 ms, about 26.6 days; the test sets login_time one minute (60000 ms) inside it,
     * then one minute past it.
     */
    private static final long LIMIT = 2300000000L;

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_preferences", 0);
    }

    @Test
    public void splashWithoutCookieHandsOverToLogin() {
        assertTrue(phone.launch().startsWith("== WelcomeActivity"));
        assertTrue(phone.act("back").startsWith("== WelcomeActivity"));
        assertTrue(phone.act("wait 2000").startsWith("== LoginActivity"));
    }

    @Test
    public void savedAccountLoginOpensMainTabsAndLogsInAgain() {
        logIn("lisi", "lisi123");
        String firstSession = HustInfoApplication.cookie;
        assertNotNull(firstSession);
        phone.act("restart");
        assertTrue(phone.act("wait 2000").startsWith("== MainTabActivity"));
        // the background login has started a new session with the saved account
        assertNotEquals(firstSession, HustInfoApplication.cookie);
        assertEquals(HustInfoApplication.cookie, prefs().getString("cookies", null));
        assertEquals("2", HustInfoApplication.currentUser.userId);
    }

    @Test
    public void renrenLoginIsKeptWithinItsLimitAndDroppedAfter() {
        phone.launch();
        phone.act("wait 2000");
        phone.act("click login_activity_btn_renren");
        prefs().edit().putLong("login_time", System.currentTimeMillis() - LIMIT + 60000).commit();
        phone.act("restart");
        assertTrue(phone.act("wait 2000").startsWith("== MainTabActivity"));

        prefs().edit().putLong("login_time", System.currentTimeMillis() - LIMIT - 60000).commit();
        phone.act("restart");
        String screen = phone.act("wait 2000");
        assertTrue(screen, screen.startsWith("== LoginActivity"));
        assertTrue(screen, screen.contains("toast: 人人网登录已过期，请重新登录"));
        // Expiry clears every saved preference and the in-memory cookie, not only the login time.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(null, HustInfoApplication.cookie);
    }
}
