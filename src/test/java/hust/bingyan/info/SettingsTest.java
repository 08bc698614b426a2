/*
 * Checks the settings tab. The photo-loading and auto-refresh switches flip their labels and keep
 * them across a restart, and clearing the cache shows a progress dialog, deletes the cached image
 * files and empties the database rows. With photos off, list rows show only images already cached,
 * none once the cache is cleared, and fresh ones when photos are back on. With auto refresh off,
 * lists stay unfilled on opening.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    private static final String PHOTO = "setting_activity_text_photo_loading: ";
    private static final String REFRESH = "setting_activity_text_auto_refresh: ";

    /**
     * Counts the app's private files whose names are exactly 32 characters long, which these tests
     * take as cached images; names of any other length are left out, so 0 means none remain.
     */
    static int cachedImageFiles() {
        int count = 0;
        for (String name : RuntimeEnvironment.getApplication().fileList()) {
            count += name.length() == 32 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void switchesAreKeptAndClearingCacheEmptiesIt() {
        logIn("zhangsan", "zhangsan123");
        String screen = phone.act("tab 3");
        assertTrue(screen.contains(PHOTO + "\"开启\"") && screen.contains(REFRESH + "\"开启\""));
        assertTrue(phone.act("click setting_activity_load_photo").contains(PHOTO + "\"关闭\""));
        assertTrue(phone.act("click setting_activity_auto_loading").contains(REFRESH + "\"关闭\""));
        assertTrue(cachedImageFiles() > 0);

        // The latest dialog is taken before the click so that assertNotSame proves clearing opened
        // a new one; the progress dialog is already dismissed by the time the click's work has
        // finished.
        Dialog before = ShadowDialog.getLatestDialog();
        phone.act("click setting_activity_clear_cache");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotSame(before, progress);
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        assertEquals("正在清除缓存…",
                ((TextView) progress.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, cachedImageFiles());
        Cursor rows = HustInfoApplication.dbHelper.queryAll();
        assertEquals(0, rows.getCount());
        rows.close();

        phone.act("restart");
        // Waiting 2000 ms moves past the welcome screen to the main tabs, so that "tab 3" finds
        // the tab host.
        phone.act("wait 2000");
        screen = phone.act("tab 3");
        assertTrue(screen.contains(PHOTO + "\"关闭\"") && screen.contains(REFRESH + "\"关闭\""));
        assertTrue(phone.act("click setting_activity_about").startsWith("== AboutActivity"));
        phone.act("back");
        assertTrue(phone.act("click setting_activity_feedback").startsWith("== FeedbackActivity"));
    }

    @Test
    public void photoLoadingOffShowsOnlyCachedImages() {
        logIn("lisi", "lisi123");
        phone.act("tab 3");
        phone.act("click setting_activity_load_photo");
        HustInfoApplication.imageLoader.clear();
        // the rows are bound again from the cache files
        assertTrue(phone.act("tab 0").contains("[1] [image 50px] | "));

        phone.act("tab 3");
        phone.act("click setting_activity_clear_cache");
        phone.act("tab 0");
        String screen = phone.act("pull");
        // With photos off and the cache cleared, a pull gives row 1 its text but no row any image,
        // and no cache files come back.
        assertTrue(screen.contains("[1] \"") && !screen.contains("[image 50px] | "));
        assertEquals(0, cachedImageFiles());

        phone.act("tab 3");
        phone.act("click setting_activity_load_photo");
        phone.act("tab 0");
        assertTrue(phone.act("pull").contains("[1] [image 50px] | "));
    }

    @Test
    public void autoRefreshDecidesWhetherListsRefreshOnOpening() {
        logIn("wangwu", "wangwu123");
        phone.act("tab 3");
        phone.act("click setting_activity_auto_loading");
        phone.act("click setting_activity_clear_cache");
        phone.act("restart");
        // With auto refresh off and the cache cleared, neither the opening list nor tab 1 has a
        // row 0 after the restart.
        assertFalse(phone.act("wait 2000").contains("[0] "));
        assertFalse(phone.act("tab 1").contains("[0] "));

        // The tab widget's own view is clicked here, the way a finger would do it, instead of the
        // "tab" action; the next click needs the settings screen shown.
        phone.act("click tab4");
        phone.act("click setting_activity_auto_loading");
        phone.act("restart");
        // Once auto refresh is back on, the opening list fills to at least row 9 and tab 1 gets
        // rows too.
        assertTrue(phone.act("wait 2000").contains("[9] "));
        assertTrue(phone.act("tab 1").contains("[0] "));
    }
}
