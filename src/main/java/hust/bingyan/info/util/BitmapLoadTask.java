/*
 * Loads one bitmap for an ImageView off the UI thread. doInBackground takes the URL as its first
 * parameter and tries the owner's cache. On a miss it downloads the bitmap, but only if the user
 * allows photos, and it stores any result back in the cache. onPostExecute then sets the bitmap on
 * the view on the UI thread. The view is held through a weak reference, so a pending task does not
 * keep it alive.
 */
package hust.bingyan.info.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import hust.bingyan.info.R;

import java.lang.ref.WeakReference;

final class BitmapLoadTask extends AsyncTask {

    final BitmapCache owner;
    private final WeakReference<ImageView> viewRef;
    String url;
    private ImageSwitcher switcher = null;

    public BitmapLoadTask(BitmapCache cache, ImageView imageView) {
        owner = cache;
        viewRef = new WeakReference<ImageView>(imageView);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // A task cancelled before it starts returns at once, without touching the cache or the
        // network.
        if (!isCancelled()) {
            url = (String) params[0];
            // A null or empty URL ends the task with no result.
            if (url == null || TextUtils.isEmpty(url)) {
                return null;
            }
        } else {
            return null;
        }
        Bitmap bitmap = owner.getBitmapFromCache(url);
        if (bitmap == null) {
            // Only download when photo loading is enabled in the user settings
            if (!UserPrefs.isLoadingPhoto(owner.context)) return null;
            bitmap = owner.downloadBitmap(url);
        }
        if (bitmap != null) {
            // Cache hits and fresh downloads are both written back under the same URL before being
            // returned.
            owner.addBitmapToCache(url, bitmap);
            return bitmap;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        ImageView imageView;
        if (bitmap == null || viewRef == null) {
            return;
        }
        imageView = viewRef.get();
        BitmapLoadTask task = BitmapCache.getBitmapLoadTask(imageView);
        // The bitmap is applied only if this task is still the one found for the view, so an older
        // task finishing late cannot replace the image of a newer request. When loadState is not
        // CORRECT, that check is skipped.
        if ((this == task || owner.loadState != LoadState.CORRECT) && imageView != null) {
		    imageView.setImageBitmap(bitmap);
		    if(switcher != null && owner.loadState != LoadState.CORRECT) {
		        switcher.showNext();
		    }
		}
    }

    @Override
    protected final void onPreExecute()
    {
    	final ImageView imageView = viewRef.get();
    	imageView.setBackgroundResource(R.drawable.image_bg);
    	super.onPreExecute();
    }
}
