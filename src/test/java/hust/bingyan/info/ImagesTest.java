/*
 * Checks where list and loader images come from, and that a reused view shows only its newest
 * request. After a login stores each activity's image under a 32-character cache file name, the
 * first test removes the sources one at a time: the server, then memory, then files. It rebinds
 * the list after each removal to see which source still serves the rows. The second test drives
 * BitmapCache.displayImage directly and lets phone.settle deliver the results.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import hust.bingyan.info.util.BitmapCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ImagesTest extends AppTest {

    private static final String IMAGES = "http://events.example/images/";

    /** Leaves the list and comes back, so its rows are bound again. */
    private String rebindList() {
        // Tab 3 and back to tab 0 makes the list rebind its rows, so images are looked up again.
        phone.act("tab 3");
        return phone.act("tab 0");
    }

    @Test
    public void listImageComesFromMemoryElseFileElseServer() {
        // Row 9 holds a 50px image, so every row up to the last one got its image during login.
        assertTrue(logIn("zhangsan", "zhangsan123").contains("[9] [image 50px] | "));
        Context app = RuntimeEnvironment.getApplication();
        Cursor rows = HustInfoApplication.dbHelper.queryAll();
        assertTrue(rows.moveToFirst());
        do {
            String key = BitmapCache.toCacheKey(rows.getString(6));
            // MainTabsTest and LogoutTest treat a 32-character file name as a cached image.
            assertEquals(32, key.length());
            assertTrue(app.getFileStreamPath(key).isFile());
        } while (rows.moveToNext());
        rows.close();

        server.stop();
        HustInfoApplication.imageLoader.clear();
        // With no server and an empty memory cache, the image can only come from the files.
        assertTrue(rebindList().contains("[9] [image 50px] | "));
        for (String name : app.fileList()) {
            app.deleteFile(name);
        }
        assertTrue(rebindList().contains("[9] [image 50px] | "));
        HustInfoApplication.imageLoader.clear();
        // With no server, no memory and no files, no row shows an image.
        assertFalse(rebindList().contains("[image 50px] | "));
    }

    @Test
    public void reusedImageViewShowsTheNewestRequestOnly() {
        phone.launch();
        BitmapCache loader = HustInfoApplication.imageLoader;
        ImageView view = new ImageView(phone.currentActivity());
        // both from the server: the first request is overtaken
        loader.displayImage(IMAGES + "a_500_500.jpg", view);
        loader.displayImage(IMAGES + "b_50_50.jpg", view);
        phone.settle();
        // The assertion expects the width of b's image: the earlier request for a never lands on
        // the view.
        assertEquals(50, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // the newest from memory at once, the older one still on its way
        loader.displayImage(IMAGES + "c_200_200.jpg", new ImageView(phone.currentActivity()));
        phone.settle();
        loader.displayImage(IMAGES + "d_500_500.jpg", view);
        loader.displayImage(IMAGES + "c_200_200.jpg", view);
        phone.settle();
        assertEquals(200, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
