package hust.bingyan.info.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short or long toasts from a string resource or a text.
 */
public final class ToastUtils {

    public static void show(Context context, int resId, boolean longToast) {
        show(context, context.getString(resId), longToast);
    }

    public static void show(Context context, String text, boolean longToast) {
        Toast.makeText(context, text, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
