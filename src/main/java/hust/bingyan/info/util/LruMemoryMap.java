/*
 * Keeps bitmaps in access order, so each get moves an entry to the tail and the eldest is the
 * least recently used. LinkedHashMap calls removeEldestEntry after every insert.
 */
package hust.bingyan.info.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access-ordered hard cache; entries pushed out past ten items move to the soft cache.
 */
final class LruMemoryMap extends LinkedHashMap<String, Bitmap> {

    final BitmapCache owner;

    LruMemoryMap(BitmapCache cache, int initialCapacity, float loadFactor, boolean accessOrder) {
        super(5, 0.75f, true);
        owner = cache;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<String, Bitmap> entry) {
        // Size is checked after the insert, so the eleventh entry pushes the eldest into
        // BitmapCache.softCache, where only a SoftReference to it remains.
        if (size() <= 10) {
            return false;
        } else {
            BitmapCache.softCache.put(entry.getKey(), new SoftReference<Bitmap>(entry.getValue()));
            return true;
        }
    }
}
