/*
 * Takes the result bundle of an authorization flow and, if it holds an "access_token" string,
 * passes that token and the owning activity to LoginActivity.loginWithToken.
 */
package hust.bingyan.info.activity;

import android.os.Bundle;

import hust.bingyan.info.auth.BundleCallback;

final class AccessTokenCallback implements BundleCallback {

	final LoginActivity activity;

	AccessTokenCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete(Bundle bundle) {
		String token = bundle.getString("access_token");
		if (token != null)
			LoginActivity.loginWithToken(activity, token);
	}
}
