/*
 * Runnable that toggles the soft keyboard through the input-method system service: it shows the
 * keyboard when hidden and hides it when shown.
 */
package hust.bingyan.info.activity;

import android.view.inputmethod.InputMethodManager;

final class InputMethodShower implements Runnable {
    final FeedbackActivity activity;

    InputMethodShower(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((InputMethodManager) activity.getSystemService("input_method"))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
