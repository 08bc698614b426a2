/*
 * Clears cached data in three places: matching files in app-private storage, the database helper
 * through clearAll, and the image loader through clear.
 */
package hust.bingyan.info.util;

import android.content.Context;

import hust.bingyan.info.HustInfoApplication;

public final class CacheCleaner {

    public static void clearCache(Context context) {

        // cached files carry 32-character names
        for (String fileName : context.fileList()) {
            if (fileName.length() == 32) {
                context.deleteFile(fileName);
            }
        }
        HustInfoApplication.dbHelper.clearAll();
        HustInfoApplication.imageLoader.clear();
    }
}
