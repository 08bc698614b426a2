/*
 * Looks up an image in tiers: a per-instance hard map, then a static map of soft references shared
 * by all instances, then a file named by the url's MD5, with the network last. displayImage checks
 * memory on the UI thread. On a miss it hands the url to a BitmapLoadTask whose placeholder
 * drawable ties the task to the view. getBitmapFromCache, downloadBitmap and addBitmapToCache
 * provide the file tier, the network tier and memory filling. trimCache, posted through a delayed
 * handler, moves the hard map into soft references.
 */
package hust.bingyan.info.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads images for image views: from memory, else from a cache file in the app's files dir named
 * by toCacheKey(url), else from the network, and keeps what it loads in both. The memory cache is
 * trimmed after the loader has been idle for a while.
 */
public final class BitmapCache {

    private static final int TRIM_DELAY_MILLIS = 60000;
    private static final int TIMEOUT_MILLIS = 20000;

    /** Bitmaps pushed out of the hard cache. */
    static final Map<String, SoftReference<Bitmap>> softCache =
            new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    final Context context;
    LoadState loadState = LoadState.CORRECT;
    /**
     * Every access in this class locks on this map itself.
     */
    private final Map<String, Bitmap> hardCache = new LruMemoryMap(this, 5, 0.75f, true);
    private final Handler trimHandler = new Handler();
    private final Runnable trimTask = new TaskRunnable(this);

    public BitmapCache(Context context) {
        this.context = context;
    }

    /**
     * Shows the image of url in the view. A view reused for another url shows only the image of
     * its newest request.
     */
    public void displayImage(String url, ImageView imageView) {
        // Each call pushes the trim back, so trimCache runs only after a full minute without a new
        // request.
        trimHandler.removeCallbacks(trimTask);
        trimHandler.postDelayed(trimTask, TRIM_DELAY_MILLIS);
        Bitmap bitmap = url == null ? null : getBitmapFromMemory(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // A reused view may still carry a task for its old url; cancelling it tells that task its
        // result is no longer wanted.
        BitmapLoadTask previous = getBitmapLoadTask(imageView);
        if (previous != null) {
            previous.cancel(true);
        }
        BitmapLoadTask task = new BitmapLoadTask(this, imageView);
        // The placeholder drawable carries the task, which is how getBitmapLoadTask finds it on
        // the next call for this view.
        imageView.setImageDrawable(new TaskDrawable(task));
        // THREAD_POOL_EXECUTOR lets several images load at once instead of queuing one behind
        // another on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /** The image of url from memory or from its cache file, or null. */
    public Bitmap getBitmapFromCache(String url) {
        Bitmap bitmap = getBitmapFromMemory(url);
        if (bitmap != null) {
            return bitmap;
        }
        File file = context.getFileStreamPath(toCacheKey(url));
        // A file hit is decoded but not put back into memory.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Downloads the image of url and saves it as its cache file; null when that fails. */
    public Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any status other than 200 yields null without writing a file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[4096];
            int size;
            while ((size = in.read(data)) != -1) {
                buffer.write(data, 0, size);
            }
            in.close();
            byte[] bytes = buffer.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Bytes are written only when they decode, so every file this method writes holds an
            // image BitmapFactory can read.
            if (bitmap != null) {
                FileOutputStream out = context.openFileOutput(toCacheKey(url), Context.MODE_PRIVATE);
                out.write(bytes);
                out.close();
            }
            return bitmap;
        } catch (IOException e) {
            // Timeouts are IOExceptions too, so a slow server also yields null.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void addBitmapToCache(String url, Bitmap bitmap) {
        synchronized (hardCache) {
            hardCache.put(url, bitmap);
        }
    }

    /** Empties the memory caches. */
    public void clear() {
        synchronized (hardCache) {
            hardCache.clear();
        }
        // softCache is static, so this empties it for every BitmapCache instance, not just this
        // one.
        softCache.clear();
    }

    /** Moves the hard cache into soft references and drops those that were collected. */
    public void trimCache() {
        synchronized (hardCache) {
            for (Map.Entry<String, Bitmap> entry : hardCache.entrySet()) {
                // Soft references keep these bitmaps until the collector needs the memory.
                softCache.put(entry.getKey(), new SoftReference<Bitmap>(entry.getValue()));
            }
            hardCache.clear();
        }
        // ConcurrentHashMap allows removal while iterating, so this loop cannot throw
        // ConcurrentModificationException.
        for (Map.Entry<String, SoftReference<Bitmap>> entry : softCache.entrySet()) {
            if (entry.getValue().get() == null) {
                softCache.remove(entry.getKey());
            }
        }
    }

    /** The 32 hex digits of the MD5 of url: the name of its cache file. */
    public static String toCacheKey(String url) {
        try {
            // String.valueOf makes a null url hash as the text "null"; getBytes uses the
            // platform's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two lowercase hex digits, with b & 0xff
                // giving 0 to 255, so the key is always 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The task loading into imageView, or null. */
    static BitmapLoadTask getBitmapLoadTask(ImageView imageView) {
        // A view showing a plain image, or a null view, has no task.
        Drawable drawable = imageView == null ? null : imageView.getDrawable();
        return drawable instanceof TaskDrawable ? ((TaskDrawable) drawable).getTask() : null;
    }

    private Bitmap getBitmapFromMemory(String url) {
        synchronized (hardCache) {
            // The hard map is tried first; a soft hit is returned as it is and not moved back.
            Bitmap bitmap = hardCache.get(url);
            if (bitmap != null) {
                return bitmap;
            }
        }
        SoftReference<Bitmap> reference = softCache.get(url);
        // A cleared soft reference gives null, the same as a miss.
        return reference == null ? null : reference.get();
    }
}
