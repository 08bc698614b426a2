/*
 * Moves the cursor of RecommendActivity's content input to the start. It then toggles the soft
 * keyboard through the "input_method" system service, with no show flags and HIDE_NOT_ALWAYS as
 * hide flags.
 */
package hust.bingyan.info.activity;

import android.view.inputmethod.InputMethodManager;

final class RecommendFocusRunnable implements Runnable {

	final RecommendActivity activity;

	RecommendFocusRunnable(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.contentInput.setSelection(0);
		((InputMethodManager) activity.getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
