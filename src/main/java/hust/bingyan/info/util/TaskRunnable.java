/*
 * Runnable whose only job is to call trimCache on the owning BitmapCache.
 */
package hust.bingyan.info.util;

final class TaskRunnable implements Runnable {

    final BitmapCache owner;

    TaskRunnable(BitmapCache cache) {
        owner = cache;
    }

    @Override
    public final void run() {
        owner.trimCache();
    }
}
