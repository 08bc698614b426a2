/*
 * Toggles the soft keyboard for ReplyActivity when run. It looks up InputMethodManager by the
 * "input_method" service name and passes HIDE_NOT_ALWAYS as the hide flag.
 */
package hust.bingyan.info.activity;

import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable
{
    ShowKeyboardRunnable(ReplyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        ((InputMethodManager)activity.getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    final ReplyActivity activity;
}
