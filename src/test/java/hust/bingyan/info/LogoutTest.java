/*
 * Logs in, opens the settings tab and checks what logging out from it removes. It covers the
 * preferences, the cookie, the stored activities, the cached image files and the memory cache.
 * Back then closes the app, because the login screen is the only one left.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LogoutTest extends AppTest {

    private int storedActivities() {
        Cursor cursor = HustInfoApplication.dbHelper.queryAll();
        // Counts every stored activity row and closes the cursor.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void logoutClearsTheSessionAndItsDataAndOpensLogin() {
        Context app = RuntimeEnvironment.getApplication();
        logIn("wangwu", "wangwu123");
        phone.act("tab 3");
        Cursor cursor = HustInfoApplication.dbHelper.queryAll();
        cursor.moveToFirst();
        // The first stored activity's cover is used to check the memory cache before and after.
        String cover = HustInfoApplication.dbHelper.fromCursor(cursor).cover;
        cursor.close();
        assertNotNull(HustInfoApplication.imageLoader.getBitmapFromCache(cover));
        assertTrue(storedActivities() > 0);

        String screen = phone.act("click setting_actvity_btn_logout");
        assertTrue(screen, screen.startsWith("== LoginActivity"));
        assertTrue(app.getSharedPreferences("user_preferences", 0).getAll().isEmpty());
        assertNull(HustInfoApplication.cookie);
        assertEquals(0, storedActivities());
        for (String file : app.fileList()) {
            // A 32-character name is a cached image file; none may survive logout.
            assertFalse(file, file.length() == 32);
        }
        assertNull(HustInfoApplication.imageLoader.getBitmapFromCache(cover));
        assertTrue(phone.act("back").startsWith("== (the app has closed)"));
    }
}
