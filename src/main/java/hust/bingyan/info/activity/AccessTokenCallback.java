package hust.bingyan.info.activity;

import android.os.Bundle;

import hust.bingyan.info.auth.BundleCallback;
import hust.bingyan.info.util.Logger;

/**
 * Passes the bundle's "access_token" to LoginActivity.loginWithToken; when the key is absent,
 * nothing happens.
 */
final class AccessTokenCallback implements BundleCallback {

	final LoginActivity activity;

	AccessTokenCallback(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	@Override
	public final void onComplete(Bundle bundle) {
		String s = bundle.getString("access_token");
		Logger logger = activity.logger;
		String s1 = "access_token:" + s;
		if (s != null)
			LoginActivity.loginWithToken(activity, s);
	}
}
