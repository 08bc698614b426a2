/*
 * Drawable that remembers the task loading into its view through a weak reference, so getTask
 * returns null once that task has been collected.
 */
package hust.bingyan.info.util;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class TaskDrawable extends BitmapDrawable {

    private final WeakReference<BitmapLoadTask> taskRef;

    public TaskDrawable(BitmapLoadTask task) {
        taskRef = new WeakReference<BitmapLoadTask>(task);
    }

    public final BitmapLoadTask getTask() {
        return taskRef.get();
    }
}
