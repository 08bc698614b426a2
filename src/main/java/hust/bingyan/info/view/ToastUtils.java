/*
 * Shows toasts from any thread by re-posting calls made off the main thread to the main looper.
 */
package hust.bingyan.info.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short or long toasts from a string resource or a text. A call from a background thread
 * (AppStorage.checkStorage runs in a task's background work) shows the toast on the main thread.
 */
public final class ToastUtils {

    public static void show(Context context, int resId, boolean longToast) {
        show(context, context.getString(resId), longToast);
    }

    public static void show(Context context, String text, boolean longToast) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The posted call runs on the main thread, where this check passes and the toast is
            // shown.
            new Handler(Looper.getMainLooper()).post(() -> show(context, text, longToast));
            return;
        }
        Toast.makeText(context, text, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
