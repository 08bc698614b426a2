/*
 * Exercises the main tab host. Clicking tab views switches the hosted activity and slides an
 * indicator. The unread badge shows "9+" or an exact count. Tabs after the first need a cookie.
 * Two backs in a row close the app and send one stats report. A separate thread cleans cached
 * images; awaitCleaning follows it through the clear_cache_time value it writes to
 * user_preferences. cachedImages lists the cache files that the cleaning may remove.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import hust.bingyan.info.database.ActivityDao;
import hust.bingyan.info.util.BitmapCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class MainTabsTest extends AppTest {

    @Test
    public void tabsSwitchAndTwoBacksLeaveWithStats() {
        phone.launch();
        phone.act("wait 2000");
        // logging in through the register screen's link leaves the login chooser below the tabs
        phone.act("click login_activity_text_register");
        phone.act("click register_activity_text_login");
        phone.act("type login_activity_username zhangsan");
        phone.act("type login_activity_passwd zhangsan123");
        assertTrue(phone.act("click login_activity_btn_login").contains("main_tab_unread: \"9+\""));
        String messages = phone.act("click tab3");
        // Clicked view ids count from 1 (tab3) and the printed index from 0 ([tab 2]). Opening
        // messages hides the badge.
        assertTrue(messages.startsWith("== MainTabActivity [tab 2] > MessagesActivity"));
        assertFalse(messages.contains("main_tab_unread"));
        // the indicator slides under the clicked tab
        Activity main = phone.currentActivity().getParent();
        View slider = main.findViewById(R.id.main_tab_slider);
        Animation slide = slider.getAnimation();
        // The animation is initialised with the slider's own size and the tab layout's width as
        // parent, then evaluated at time 10000 from a start of 0, where it is taken as finished.
        slide.initialize(slider.getWidth(), slider.getHeight(), main.findViewById(R.id.main_tab_layout).getWidth(), 0);
        slide.setStartTime(0);
        Transformation end = new Transformation();
        slide.getTransformation(10000, end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        // Centre = layout left + final X translation + half the width; it must fall inside tab3's
        // bounds.
        float centre = slider.getLeft() + values[Matrix.MTRANS_X] + slider.getWidth() / 2f;
        View tab3 = main.findViewById(R.id.tab3);
        assertTrue(centre > tab3.getLeft() && centre < tab3.getRight());

        assertTrue(phone.act("click tab2").startsWith("== MainTabActivity [tab 1] > InterestedTabActivity"));
        assertTrue(phone.act("click tab4").startsWith("== MainTabActivity [tab 3] > SettingActivity"));
        assertTrue(phone.act("click tab1").startsWith("== MainTabActivity [tab 0] > DynamicActivity"));
        assertTrue(phone.act("back").contains("toast: 再按一次退出程序"));
        // Waiting 2100 ms lets the first back press lapse, so the next back only shows the toast
        // again.
        phone.act("wait 2100");
        assertTrue(phone.act("back").contains("toast: 再按一次退出程序"));
        // No stats are sent until the app actually closes; then exactly one report carries uid 1
        // and the messages screen that was visited.
        assertTrue(server.statsReports().isEmpty());
        assertTrue(phone.act("back").startsWith("== (the app has closed)"));
        assertEquals(1, server.statsReports().size());
        String stats = server.statsReports().get(0);
        assertTrue(stats.contains("\"uid\":\"1\"") && stats.contains("MessagesActivity"));
    }

    @Test
    public void badgeBelowTenAndTabsNeedLogin() {
        assertTrue(logIn("lisi", "lisi123").contains("main_tab_unread: \"6\""));
        // Without a cookie, both tab2 and tab3 clicks leave tab 0 showing.
        HustInfoApplication.cookie = null;
        String screen = phone.act("click tab2");
        assertTrue(screen.startsWith("== MainTabActivity [tab 0] > DynamicActivity"));
        assertTrue(phone.act("click tab3").startsWith("== MainTabActivity [tab 0] > DynamicActivity"));
    }

    @Test
    public void cacheCleanerKeepsOnlyReferencedImages() throws InterruptedException {
        logIn("zhangsan", "zhangsan123");
        // The first cleaning after login is awaited so its time can be told apart from the one
        // after restart.
        long cleaned = awaitCleaning(0);
        phone.act("click tab2");
        phone.act("tab 1"); // the followed users' avatars
        phone.act("tab 0");
        phone.act("tap 1"); // an activity with the current user's avatar among its followers
        phone.act("back");
        List<String> before = cachedImages();
        // The restart starts another cleaning, which is awaited with the time recorded by the
        // first.
        phone.act("restart");
        phone.act("wait 2000");
        awaitCleaning(cleaned);
        Set<String> referenced = new HashSet<String>();
        // Referenced images are the current user's tiny cover plus each stored activity's cover.
        referenced.add(BitmapCache.toCacheKey(HustInfoApplication.currentUser.coverTiny));
        ActivityDao dao = HustInfoApplication.dbHelper;
        Cursor cursor = dao.queryAll();
        while (cursor.moveToNext()) {
            referenced.add(BitmapCache.toCacheKey(dao.fromCursor(cursor).cover));
        }
        cursor.close();
        // These two preconditions make sure the cache holds both a referenced image and at least
        // one image that should be removed.
        assertTrue(before.contains(BitmapCache.toCacheKey(HustInfoApplication.currentUser.coverTiny)));
        assertFalse(referenced.containsAll(before));
        List<String> after = cachedImages();
        for (String name : before) {
            // Each file cached before the restart survives exactly when it is referenced.
            assertEquals(name, referenced.contains(name), after.contains(name));
        }
    }

    private static List<String> cachedImages() {
        List<String> names = new ArrayList<String>();
        for (String name : org.robolectric.RuntimeEnvironment.getApplication().fileList()) {
            if (name.length() == 32) {
                names.add(name);
            }
        }
        return names;
    }

    /** Waits for the cleaning thread to record a cleaning time other than the given one. */
    private static long awaitCleaning(long previous) throws InterruptedException {
        SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_preferences", 0);
        // Polls up to 500 × 20 ms = 10 s for a changed time; a missing value reads as 0.
        for (int i = 0; i < 500 && prefs.getLong("clear_cache_time", 0) == previous; i++) {
            Thread.sleep(20);
        }
        assertTrue(prefs.getLong("clear_cache_time", 0) != previous);
        return prefs.getLong("clear_cache_time", 0);
    }
}
