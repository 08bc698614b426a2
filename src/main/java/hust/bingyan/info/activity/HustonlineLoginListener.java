/*
 * Reacts to a login result from HustonlineLoginActivity: on code 200 it opens MainTabActivity,
 * reports RESULT_OK to the caller and finishes the login screen, while a null result or any other
 * code leaves the screen as it is.
 */
package hust.bingyan.info.activity;

import android.app.Activity;
import android.content.Intent;

import hust.bingyan.info.bean.Result;
import hust.bingyan.info.task.LoginCallback;

final class HustonlineLoginListener implements LoginCallback {
	final HustonlineLoginActivity loginActivity;

	HustonlineLoginListener(HustonlineLoginActivity activity) {
		loginActivity = activity;
	}

	@Override
	public final void onLoginResult(Result result) {
		if (result != null) {
			switch (result.code) {
				case 200 :
					Intent intent = new Intent(loginActivity, MainTabActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					loginActivity.startActivity(intent);
					loginActivity.setResult(Activity.RESULT_OK);
					loginActivity.finish();
					break;
				default :
					break;
			}
		}
	}
}
