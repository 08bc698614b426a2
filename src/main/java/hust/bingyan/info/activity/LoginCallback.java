/*
 * Listens to the login task. It shows a progress dialog with the login hint on start and dismisses
 * it on result. On result code 200 it opens MainTabActivity as single-top and finishes the login
 * screen.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.os.Bundle;

import hust.bingyan.info.R;

final class LoginCallback implements hust.bingyan.info.task.TaskListener {

	final LoginActivity activity;

	LoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart() {
		activity.showProgressDialog(R.string.login_activity_btn_login_dialog_hint);
	}

	@Override
	public final void onResult(Bundle bundle) {
		activity.dismissProgressDialog();
		// A missing code reads as -1. Any code other than 200 only closes the dialog and leaves
		// the user on the login screen.
		if (bundle.getInt("result_code", -1) == 200) {
			Intent intent = new Intent(activity, MainTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
