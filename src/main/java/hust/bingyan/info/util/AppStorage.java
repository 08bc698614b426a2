/*
 * Builds the app's folder paths under external storage and creates folders when they are asked
 * for. initDirs and checkStorage both set the same three static paths, and checkStorage also shows
 * a toast explaining why storage cannot be used. Getters create their folder on demand and return
 * null when it cannot be created.
 */
package hust.bingyan.info.util;

import android.content.Context;
import android.os.Environment;

import hust.bingyan.info.R;
import hust.bingyan.info.view.ToastUtils;

import java.io.File;

public final class AppStorage {

    private static String rootDir = null;
    private static String imagesDir = null;
    private static String tempDir = null;

    public static boolean initDirs() {
        String storageState = Environment.getExternalStorageState();
        if (!storageState.equals("mounted")) {
            return false;
        }
        String sdcardDir = Environment.getExternalStorageDirectory().getPath();
        // Adds a trailing separator, so "/sdcard" becomes "/sdcard/hustInfo/" rather than
        // "/sdcardhustInfo/".
        if (!sdcardDir.endsWith(File.separator)) {
            sdcardDir = sdcardDir + File.separator;
        }
        rootDir = sdcardDir + "hustInfo" + File.separator;
        imagesDir = rootDir + "images" + File.separator;
        tempDir = rootDir + "temp" + File.separator;
        return true;
    }

    public static boolean deleteFile(String path) {
        try {
            File file = new File(path);
            return file.delete();
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getImagesDir() {
        if (ensureDir(rootDir)) {
            return rootDir;
        }
        return null;
    }

    /**
     * Returns true when the path is already a directory or mkdirs creates it. A plain file at the
     * path makes mkdirs fail, and the method returns false.
     */
    private static boolean ensureDir(String path) {
        boolean result = false;
        try {
            File dir = new File(path);
            result = dir.exists() && dir.isDirectory() || dir.mkdirs();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a file path inside the temp folder, not a directory.
     */
    public static String getTempViewDir() {
        if (ensureDir(tempDir)) {
            return tempDir + "temp_view";
        }
        return null;
    }

    public static boolean checkStorage(Context context) {
        String sdcardState = Environment.getExternalStorageState();
        if (!sdcardState.equals("mounted")) {
            // The "shared" state gets the busy message, and every other unmounted state gets the
            // no-card message.
            ToastUtils.show(context, sdcardState.equals("shared") ? R.string.download_sdcard_busy_dlg_msg : R.string.download_no_sdcard_dlg_msg, true);
            return false;
        }
        String path = Environment.getExternalStorageDirectory().getPath();
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        rootDir = path + "hustInfo" + File.separator;
        imagesDir = rootDir + "images" + File.separator;
        tempDir = rootDir + "temp" + File.separator;
        return true;
    }
}
